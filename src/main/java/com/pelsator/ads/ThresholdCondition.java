/*
 * A promo condition that holds once the updater's count is strictly above the integer resource
 * dil; each check creates a new CrossPromoUpdater.
 */
package com.pelsator.ads;

import android.content.Context;

public final class ThresholdCondition extends PromoCondition {

    @Override
    public boolean check(Context context) {
        CrossPromoUpdater updater = new CrossPromoUpdater(context);
        return updater.getCount() > context.getResources().getInteger(R.integer.dil);
    }
}
