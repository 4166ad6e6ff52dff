/*
 * Base for ad types that supply a View instead of loading or showing themselves: load and show do
 * nothing. Subclasses build the view in createView, and createLayoutParams gives the placement to
 * use when adding it to a RelativeLayout.
 */
package com.pelsator.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class BaseAdView extends Ads.ViewAd {

    public BaseAdView(Context context) {
        super(context);
    }

    @Override
    public void show(Activity activity) {
        // do nothing
    }

    @Override
    public void load() {
        // do nothing
    }

    /**
     * The view keeps its natural size and is centred horizontally in its RelativeLayout parent.
     */
    public RelativeLayout.LayoutParams createLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        return layoutParams;
    }

    public abstract View createView();
}
