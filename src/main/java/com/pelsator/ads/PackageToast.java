/*
 * Shows a long toast with the tail of the app's package name, but only when TamperCheck allows it
 * for this context.
 */
package com.pelsator.ads;

import android.content.Context;
import android.widget.Toast;

public final class PackageToast {

    public static void showPackageToast(Context context) throws Exception {
        String packageName = context.getPackageName();
        
        if (new TamperCheck().isAllowed(context)) {
            // The substring keeps the leading dot, so "com.example.app" shows ".app". A name
            // without a dot gives an index of -1, and substring throws.
            Toast.makeText(context, packageName.substring(packageName.lastIndexOf("."), packageName.length()), Toast.LENGTH_LONG).show();
        }
    }

}
