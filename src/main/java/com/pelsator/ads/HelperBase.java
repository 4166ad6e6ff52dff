/*
 * Declares no members; subclasses gain only the type from it.
 */
package com.pelsator.ads;

public class HelperBase {
}
