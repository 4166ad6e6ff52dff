package com.pelsator.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Keeps bitmaps as PNG files in the cache directory, one file per key.
 */
public class PromoImageCache {

    private final File dir;

    public PromoImageCache(Context context) {
        this.dir = new File(context.getCacheDir(), "promo_images");
    }

    public void put(String key, Bitmap bitmap) throws IOException {
        dir.mkdirs();
        OutputStream out = new FileOutputStream(new File(dir, key));
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }

    /**
     * Returns null when nothing is kept under the key.
     */
    public Bitmap get(String key) {
        File file = new File(dir, key);
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }
}
