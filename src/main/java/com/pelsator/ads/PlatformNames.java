/*
 * Two public constant arrays of release and brand names, held in a package-private class.
 */
package com.pelsator.ads;

final class PlatformNames {

    public static final String[] releaseNames = new String[]{"lollipop", "froyo",  "gingerbread", "jelly bean", "kitkat", "wear", "marshmallow",   "nougat"};
    public static final String[] brandNames = new String[]{"rex", "tex",  "froyo", "google"};

}
