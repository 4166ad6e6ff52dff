package com.pelsator.ads;

import android.content.Context;

public class CrossPromoPrefs extends PrefsHelper {

    static final String BLOCKED_KEY = "cross_promo_blocked";

    /**
     * True once the cross-promotion was blocked; false until then.
     */
    public static boolean isBlocked(Context context) {
        return getPrefs(context).getBoolean(BLOCKED_KEY, false);
    }
}
