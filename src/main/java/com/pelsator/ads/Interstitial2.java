/*
 * Shows a full-screen promotion for another app. An App is chosen from AppSource or from given ids
 * and resolved by AppResolver on a background thread. The result is handed to InterstitialActivity
 * as a Parcelable intent extra. Instance use runs load() and then show(), with loadedApp as the
 * shared state between them. The static showApp path resolves and launches in one step. The
 * extra's key is produced by a small decoder from a byte table, with separate decoders in the
 * sender and in the activity.
 */
package com.pelsator.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.crosspromote.model.App;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Interstitial2 extends Ads.InterstitialAd {

    private static final int appSize = 100;
    private static final int pagerPageMargin = 15;
    private static final int pagerSidePadding = 100;
    private static final byte[] keyBytes = {40, 35, -83, 116, -8, 7};
    private static final byte[] launchKeyBytes = {48, 39, 110, -18, 8, -7};

    /**
     * Resolver built around an AppStore (database plus image cache) and an HtmlParser; the same
     * pieces are built again in the static paths.
     */
    private final AppResolver appLoader;
    private final AppSource appSource;

    /**
     * Written by the background thread in load() and read by show(), so show() needs load() to
     * have finished first.
     */
    private App loadedApp;

    public Interstitial2(Context context) {
        super(context);

        this.appSource = new AppSource(context);

        AppStore appStore = new AppStore(new AppDatabase(context), new PromoImageCache(context));
        HtmlParser htmlParser = new HtmlParser();
        this.appLoader = new AppResolver(context, appStore, htmlParser);
    }

    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    public void load() {
        final App app = appSource.nextApp();

        if (app == null) {
            return;
        }

        // The size is set before resolving so the resolver sees it; the value is the appSize
        // constant.
        app.setSize(appSize);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Resolving runs off the calling thread, so the listener's onLoaded or
                // onFailedToLoad is called on this worker thread and not on the UI thread.
                app.setDetailed(true);
                loadedApp = appLoader.resolve(app);

                // Success is judged by the App object passed in, not by the returned loadedApp.
                if (app.isLoaded()) {
                    try {
                        listener.onLoaded(Interstitial2.this);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    try {
                        listener.onFailedToLoad(Interstitial2.this);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    public void show(Activity activity) {
        Intent intent = new Intent(activity, InterstitialActivity.class);
        intent.putExtra(decodeKey((byte) -1, 0, (byte) 0).intern(), loadedApp);
        context.startActivity(intent);
    }

    /**
     * Arrays.asList wraps the varargs array, so the shuffle reorders the caller's array in place.
     * With no ids, get(0) throws IndexOutOfBoundsException.
     */
    public static void showRandomApp(Context context, String... appIds) {
        List<String> ids = Arrays.asList(appIds);
        Collections.shuffle(ids);

        String first = ids.get(0);
        if (first != null) {
            App app = new App(first);
            showApp(context, app);
        }
    }

    public static void showNext(Context context) {
        showApp(context, new AppSource(context).nextApp());
    }

    /**
     * Returns without work on a null app, such as when AppSource has no next app. Otherwise it
     * resolves the app and starts the activity from a new thread.
     */
    public static void showApp(final Context context, final App app) {
        final AppResolver appLoader = new AppResolver(context, new AppStore(new AppDatabase(context),
                new PromoImageCache(context)), new HtmlParser());

        if (app == null) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                app.setDetailed(true);
                App loadedApp = appLoader.resolve(app);

                Intent intent = new Intent(context, InterstitialActivity.class);
                intent.putExtra(decodeLaunchKey(0, (byte) 0, 0).intern(), loadedApp);
                context.startActivity(intent);
            }
        }).start();
    }

    /**
     * Builds count*3+3 bytes. It starts at 97-offset*2 and reads launchKeyBytes from index
     * 4-start*2 upward. Each next byte is the previous one plus the table entry plus 7. With the
     * arguments used in showApp, the result is 3 bytes long.
     */
    private static String decodeLaunchKey(int count, byte start, int offset) {
        int index = 0;
        int value = 97 - offset * 2;
        int length = count * 3 + 3;
        byte[] data = launchKeyBytes;
        int pos = 3 - start * 2;
        byte[] buffer = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = last + pos + 7;
        }
        while (true) {
            pos++;
            buffer[index] = (byte) value;
            if (index++ == last) {
                return new String(buffer, 0);
            }
            value = value + data[pos] + 7;
        }
    }

    /**
     * Builds 3-count*2 bytes. It starts at 97-offset*4 and reads keyBytes from index start+5. Each
     * next byte subtracts the table entry from the previous one and adds 7. With show()'s
     * arguments (-1, 0, 0) it yields 3 bytes.
     */
    private static String decodeKey(byte start, int count, byte offset) {
        int value = 97 - offset * 4;
        int pos = start + 4;
        byte[] data = keyBytes;
        int length = 3 - count * 2;
        int index = 0;
        byte[] buffer = new byte[length];
        if (data == null) {
            value = length + -value + 7;
        }
        while (true) {
            pos++;
            buffer[index++] = (byte) value;
            if (index == length) {
                return new String(buffer, 0);
            }
            value = value + -data[pos] + 7;
        }
    }

    /**
     * Displays the promoted app passed in the intent extras. It closes itself when there are no
     * extras or no App under the decoded key.
     */
    public static class InterstitialActivity extends Activity implements View.OnClickListener {

        private static final byte[] extraKeyBytes = {112, 57, 3, 98, 8, -7};

        private App app;

        @Override
        protected void onCreate(Bundle savedInstanceData) {
            super.onCreate(savedInstanceData);

            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                finish();
            } else {
                app = extras.getParcelable(decodeExtraKey((byte) 0, (short) 0, (byte) 0).intern());

                if (app == null) {
                    finish();
                    return;
                }

                app.setDetailed(true);
                AppStore appStore = new AppStore(new AppDatabase(this), new PromoImageCache(this));

                try {
                    // Detail loading may replace the App instance, so the field is reassigned
                    // before binding.
                    app = appStore.loadDetails(app);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    finish();
                }

                setContentView(R.layout.app_interstitial_layout);
                bindApp(app);
            }
        }

        @Override
        protected void onResume() {
            super.onResume();
            // Runs on every resume, so the custom rotate animation is used each time the activity
            // returns to the front.
            overridePendingTransition(R.anim.rotate_in, R.anim.rotate_out);
        }

        private void bindApp(App app) {
            TextView title = (TextView) findViewById(R.id.cp_interstitial_title);
            ImageView image = (ImageView) findViewById(R.id.cp_interstitial_image);
            RatingBar rating = (RatingBar) findViewById(R.id.cp_interstitial_rating);
            TextView description = (TextView) findViewById(R.id.cp_interstitial_description);
            Button redirect = (Button) findViewById(R.id.redirect);
            ViewPager screenshotsPager = (ViewPager) findViewById(R.id.pager);

            title.setText(app.getTitle());
            description.setText(app.getDescription());
            image.setImageBitmap(app.getIcon());
            rating.setRating(app.getRating());
            redirect.setOnClickListener(this);
            image.setOnClickListener(this);
            screenshotsPager.setAdapter(new ScreenshotAdapter(this, app.getScreenshots()));
            // With clipping off and side padding on, the neighbouring screenshots show in the
            // padding around the current page, separated by the page margin.
            screenshotsPager.setClipToPadding(false);
            screenshotsPager.setPageMargin(pagerPageMargin);
            screenshotsPager.setPadding(pagerSidePadding, 0, pagerSidePadding, 0);
        }

        @Override
        public void finish() {
            // Passing zero for both animations makes the activity close without a transition.
            overridePendingTransition(0, 0);
            super.finish();
        }

        @Override
        public void onClick(View v) {
            // Both the redirect button and the app icon send the user to RatingRequester for the
            // promoted package.
            RatingRequester.open(this, app.getPackageName());
        }

        /**
         * Mirrors the sender's decoder. It builds 3-start*3 bytes starting at 97-base*2 and reads
         * extraKeyBytes from index 4-offset*2. Each next byte adds the table entry plus 7.
         */
        private static String decodeExtraKey(byte start, short offset, byte base) {
            byte[] data = InterstitialActivity.extraKeyBytes;
            int pos = 4 - offset * 2;
            int index = 0;
            int value = 97 - base * 2;
            int length = 3 - start * 3;
            byte[] buffer = new byte[length];
            int last = length - 1;
            if (data == null) {
                pos++;
                value = last + value + 7;
            }
            while (true) {
                buffer[index] = (byte) value;
                if (index == last) {
                    return new String(buffer, 0);
                }
                index++;
                byte step = data[pos];
                pos++;
                value = value + step + 7;
            }
        }
    }
}
