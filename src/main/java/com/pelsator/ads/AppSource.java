package com.pelsator.ads;

import android.content.Context;

import com.android.crosspromote.model.App;

/**
 * The promoted apps, taken in turn from a resource list; the turn is kept in the default prefs.
 */
public class AppSource extends PrefsHelper {

    private static final String POSITION_KEY = "promo_position";

    private final Context context;
    private final String[] packageNames;

    public AppSource(Context context) {
        this.context = context;
        this.packageNames = context.getResources().getStringArray(R.array.promoted_apps);
    }

    /**
     * Moves on to the next app, back to the first after the last. Null when the list is empty.
     */
    public App nextApp() {
        if (packageNames.length == 0) {
            return null;
        }
        int position = (getPosition() + 1) % packageNames.length;
        getPrefs(context).edit().putInt(POSITION_KEY, position).apply();
        return new App(packageNames[position]);
    }

    /**
     * The app that nextApp last gave, or the first one before it was ever called.
     */
    public App getApp() {
        return packageNames.length == 0 ? null : new App(packageNames[Math.max(getPosition(), 0) % packageNames.length]);
    }

    private int getPosition() {
        return getPrefs(context).getInt(POSITION_KEY, -1);
    }
}
