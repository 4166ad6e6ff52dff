/*
 * Hands a task the activity it is bound to.
 */
package com.pelsator.ads;

import android.app.Activity;

public interface DownloadTask {
    void bindActivity(Activity activity);
}
