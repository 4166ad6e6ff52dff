package com.pelsator.ads;

/**
 * Turns an enum value into a positive code, distinct per value of its type.
 */
public class EnumCodes {

    public static int codeOf(Enum<?> value) {
        return value.ordinal() + 1;
    }
}
