package com.pelsator.tpa;

/**
 * The ad modes that an intent or a request code names: nb asks for a rating, cs for a +1.
 */
public enum fi {
    nb, cs
}
