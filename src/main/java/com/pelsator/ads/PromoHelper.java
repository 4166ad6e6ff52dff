package com.pelsator.ads;

/**
 * Helper that adds nothing to HelperBase beyond a public constructor.
 */
public final class PromoHelper extends HelperBase {
    public PromoHelper() {
        super();
    }
}
