package com.pelsator.ads;

import java.util.List;

public interface AdFilter {
    /**
     * Returns true to drop the batch.
     */
    boolean interceptAds(NativeAdAdapter adapter, List ads);
}
