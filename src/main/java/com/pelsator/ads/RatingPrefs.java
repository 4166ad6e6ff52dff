/*
 * Keeps one flag in the shared prefs: false until markRated runs, true afterwards. The write is
 * applied asynchronously.
 */
package com.pelsator.ads;

import android.content.Context;

public class RatingPrefs extends PrefsHelper {

    private static final String RATED_KEY = "rated";

    public static void markRated(Context context) {
        getPrefs(context).edit().putBoolean(RATED_KEY, true).apply();
    }

    public static boolean isRated(Context context) {
        return getPrefs(context).getBoolean(RATED_KEY, false);
    }
}
