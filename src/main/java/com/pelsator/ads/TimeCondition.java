package com.pelsator.ads;

import android.content.Context;

/**
 * Passes for five minutes after the last promo update.
 */
public final class TimeCondition extends PromoCondition {

    @Override
    public boolean check(Context context) {
        long lastUpdate = new CrossPromoUpdater(context).getLastUpdate();
        return System.currentTimeMillis() - lastUpdate < AlarmHelper.fiveMinutesMillis;
    }
}
