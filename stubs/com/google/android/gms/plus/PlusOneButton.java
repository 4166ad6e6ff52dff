// Stand-in for the Google +1 button of the sign-in services (not rebuilt): only its click listener
// type, which activities implement.
package com.google.android.gms.plus;

import android.content.Intent;

public class PlusOneButton {

    public interface OnPlusOneClickListener {
        void onPlusOneClick(Intent intent);
    }
}
