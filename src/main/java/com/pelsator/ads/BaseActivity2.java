/*
 * Base Activity that owns an ActivityPresenter and forwards lifecycle, new-intent and back events
 * to it. It answers the ad-mode callbacks by offering a rating dialog until the user has rated.
 * Subclasses finish setup in initPresenter, which runs only after the presenter is attached and
 * initialized.
 */
package com.pelsator.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.plus.PlusOneButton;
import com.pelsator.tpa.fi;

/**
 * Base activity that drives a {@link Presenter} through its lifecycle.
 */
public abstract class BaseActivity2 extends Activity implements AdCallback, RatingDialog.RatingListener, PlusOneButton.OnPlusOneClickListener {
    protected Presenter presenter;

    public abstract void initPresenter(Bundle savedInstanceState, Presenter presenter);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new ActivityPresenter(this, savedInstanceState);
        presenter.attach(this);
        presenter.init();

        initPresenter(savedInstanceState, presenter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        presenter.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        presenter.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // Presenter cleanup runs before the Activity's own destroy step.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back closes the Activity only if the presenter does so itself.
        presenter.onBackPressed();
    }

    @Override
    public void onRatingResult(DialogView view, RatingDialog.RatingResult result) {
        // Every result, good or not, marks the app as rated, so onAdMode does not show the dialog
        // again.
        RatingPrefs.markRated(this);
        view.dismiss();

        if (result.equals(RatingDialog.RatingResult.GOOD)) {
            RatingRequester.request(this);
        }
    }

    @Override
    public void onPlusOneClick(Intent intent) {
        startActivityForResult(intent, ActivityPresenter.toRequestCode(fi.cs));
    }

    @Override
    public void onAdMode(Enum type) {
        // The cast throws ClassCastException for an Enum of any other type.
        switch ((fi) type) {
            case nb:
                if (!RatingPrefs.isRated(this)) {
                    new RatingDialog(this, this).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onInitialized() {
    }

}
