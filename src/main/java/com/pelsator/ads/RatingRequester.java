/*
 * request opens the page of the running app itself. Both methods build the page from the same base
 * URL that HtmlParser fetches.
 */
package com.pelsator.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the store page of a package.
 */
public class RatingRequester {

    public static void open(Context context, String packageName) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(HtmlParser.detailsUrl + packageName)));
    }

    public static void request(Context context) {
        open(context, context.getPackageName());
    }
}
