package com.pelsator.ads;

import android.content.Context;

import com.appodeal.ads.UserSettings;

/**
 * Hands the user's profile to the video ad service. Each status goes by its code, which is its
 * position in the enum.
 */
public class AppodealTargeting {

    public static void apply(Context context, UserSettings settings) {
        UserPrefs prefs = new UserPrefs(context);
        settings.setInterests(prefs.getInterests());
        settings.setGender(prefs.getGender().ordinal());
        settings.setAge(prefs.getAge());
        settings.setAlcohol(prefs.getDrinkingStatus().ordinal());
        settings.setSmoking(prefs.getSmokingStatus().ordinal());
        settings.setCountry(prefs.getCountry());
        settings.setRegion(prefs.getRegion());
    }
}
