/*
 * Builds the dialog from three string resources and gives each button its own click handler.
 * answer creates that handler by capturing the listener and one RatingResult. On a click, the
 * listener gets the result together with this dialog as a DialogView, so it can dismiss the
 * dialog.
 */
package com.pelsator.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks for a rating with one button per result and hands the answer to its listener.
 */
public class RatingDialog extends AlertDialog implements DialogView {

    public enum RatingResult {
        GOOD, BAD
    }

    public interface RatingListener {
        void onRatingResult(DialogView view, RatingResult result);
    }

    public RatingDialog(Context context, RatingListener listener) {
        super(context);
        setMessage(context.getString(R.string.rating_title));
        setButton(BUTTON_POSITIVE, context.getString(R.string.rating_good), answer(listener, RatingResult.GOOD));
        setButton(BUTTON_NEGATIVE, context.getString(R.string.rating_bad), answer(listener, RatingResult.BAD));
    }

    private OnClickListener answer(final RatingListener listener, final RatingResult result) {
        return new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onRatingResult(RatingDialog.this, result);
            }
        };
    }
}
