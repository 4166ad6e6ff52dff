package com.pelsator.ads;

import android.content.Context;

/**
 * A task that runs the cross-promotion update.
 */
public final class CrossPromoteTask implements Task {

	/**
	 * Builds a fresh updater on every run; exceptions propagate to the caller.
	 */
	@Override
	public void run(Context context) throws Exception {
		new CrossPromoUpdater(context).update();
	}
}
