package com.pelsator.ads;

import android.content.Context;

/**
 * A rule that holds the promo back when its check passes.
 */
public abstract class PromoCondition {

    public boolean check(Context context) throws Exception {
        return false;
    }

    public boolean isEnabled(Context context) {
        return true;
    }

    public boolean isAllowed(Context context) {
        return true;
    }

    public boolean isAllowedChecked(Context context) throws Exception {
        return isAllowed(context);
    }
}
