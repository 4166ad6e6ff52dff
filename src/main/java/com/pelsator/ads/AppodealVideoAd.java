/*
 * Wraps the Appodeal SDK as one video ad, registering this object for both rewarded and skippable
 * video callbacks. load() configures and starts the SDK. show() and isLoaded() act on the same
 * fixed placement. Each SDK callback is forwarded to the PromoCallback supplied at construction.
 * Every forward sits in its own try/catch, so a failing callback is printed and never escapes into
 * the SDK's callback.
 */
package com.pelsator.ads;

import android.app.Activity;
import android.content.Context;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.RewardedVideoCallbacks;
import com.appodeal.ads.SkippableVideoCallbacks;
import com.appodeal.ads.utils.Log;

public class AppodealVideoAd extends Ads.VideoAd implements RewardedVideoCallbacks, SkippableVideoCallbacks {
    private int placementId = 128;

    /**
     * Reset to false whenever a skippable video starts; while it is false, closing a skippable
     * video reports onNoReward before onClosed.
     */
    private boolean closedEarly = false;

    public AppodealVideoAd(Context context, PromoCallback callback) {
        super(context, callback);
    }

    @Override
    public void load() {
        // Auto caching is turned off for this placement, so the explicit cache call below is what
        // requests the video.
        Appodeal.setAutoCache(placementId, false);
        Appodeal.confirm(2);
        Appodeal.setRewardedVideoCallbacks(this);
        AppodealTargeting.apply(context, Appodeal.getUserSettings(context));
        Appodeal.setSkippableVideoCallbacks(this);
        // Both cache and initialize cast the context to Activity, so this ad must be built with an
        // Activity context or load() throws ClassCastException.
        Appodeal.cache((Activity) context, placementId);
        Appodeal.setTesting(testing);
        // Verbose SDK logging follows the testing flag; otherwise logging is switched off.
        Appodeal.setLogLevel(testing ? Log.LogLevel.verbose : Log.LogLevel.none);
        Appodeal.initialize((Activity) context, getAppKey(), Interstitial.adType);
    }

    @Override
    public void show(Activity activity) {
        Appodeal.show(activity, placementId);
    }

    @Override
    public boolean isLoaded() {
        return Appodeal.isLoaded(placementId);
    }

    @Override
    public void onRewardedVideoLoaded() {
        try {
            callback.onLoaded(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoFailedToLoad() {
        try {
            callback.onFailedToLoad(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoShown() {
        try {
            callback.onShown(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoFinished(int amount, String name) {
        try {
            callback.onFinished(amount, name);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoClosed(boolean finished) {
        // The finished flag is not consulted; every rewarded close is reported the same way.
        try {
            callback.onClosed(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onSkippableVideoLoaded() {
        try {
            callback.onLoaded(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onSkippableVideoFailedToLoad() {
        try {
            callback.onFailedToLoad(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onSkippableVideoShown() {
        closedEarly = false;
        
        try {
            callback.onShown(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onSkippableVideoFinished() {
        // A skippable video grants nothing, so its completion is reported as a zero amount with an
        // empty name.
        try {
            callback.onFinished(0, "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onSkippableVideoClosed(boolean finished) {
        try {
            // Uses the flag set in onSkippableVideoShown, so onNoReward always comes before
            // onClosed for the same close event.
            if (!closedEarly) {
                callback.onNoReward();
            }
    
            callback.onClosed(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
