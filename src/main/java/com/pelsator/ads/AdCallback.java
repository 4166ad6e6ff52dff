/*
 * Receives the ad mode chosen from an intent and the end of initialization.
 */
package com.pelsator.ads;

public interface AdCallback {
    void onAdMode(Enum type);

    void onInitialized();
}
