/*
 * loadDetails and save mirror each other. save writes screenshots under consecutive indexes
 * starting at 0. loadDetails reads upward from index 0 and stops at the first key it cannot load.
 * The two private key builders must therefore stay in step, or saved images will not be found
 * again.
 */
package com.pelsator.ads;

import android.graphics.Bitmap;

import com.android.crosspromote.model.App;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps apps on the device: their fields in AppDatabase, their icon and screenshots in the image
 * cache under the package name.
 */
public class AppStore {

    private final AppDatabase database;
    private final PromoImageCache imageCache;

    public AppStore(AppDatabase database, PromoImageCache imageCache) {
        this.database = database;
        this.imageCache = imageCache;
    }

    public App loadDetails(App app) throws Exception {
        database.process(app);
        app.setIcon(imageCache.get(iconKey(app)));

        if (app.wantsScreenshots()) {
            List<Bitmap> screenshots = new ArrayList<Bitmap>();
            Bitmap screenshot;
            // Stops at the first missing or undecodable index. For example, with three screenshots
            // saved, keys 0, 1 and 2 load and key 3 ends the loop.
            while ((screenshot = imageCache.get(screenshotKey(app, screenshots.size()))) != null) {
                screenshots.add(screenshot);
            }
            app.setScreenshots(screenshots);
        }
        return app;
    }

    public void save(App app) throws Exception {
        database.saveApp(app);
        if (app.getIcon() != null) {
            imageCache.put(iconKey(app), app.getIcon());
        }

        // Screenshots that failed to decode are null and are left out.
        int index = 0;
        for (Bitmap screenshot : app.getScreenshots()) {
            if (screenshot != null) {
                // The index advances only for kept bitmaps. A list [a, null, b] is therefore saved
                // under indexes 0 and 1, with no gap that would stop loadDetails early.
                imageCache.put(screenshotKey(app, index++), screenshot);
            }
        }
    }

    private static String iconKey(App app) {
        return app.getPackageName() + ".icon";
    }

    private static String screenshotKey(App app, int index) {
        return app.getPackageName() + ".screenshot" + index;
    }
}
