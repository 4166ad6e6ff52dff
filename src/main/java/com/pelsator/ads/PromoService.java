/*
 * Runs CrossPromoteTask on the IntentService worker thread, handling one start request at a time.
 * Any exception is logged so that it does not escape the worker. running is true from onCreate
 * until onDestroy, so isRunning tells other code whether an instance is alive.
 */
package com.pelsator.ads;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Runs the cross-promotion update off the main thread.
 */
public class PromoService extends IntentService {

    private static boolean running;

    public PromoService() {
        super("PromoService");
    }

    public static void start(Context context) {
        context.startService(new Intent(context, PromoService.class));
    }

    public static boolean isRunning() {
        return running;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            new CrossPromoteTask().run(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }
}
