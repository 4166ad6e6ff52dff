/*
 * Moves AppSource to its next promoted app and marks it detailed so that its screenshots are
 * handled too. It then resolves the app through a store built on AppDatabase and PromoImageCache.
 * After that, it raises the run count and records the current time, whether or not there was an
 * app and whether or not it resolved. Both getters return 0 before the first run.
 */
package com.pelsator.ads;

import android.content.Context;

import com.android.crosspromote.model.App;

/**
 * Brings the next promoted app, with its details, into the store, and counts the runs.
 */
public class CrossPromoUpdater extends PrefsHelper {

    private static final String COUNT_KEY = "promo_update_count";
    private static final String TIME_KEY = "promo_update_time";

    private final Context context;

    public CrossPromoUpdater(Context context) {
        this.context = context;
    }

    public void update() {
        App app = new AppSource(context).nextApp();
        if (app != null) {
            app.setDetailed(true);
            new AppResolver(context, new AppStore(new AppDatabase(context), new PromoImageCache(context)),
                    new HtmlParser()).resolve(app);
        }
        getPrefs(context).edit()
                .putInt(COUNT_KEY, getCount() + 1)
                .putLong(TIME_KEY, System.currentTimeMillis())
                .apply();
    }

    public int getCount() {
        return getPrefs(context).getInt(COUNT_KEY, 0);
    }

    public long getLastUpdate() {
        return getPrefs(context).getLong(TIME_KEY, 0);
    }
}
