/*
 * Supplies a pager with one page per bitmap in the list given at construction. The list is kept by
 * reference, so the pager sees changes to it only after notifyDataSetChanged. Each page's
 * ImageView serves as both the view and its key object.
 */
package com.pelsator.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Pages through screenshots, one ImageView each.
 */
public class ScreenshotAdapter extends PagerAdapter {

    private final Context context;
    private final List<Bitmap> screenshots;

    public ScreenshotAdapter(Context context, List<Bitmap> screenshots) {
        this.context = context;
        this.screenshots = screenshots;
    }

    @Override
    public int getCount() {
        return screenshots.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setImageBitmap(screenshots.get(position));
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes exactly the view that instantiateItem added for this page.
        container.removeView((View) object);
    }
}
