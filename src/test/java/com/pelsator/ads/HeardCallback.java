/*
 * Records each ad callback as a short string in arrival order, so a test can compare the whole
 * sequence, and opens a one-count latch at the first load outcome so a test can wait for loading
 * to end.
 */
package com.pelsator.ads;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Writes down what an ad reports, in order; done opens at the first load result.
 */
final class HeardCallback implements PromoCallback {
    final List<String> calls = new ArrayList<String>();
    /**
     * The count is one, so whichever of onLoaded or onFailedToLoad comes first opens it, and later
     * load reports leave it at zero.
     */
    final CountDownLatch done = new CountDownLatch(1);

    public void onLoaded(Ads.Ad ad) {
        calls.add("loaded");
        done.countDown();
    }

    public void onFailedToLoad(Ads.Ad ad) {
        calls.add("failed");
        done.countDown();
    }

    public void onShown(Ads.Ad ad) {
        calls.add("shown");
    }

    public void onFinished(int amount, String name) {
        // Amount and name are joined with no space, so 5 and "coins" are recorded as "finished
        // 5coins".
        calls.add("finished " + amount + name);
    }

    public void onClosed(Ads.Ad ad) {
        calls.add("closed");
    }

    public void onNoReward() {
        calls.add("no reward");
    }
}
