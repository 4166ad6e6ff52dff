/*
 * Downloads up to six screenshots for an app, only when the app asks for them. It finds a
 * container element and its first inner element with decoded selectors. For each child it reads a
 * decoded attribute as an image URL, rewrites part of the URL, fetches it and decodes it into a
 * Bitmap. The collected list is stored on the App.
 */
package com.pelsator.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.crosspromote.model.App;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ScreenshotParser implements DocumentHandler {
    @Override
    public void parse(Document doc, App app) throws Exception {
        if (!app.wantsScreenshots()) {
            return;
        }

        // get(0) throws IndexOutOfBoundsException when the selector finds nothing, and that
        // exception leaves parse.
        Element container = doc.select(decodeKey((byte) (keyBytes[4] + 1), (byte) (keyBytes[4] + 1 | '5'),
                    (byte) ((byte) (keyBytes[4] + 1 | '5') & 94))).get(0);
        Element inner = container.select(decodeKey((byte) (seed & 117), (byte) ((byte) (seed & 117) | 32),
                    keyBytes[6])).get(0);
        Elements children = inner.children();
        
        List<Bitmap> images = new ArrayList<Bitmap>(children.size());

        int index = 0;
        for (Element e : children) {
            try {
                final String rawUrl = e.attr(decodeKey(keyBytes[16], (byte) (keyBytes[8] - 1), (byte) -(keyBytes[4])));
                // replaceFirst treats its first argument as a regular expression and replaces only
                // its first match.
                final String url = rawUrl.replaceFirst(decodeKey((byte) (seed & 118), (byte) (keyBytes[4] + 1), (byte) (keyBytes[4] + 1)),
                        decodeKey((byte) (seed & 40), (byte) ((byte) (seed & 40) | 49), (byte) -(keyBytes[20])));
                final URL realUrl = new URL(url);
                final URLConnection connection = realUrl.openConnection();
                final InputStream stream = connection.getInputStream();

                // BitmapFactory returns null for data it cannot decode, and that null is added to
                // the list as is.
                final Bitmap image = BitmapFactory.decodeStream(stream);
                stream.close();
                images.add(image);
                
                // Only successful downloads advance index. The check passes for index 0 to 4 and
                // fails at 5, so the loop stops after the sixth image.
                if (index++ < 5) {
                    continue;
                } else {
                    break;
                }
            } catch (Exception ex) {
                // ignore
            }
        }
        
        app.setScreenshots(images);
    }

    /**
     * Builds flag+2 bytes, starting at length+47. It reads keyBytes from index 26-index upward,
     * and each next byte is the previous one plus the table entry plus 1.
     */
    private static String decodeKey(int index, short length, int flag) {
        int i = -index + 26;
        byte temp[] = new byte[flag + 2];
        int last = temp.length - 1;

        int j = 0;
        int k = length + 47;
        byte[] keyBytes = ScreenshotParser.keyBytes;

        if (keyBytes == null) {
            k = last + i++ + 1;
        }

        for (;;) {
            temp[j] = (byte) k;
            if (j == last) {
                break;
            }

            k = (k + keyBytes[i++]) + 1;
            ++j;
        }

        return new String(temp, 0).intern();
    }

    private static final byte[] keyBytes = { 4, -106, 45, -86, -1, 4, 12, -73, 69, -13, 12, -9, -12, 11, -14, 7, 2, 6, 11,
            -1, -5, -55, -12, -1, -2, -16, 4, 12, -73, 69, -13, 12, -9, -12, 11, -14, 7, 2, 6, -71, 73, -6, -18, 14, -1,
            -12, 12 };
    private static int seed = 31;
}
