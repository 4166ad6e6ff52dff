/*
 * On boot, sets the alarm again through AlarmHelper, because device alarms are cleared by a
 * reboot.
 */
package com.pelsator.ads;

import android.content.Context;

public class BootHandler {

    private final Context context;

    public BootHandler(Context context) {
        this.context = context;
    }

    public void onBoot() {
        AlarmHelper.setAlarm(context);
    }
}
