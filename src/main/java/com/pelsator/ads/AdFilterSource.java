/*
 * Declares no methods; it exists only as a shared supertype, such as for AdContentFilter.
 */
package com.pelsator.ads;

public interface AdFilterSource {
}
