package com.pelsator.ads;

/**
 * Hears what happens to an ad, from loading to closing.
 */
public interface PromoCallback {
    void onLoaded(Ads.Ad ad);

    void onFailedToLoad(Ads.Ad ad);

    void onShown(Ads.Ad ad);

    void onFinished(int amount, String name);

    void onClosed(Ads.Ad ad);

    void onNoReward();
}
