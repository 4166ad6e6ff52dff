// Stand-in for the Appodeal ad service (not served by any registry). It has no network: once
// initialize has run, each type that cache asked for is loaded at once and reported to the
// registered callbacks; show of a loaded type reports shown, then closed, and unloads it.
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;

import com.appodeal.ads.utils.Log;

public class Appodeal {
    private static final int SKIPPABLE_TYPE = 2;
    private static final int REWARDED_TYPE = 128;

    private static RewardedVideoCallbacks rewardedCallbacks;
    private static SkippableVideoCallbacks skippableCallbacks;
    private static UserSettings userSettings;
    private static boolean initialized;
    private static int cached;
    private static int loaded;

    public static void setAutoCache(int adTypes, boolean autoCache) {
        // Nothing loads by itself here: every type is cached through cache().
    }

    public static void confirm(int adTypes) {
        // No consent is asked here.
    }

    public static void setTesting(boolean testing) {
        // There are no live ads here, so test ads change nothing.
    }

    public static void setLogLevel(Log.LogLevel logLevel) {
        // Nothing here logs.
    }

    public static void setRewardedVideoCallbacks(RewardedVideoCallbacks callbacks) {
        rewardedCallbacks = callbacks;
    }

    public static void setSkippableVideoCallbacks(SkippableVideoCallbacks callbacks) {
        skippableCallbacks = callbacks;
    }

    public static UserSettings getUserSettings(Context context) {
        if (userSettings == null) {
            userSettings = new UserSettings();
        }
        return userSettings;
    }

    public static void cache(Activity activity, int adTypes) {
        cached |= adTypes;
        if (initialized) {
            loadCached();
        }
    }

    public static void initialize(Activity activity, String appKey, int adTypes) {
        initialized = true;
        loadCached();
    }

    public static boolean isLoaded(int adTypes) {
        return (loaded & adTypes) != 0;
    }

    public static boolean show(Activity activity, int adTypes) {
        if (!isLoaded(adTypes)) {
            return false;
        }
        loaded &= ~adTypes;
        if ((adTypes & REWARDED_TYPE) != 0 && rewardedCallbacks != null) {
            rewardedCallbacks.onRewardedVideoShown();
            rewardedCallbacks.onRewardedVideoClosed(false);
        }
        if ((adTypes & SKIPPABLE_TYPE) != 0 && skippableCallbacks != null) {
            skippableCallbacks.onSkippableVideoShown();
            skippableCallbacks.onSkippableVideoClosed(false);
        }
        return true;
    }

    private static void loadCached() {
        int fresh = cached & ~loaded;
        loaded |= cached;
        cached = 0;
        if ((fresh & REWARDED_TYPE) != 0 && rewardedCallbacks != null) {
            rewardedCallbacks.onRewardedVideoLoaded();
        }
        if ((fresh & SKIPPABLE_TYPE) != 0 && skippableCallbacks != null) {
            skippableCallbacks.onSkippableVideoLoaded();
        }
    }
}
