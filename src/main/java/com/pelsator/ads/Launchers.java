/*
 * Groups the launcher types. Each LauncherBase keeps the context it was built with and is attached
 * to an activity later.
 */
package com.pelsator.ads;

import android.app.Activity;
import android.content.Context;

public class Launchers {

    public static abstract class LauncherBase {
        protected Context context;

        public LauncherBase(Context context) {
            this.context = context;
        }

        public abstract void attach(Activity activity);
    }
}
