/*
 * Lets a listener close the dialog that reported to it.
 */
package com.pelsator.ads;

public interface DialogView {
    void dismiss();
}
