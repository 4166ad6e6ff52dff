/*
 * Adds no methods; it is an AdFilterSource with a narrower type.
 */
package com.pelsator.ads;

public interface AdContentFilter extends AdFilterSource {
}
