/*
 * onCreate sets up three things and onDestroy undoes each of them. The shared BatteryReceiver
 * singleton is refreshed and registered for battery and power broadcasts, StartupReceiver is
 * registered, and a CrossPromoReceiver is created and run. On destroy, the promo receiver is taken
 * off LocalBroadcastManager rather than the context.
 */
package com.pelsator.ads;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Lives with the application: it keeps the battery widget and the startup receiver registered and
 * runs the cross-promotion check once.
 */
public class PromoBackgroundService extends Service {

    private CrossPromoReceiver promoReceiver;

    @Override
    public void onCreate() {
        super.onCreate();

        BatteryReceiver batteryReceiver = BatteryReceiver.getInstance();
        batteryReceiver.refreshState(this);
        batteryReceiver.refresh(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        // ACTION_BATTERY_CHANGED cannot be declared in the manifest, so it has to be registered in
        // code here.
        registerReceiver(batteryReceiver, filter);

        StartupReceiver.register(this);

        // A failure in the promo check is only logged and the service keeps running. If the
        // constructor threw, promoReceiver stays null and onDestroy skips it.
        try {
            promoReceiver = new CrossPromoReceiver(this);
            promoReceiver.checkAndRun();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(BatteryReceiver.getInstance());
        StartupReceiver.unregister(this);
        if (promoReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(promoReceiver);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so clients can only start this service.
        return null;
    }
}
