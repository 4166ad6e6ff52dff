/*
 * A unit of work run against a context, allowed to throw.
 */
package com.pelsator.ads;

import android.content.Context;

public interface Task {
    void run(Context context) throws Exception;
}
