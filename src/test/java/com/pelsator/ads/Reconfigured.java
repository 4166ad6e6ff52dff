package com.pelsator.ads;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

/**
 * A context whose resources list no promoted apps and start the promo at once.
 */
final class Reconfigured extends ContextWrapper {

    Reconfigured(Context base) {
        super(base);
    }

    @Override
    public Resources getResources() {
        return new Resources(getAssets(), null, null) {
            @Override
            public boolean getBoolean(int id) {
                return id == R.bool.ib;
            }

            @Override
            public String[] getStringArray(int id) {
                return new String[0];
            }
        };
    }
}
