/*
 * Checks three ad pieces under Robolectric: the video ad's load, show and callback relay, the user
 * profile defaults read from resources, and the native adapter that places ads between the rows of
 * another adapter. The test class is itself the ProgressListener of the native adapter and writes
 * each step as text into steps, so that one string comparison checks the order of steps and
 * inserts. Work posted to the main looper runs only when the test idles it, which is why
 * assertions sit between idle calls.
 */
package com.pelsator.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.UserSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest implements ProgressListener {

    /**
     * Each test instance gets one plain Activity, set up, which serves as context and host for
     * everything it checks.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void videoAdLoadsWithTheProfileAndShows() {
        HeardCallback heard = new HeardCallback();
        AppodealVideoAd ad = new AppodealVideoAd(activity, heard);
        // The settings are compared after load, which is when the profile has reached them;
        // smoking is compared by its ordinal.
        ad.load();
        assertTrue(ad.isLoaded());
        UserPrefs prefs = new UserPrefs(activity);
        UserSettings settings = Appodeal.getUserSettings(activity);
        assertEquals(prefs.getAge(), settings.getAge());
        assertEquals(prefs.getInterests(), settings.getInterests());
        assertEquals(prefs.getSmokingStatus().ordinal(), settings.getSmoking());
        ad.show(activity);
        // Showing uses up the loaded ad.
        assertFalse(ad.isLoaded());

        // The service callbacks are called directly, and each call adds its entries to the calls
        // list.
        ad.onRewardedVideoFinished(5, "coins");
        ad.onSkippableVideoShown();
        ad.onSkippableVideoFinished();
        ad.onSkippableVideoClosed(true);
        ad.onSkippableVideoFailedToLoad();
        // The first three entries come from load and show. Then 5 and coins give finished 5coins,
        // the skippable finish gives finished 0 followed by no reward, and the close and load
        // failure give closed and failed.
        assertEquals("[loaded, shown, closed, finished 5coins, shown, finished 0, no reward, closed, failed]",
                heard.calls.toString());
    }

    @Test
    public void profileDefaultsComeFromResourcesThroughTheirCodes() {
        UserPrefs prefs = new UserPrefs(activity);
        assertEquals(activity.getResources().getInteger(R.integer.age), prefs.getAge());
        // Gender is stored by code, so the resource integer goes through fromCode before the
        // comparison.
        assertEquals(UserPrefs.Gender.fromCode(activity.getResources().getInteger(R.integer.gender)), prefs.getGender());
        assertEquals(activity.getString(R.string.interests), prefs.getInterests());
        assertEquals("", prefs.getCountry());
        // Codes map to values: 2 gives FEMALE for gender, 1 gives NEGATIVE for drinking and -1
        // gives UNKNOWN for smoking.
        assertEquals(UserPrefs.Gender.FEMALE, UserPrefs.Gender.fromCode(2));
        assertEquals(UserPrefs.DrinkingStatus.NEGATIVE, UserPrefs.DrinkingStatus.fromCode(1));
        assertEquals(UserPrefs.SmokingStatus.UNKNOWN, UserPrefs.SmokingStatus.fromCode(-1));
    }

    /**
     * Ten content rows that record each row position they are asked to bind, so that the test can
     * see how adapter positions map back to rows.
     */
    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<Integer> bound = new ArrayList<Integer>();

        public int getItemCount() {
            return 10;
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }

        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bound.add(position);
        }
    }

    /**
     * A native adapter over Rows whose ads are plain strings. loadAds does nothing, so only addAds
     * brings ads in, and each bound ad is recorded as ad@position.
     */
    private static class StringAds extends NativeAdAdapter<String> {
        final List<String> bound = new ArrayList<String>();

        StringAds(Rows rows, Activity activity) {
            super(rows, activity);
        }

        protected boolean shouldReplace(String prev, String next) {
            return false;
        }

        public void loadAds() {
        }

        public void bindAdViewHolder(AdViewHolder holder, String ad, int position) {
            bound.add(ad + "@" + position);
        }

        public AdViewHolder createAdViewHolder(ViewGroup parent, int viewType) {
            return new AdViewHolder<String>(new View(parent.getContext())) {
                public void bindAd(String ad) {
                }
            };
        }
    }

    @Test
    public void nativeAdsFillTheirSlotsOnlyWhenQueued() {
        Rows rows = new Rows();
        StringAds ads = new StringAds(rows, activity);
        FrameLayout parent = new FrameLayout(activity);
        // With no ads queued, position 3 is a row (type 0) and the count is the rows' own 10.
        assertEquals(0, ads.getItemViewType(3));
        assertEquals(10, ads.getItemCount());

        // The filter drops any batch that holds vetoed, so nothing is queued and position 3 stays
        // a row.
        ads.setAdFilter((adapter, batch) -> batch.contains("vetoed"));
        ads.addAds(Arrays.asList("vetoed"));
        assertFalse(ads.hasPendingAds());
        assertEquals(0, ads.getItemViewType(3));

        ads.setProgressListener(this);
        // Records the position of each insert the adapter announces, in the same list as the
        // progress steps.
        ads.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onItemRangeInserted(int position, int count) {
                steps.add("inserted " + position);
            }
        });
        ads.addAds(Arrays.asList("a", "b"));
        // After the first idle, ads are pending and position 3 has become an ad slot (type 1).
        // After the second idle the count is 11.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ads.hasPendingAds());
        assertEquals(1, ads.getItemViewType(3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, ads.getItemCount());
        // Position 3 with an ad holder binds a. Position 4 is a row and binds row 3, one less
        // because of the ad slot before it.
        ads.onBindViewHolder(ads.onCreateViewHolder(parent, 1), 3);
        assertEquals(0, ads.getItemViewType(4));
        ads.onBindViewHolder(ads.onCreateViewHolder(parent, 0), 4);
        assertEquals(1, ads.getItemViewType(7));
        // Position 9 binds row 7, two less, because positions 3 and 7 are both ad slots by now.
        // Slot 7 itself is never bound, so only a@3 is recorded.
        ads.onBindViewHolder(ads.onCreateViewHolder(parent, 0), 9);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[a@3]", ads.bound.toString());
        assertEquals("[3, 7]", rows.bound.toString());
        // Expected order: 2 pending, started 3, insert at 3, 1 pending, stopped 1, insert at 7, 0
        // pending, stopped 2. onFinished is not expected at all.
        assertEquals("[step 2, started 3, inserted 3, step 1, stopped 1, inserted 7, step 0, stopped 2]", steps.toString());
    }

    /**
     * The listener methods and the data observer fill this list. Field initializers run before any
     * test method, so its place below the tests does not matter.
     */
    private final List<String> steps = new ArrayList<String>();

    public void onStep(int pending) {
        steps.add("step " + pending);
    }

    public void onStarted(int loaded) {
        steps.add("started " + loaded);
    }

    public void onStopped(int inserted) {
        steps.add("stopped " + inserted);
    }

    public void onFinished(int position) {
        steps.add("finished " + position);
    }
}
