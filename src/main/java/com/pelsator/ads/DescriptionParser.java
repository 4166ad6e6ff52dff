/*
 * Reads an app's description from a parsed HTML page. It selects a set of elements, narrows them
 * to the first match of a second selector and stores the text of that element's first child on the
 * App. Both selectors are built at run time by decodeKey from the class's byte table.
 */
package com.pelsator.ads;

import com.android.crosspromote.model.App;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DescriptionParser implements DocumentHandler {
    @Override
    public void parse(Document doc, App app) throws Exception {
        Elements elements = doc.select(decodeKey(keyBytes[16], keyBytes[16], (byte) (keyBytes[16] - 1)).intern());
        // If nothing matches, first() returns null and the child call below throws, which parse
        // passes on to its caller.
        Element descriptionEl = elements.select(decodeKey((byte) (keyBytes[16] - 1), (byte) (keyBytes[16] - 1), keyBytes[16]).intern()).first();

        Element divEl = descriptionEl.child(0);
        app.setDescription(divEl.text());
    }

    /**
     * Builds a string of temp3*3+15 bytes. The first byte is temp2*54+46. Each later byte is the
     * previous one plus keyBytes at the running index, which starts at temp*17+4, minus 2.
     * String(byte[], 0) sets each char's high byte to zero, so every byte becomes a char from 0 to
     * 255.
     */
    private static String decodeKey(int temp, byte temp2, short temp3) {
        int temp5 = (temp * 17) + 4, temp4 = (temp3 * 3) + 15;
        int counter = 0;
        int temp7 = (temp2 * 54) + 46;
        byte[] keyBytes = DescriptionParser.keyBytes;

        byte temp6[] = new byte[temp4];
        int length2 = temp6.length;

        if (keyBytes == null) {
            temp7 = ((temp5++) + length2 - 1) - 2;
        }

        for (;;) {
            temp6[counter] = (byte) temp7;

            if (counter == length2 - 1) {
                break;
            }

            temp7 = (temp7 + keyBytes[temp5]) - 2;
            ++temp5;
            ++counter;
        }

        return new String(temp6, 0);
    }

    private static final byte[] keyBytes = { 15, 63, 51, 33, 71, -9, 9, 10, -72, 66, 4, 5, -11, -54, 56, 14, 1, 8, -13, 11,
            8, 7, 15, -70, 56, 3, 16, -14, 17, -7, 9, 6, -9, 8, 1 };
    private static int seed = 174;
}
