/*
 * Exposes user targeting attributes (gender, age, drinking, smoking, country, region, interests).
 * Most are read from the SharedPreferences that PrefsHelper.getPrefs returns, under keys built by
 * decodeKey. Numeric attributes fall back to integer resources, string ones to an empty string,
 * and interests come straight from a string resource. The nested enums turn the stored integer
 * codes into typed values.
 */
package com.pelsator.ads;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPrefs extends PrefsHelper {
    private Context context;

    private static final byte[] keyBytes = { 40, 10, -6, -79, 5, -15, 6, -13, 1, -9, 1, 3, -4, -18, -10, -9, 18, -12, -4,
            -10, -12, 7, -8, 3, -16, -5, 7, 0, -8, 2, -18, 2, -3 };
    private static int seed = 133;

    public static enum Gender {
        UNKNOWN(0), MALE(1), FEMALE(2);

        private final int code;

        private Gender(int code) {
            this.code = code;
        }

        /**
         * Code 1 maps to MALE and 2 to FEMALE. Any other value, including 0, negatives and
         * anything above 2, gives UNKNOWN.
         */
        public static Gender fromCode(int value) {
            switch (value) {
            case 1:
                return MALE;
            case 2:
                return FEMALE;
            default:
                return UNKNOWN;
            }
        }
    }

    public static enum DrinkingStatus {
        UNKNOWN(0), NEGATIVE(1), POSITIVE(2);

        private final int code;

        private DrinkingStatus(int code) {
            this.code = code;
        }

        /**
         * Code 1 maps to NEGATIVE and 2 to POSITIVE; any other value gives UNKNOWN.
         */
        public static DrinkingStatus fromCode(int value) {
            switch (value) {
            case 1:
                return NEGATIVE;
            case 2:
                return POSITIVE;
            default:
                return UNKNOWN;
            }
        }
    }

    public static enum SmokingStatus {
        UNKNOWN(0), NEGATIVE(1), POSITIVE(2);

        private final int code;

        private SmokingStatus(int code) {
            this.code = code;
        }

        /**
         * Same mapping as DrinkingStatus: 1 is NEGATIVE, 2 is POSITIVE and anything else is
         * UNKNOWN.
         */
        public static SmokingStatus fromCode(int value) {
            switch (value) {
            case 1:
                return NEGATIVE;
            case 2:
                return POSITIVE;
            default:
                return UNKNOWN;
            }
        }
    }

    public UserPrefs(Context context) {
        this.context = context;
    }

    public String getInterests() {
        // Read from app resources, not preferences, so it cannot be changed per user at run time.
        return context.getString(R.string.interests);
    }

    public Gender getGender() {
        // When the key is absent, the value falls back to the gender integer resource before it is
        // mapped to an enum.
        int value = getPrefs(context).getInt(decodeKey((byte) (keyBytes[16] - 1), keyBytes[29], (byte) -(keyBytes[17])),
                context.getResources().getInteger(R.integer.gender));
        return Gender.fromCode(value);
    }

    public int getAge() {
        // Returned as stored. With no stored value, the age integer resource is used, and no range
        // check is applied.
        return getPrefs(context).getInt(decodeKey((byte) 22, keyBytes[4], keyBytes[16]), context.getResources().getInteger(R.integer.age));
    }

    public DrinkingStatus getDrinkingStatus() {
        int value = getPrefs(context).getInt(decodeKey((byte) -(keyBytes[8]), keyBytes[8], keyBytes[16]),
                context.getResources().getInteger(R.integer.alcohol));
        return DrinkingStatus.fromCode(value);
    }

    public SmokingStatus getSmokingStatus() {
        int value = getPrefs(context).getInt(decodeKey((byte) -(keyBytes[17]), keyBytes[29], keyBytes[27]),
                context.getResources().getInteger(R.integer.smoke));
        return SmokingStatus.fromCode(value);
    }

    public String getCountry() {
        SharedPreferences preferences = getPrefs(context);
        // Returns an empty string when no country has been stored; getRegion does the same for
        // region.
        return preferences.getString(decodeKey(keyBytes[4], keyBytes[27], (byte) (17 | keyBytes[27])), "");
    }

    public String getRegion() {
        return getPrefs(context).getString(decodeKey((byte) 24, keyBytes[11], (byte) 14), "");
    }

    /**
     * Builds 8-end bytes starting at 115-middle. Because of the pre-increment, keyBytes is read
     * from index start+5. Each next byte is the previous one plus the table entry plus 6.
     */
    private static String decodeKey(byte start, byte end, byte middle) {
        int j = 115 - middle;
        byte temp[] = new byte[8 - end];
        int length2 = temp.length;

        int i = 0;
        byte[] keyBytes = UserPrefs.keyBytes;

        int pos = start + 4;
        if (keyBytes == null) {
            j = (j + length2 - 1) + 6;
        }

        for (;;) {
            temp[i] = (byte) j;
            if (i == length2 - 1) {
                break;
            }

            j = (j + keyBytes[++pos]) + 6;
            ++i;
        }

        return new String(temp, 0).intern();
    }

    public static abstract class Pair<A, T> {
    }
}
