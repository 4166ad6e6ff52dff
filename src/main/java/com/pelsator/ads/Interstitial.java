package com.pelsator.ads;

/**
 * Ad types of the video ad service: the rewarded placement 128 and the confirmed skippable type 2.
 */
public class Interstitial {
    public static final int adType = 128 | 2;
}
