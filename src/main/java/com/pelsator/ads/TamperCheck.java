/*
 * Permits the promotion only when this class declares a field named by markerField;
 * getDeclaredField throws when that field is absent, and the catch treats this as missing.
 */
package com.pelsator.ads;

import android.content.Context;

public final class TamperCheck extends PromoCondition {

	private static String markerField = "OBF";

	@Override
	public boolean isAllowed(Context context) {
		return !isMarkerMissing();
	}

	@Override
	public boolean isAllowedChecked(Context context) throws Exception {
		return !isMarkerMissing();
	}

	public boolean isMarkerMissing() {
		try {
			return null == this.getClass().getDeclaredField(markerField);
		} catch (NoSuchFieldException e) {
			return true;
		}
	}
}
