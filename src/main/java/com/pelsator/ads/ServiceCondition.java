package com.pelsator.ads;

import android.content.Context;

/**
 * Passes while the promo service is running.
 */
public final class ServiceCondition extends PromoCondition {

    @Override
    public boolean check(Context context) {
        return PromoService.isRunning();
    }
}
