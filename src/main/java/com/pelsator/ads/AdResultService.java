package com.pelsator.ads;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Passes the promo action that it was started with on to CrossPromoReceiver as a local broadcast.
 * The action is the intent's one string extra. An intent with no extra is the request that
 * checkAndRun sent: it is answered with the receiver's reply to that request.
 */
public class AdResultService extends IntentService {

    public AdResultService() {
        super("AdResultService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null || extras.isEmpty()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(CrossPromoReceiver.replyTo(intent.getAction()));
            return;
        }
        String action = extras.getString(extras.keySet().iterator().next());
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
    }
}
