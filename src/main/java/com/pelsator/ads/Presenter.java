package com.pelsator.ads;

import android.content.Intent;

/**
 * Drives an activity's ad and rating behaviour through its lifecycle.
 */
public interface Presenter {
    void attach(AdCallback callback);

    void init();

    void onPause();

    void onResume();

    void onNewIntent(Intent intent);

    void onDestroy();

    void onBackPressed();
}
