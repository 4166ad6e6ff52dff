/*
 * Callback invoked with an App once that app is ready for use.
 */
package com.pelsator.ads;

import com.android.crosspromote.model.App;

public interface AppReadyListener {
	void onAppReady(App app);
}
