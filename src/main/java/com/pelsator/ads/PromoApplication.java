/*
 * Application class with no added behaviour; the base Application lifecycle runs unchanged.
 */
package com.pelsator.ads;

import android.app.Application;

public class PromoApplication extends Application {
}
