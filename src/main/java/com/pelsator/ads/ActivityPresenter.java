/*
 * Maps an activity's launch intents to ad modes and reports them to the attached callback. init
 * reads the launch intent only for a fresh activity and then reports that initialization is done.
 * onNewIntent reads each later intent in the same way. A mode matches when its EnumCodes code
 * equals the int extra. attach must be called before init or onNewIntent, because both use the
 * callback.
 */
package com.pelsator.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelsator.tpa.fi;

/**
 * Presenter of one activity: the "rci" extra of its intent names the ad mode to enter.
 */
public class ActivityPresenter implements Presenter {

    private final Activity activity;
    private final Bundle savedInstanceState;
    private AdCallback callback;

    public ActivityPresenter(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        this.savedInstanceState = savedInstanceState;
    }

    public static int toRequestCode(fi mode) {
        return EnumCodes.codeOf(mode);
    }

    @Override
    public void attach(AdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void init() {
        // A restored activity already handled its intent before it was recreated.
        if (savedInstanceState == null) {
            handleIntent(activity.getIntent());
        }
        callback.onInitialized();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onBackPressed() {
        activity.finish();
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // A missing extra reads as 0, and codes start at 1, so such an intent reports no mode.
        int code = intent.getIntExtra("rci", 0);
        for (fi mode : fi.values()) {
            if (toRequestCode(mode) == code) {
                callback.onAdMode(mode);
            }
        }
    }
}
