/*
 * Reports whether work on an app succeeded, passing the app either way.
 */
package com.pelsator.ads;

import com.android.crosspromote.model.App;

public interface AppCallback {
    void onSuccess(App app);

    void onFailure(App app);
}
