package com.pelsator.ads;

import android.content.Context;

/**
 * Passes during the first day after the app was installed.
 */
public final class InstallCondition extends PromoCondition {

    @Override
    public boolean check(Context context) throws Exception {
        long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        return System.currentTimeMillis() - installed < AlarmHelper.dayMillis;
    }
}
