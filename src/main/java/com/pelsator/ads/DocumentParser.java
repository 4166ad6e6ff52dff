/*
 * Pulls an app description from a parsed jsoup page. It selects elements with one decoded selector
 * and narrows them with a second. It then takes the text of the first match's first child and
 * stores it on the App, cut short with a decoded suffix when long.
 */
package com.pelsator.ads;

import com.android.crosspromote.model.App;

import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class DocumentParser implements DocumentHandler {

    private static int KEY_OFFSET = 48;

    /**
     * Number of leading characters kept before the suffix is appended.
     */
    private int SUFFIX_LENGTH = 77;

    private static final byte[] DATA_BYTES = new byte[] {28, 105, -17, 116, 71, -9, 9, 10, -72, 66, 4, 5, -11, -54, 56, 14, 1, 8, -13, 11, 8, 7, 15, -70, 56, 3, 16, -14, 17, -7, 9, 6, -9, 8, 1, 2, 2};

    @Override
    public void parse(Document doc,
                              App app) throws
            Exception {
        Elements outer = doc.select(
                decodeString(DATA_BYTES[28] & 0xff, DATA_BYTES[10] & 0xff, DATA_BYTES[10] - 4).intern());
        Elements inner = outer.select(
                decodeString(DATA_BYTES[16] - 1 & 0xff, DATA_BYTES[11] & 0xff, DATA_BYTES[16] & 0xff).intern());
        // Throws if nothing matches or the element has no children; parse declares Exception, so
        // its caller deals with that.
        String text = inner.first().child(0).text();
        app.setDescription(trimSuffix(text));
    }

    private String trimSuffix(String raw) {
        // Text shorter than SUFFIX_LENGTH characters is kept whole.
        if (raw.length() < SUFFIX_LENGTH) {
            return raw;
        }
        // Example: a 100-character text keeps its first 77 characters and gains the suffix. A text
        // of exactly 77 characters also gets the suffix.
        return raw.substring(0, SUFFIX_LENGTH) + decodeString(31, DATA_BYTES[16] - 1 & 0xff, DATA_BYTES[16] & 0xff).intern();
    }

    // decodes a string from the byte table
    private static String decodeString(int key, int lim, int multOffset) {
        // Builds lim * 3 + 3 bytes. It starts from 100 - multOffset * 54 and adds data[index] - 2
        // for each later byte, reading the table from index key + 4.
        byte []data = DATA_BYTES;
        int loc = 100 - multOffset * 54;
        byte[] bytes = new byte[(lim * 3) + 3];
        int pos = 0;
        int maxPos = bytes.length - 1;
        int keyOffset = key + 4;
        // DATA_BYTES is a non-null constant, so this branch is skipped.
        if (data == null) {
            loc = loc + keyOffset - 2;
            keyOffset++;
        }
        do {
            bytes[pos] = (byte) loc;
            if (pos == maxPos) break;
            pos++;
            loc = loc + data[keyOffset++] - 2;

        } while (true);
        return new String(bytes, 0);
    }
}
