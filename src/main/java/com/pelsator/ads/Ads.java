package com.pelsator.ads;

import android.app.Activity;
import android.content.Context;

/**
 * The kinds of ads: an Ad loads and shows itself, an interstitial reports to its listener, a video
 * ad to its callback, and a view ad is placed in a layout.
 */
public class Ads {

    public static abstract class Ad {
        protected Context context;

        public Ad(Context context) {
            this.context = context;
        }

        public abstract void load();

        public abstract void show(Activity activity);

        public abstract boolean isLoaded();
    }

    public static abstract class InterstitialAd extends Ad {
        protected PromoCallback listener;

        public InterstitialAd(Context context) {
            super(context);
        }

        public void setListener(PromoCallback listener) {
            this.listener = listener;
        }
    }

    public static abstract class VideoAd extends Ad {
        protected PromoCallback callback;
        protected boolean testing;

        public VideoAd(Context context, PromoCallback callback) {
            super(context);
            this.callback = callback;
        }

        public void setTesting(boolean testing) {
            this.testing = testing;
        }

        public String getAppKey() {
            return context.getString(R.string.appodeal_key);
        }
    }

    public static abstract class ViewAd extends Ad {
        public ViewAd(Context context) {
            super(context);
        }
    }
}
