/*
 * Reports an app whose loading finished or was cancelled, passing the app.
 */
package com.pelsator.ads;

import com.android.crosspromote.model.App;

public interface AppLoadCallback {
    void onLoaded(App app);

    void onCancelled(App app);
}
