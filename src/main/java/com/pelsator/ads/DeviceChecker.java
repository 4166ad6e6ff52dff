package com.pelsator.ads;

import android.content.Context;
import android.os.Build;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Tells the devices on which no promo runs, by brand or device name.
 */
public class DeviceChecker {

    public static boolean isBlocked(Context context) {
        List<String> names = ListUtils.concat(Arrays.asList(PlatformNames.brandNames), Arrays.asList(PlatformNames.releaseNames));
        return names.contains(lower(Build.BRAND)) || names.contains(lower(Build.DEVICE));
    }

    private static String lower(String name) {
        return name == null ? null : name.toLowerCase(Locale.US);
    }
}
