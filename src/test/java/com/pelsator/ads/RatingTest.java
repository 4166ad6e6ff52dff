/*
 * Checks the rating flow under Robolectric: a notification from RatingNotifier opens the activity,
 * whose RatingDialog is answered once and not shown again for the same intent, while an "rci"
 * extra on onNewIntent brings up the dialog without a notification, a positive answer opens the
 * store page, and a +1 click starts an activity for a result.
 */
package com.pelsator.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.pelsator.tpa.fi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RatingTest {

    /** The library's caller supplies the activity. */
    public static class RatedActivity extends BaseActivity2 {
        /**
         * Does nothing, so any dialog or started activity seen in the tests comes from
         * BaseActivity2 and what it calls.
         */
        @Override
        public void initPresenter(Bundle savedInstanceState, Presenter presenter) {
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Posts a notification through RatingNotifier and returns it; the count must be exactly one
     * even on the second call, so a new notification has to replace the earlier one rather than
     * add to it.
     */
    private Notification notify(boolean feature) throws Exception {
        new RatingNotifier(app).showNotification(RatedActivity.class, feature);
        Notification[] posted = new Notification[0];
        posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().toArray(posted);
        assertEquals(1, posted.length);
        assertEquals(app.getString(R.string.app_name), shadowOf(posted[0]).getContentTitle());
        return posted[0];
    }

    @Test
    public void notificationOpensTheActivityWhichAsksForARatingOnce() throws Exception {
        Notification notification = notify(false);
        assertTrue(Arrays.asList(app.getResources().getStringArray(R.array.rating_notifications))
                .contains(shadowOf(notification).getContentText().toString()));
        notification = notify(true);
        assertTrue(Arrays.asList(app.getResources().getStringArray(R.array.unlock_rating_notifications))
                .contains(shadowOf(notification).getContentText().toString()));

        // getSavedIntent gives the Intent wrapped in the notification's PendingIntent, so the
        // activity starts just as a tap would start it.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        ActivityController<RatedActivity> controller = Robolectric.buildActivity(RatedActivity.class, opened).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog instanceof RatingDialog && dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the work that the click queued on the main looper, so the asserts below see its
        // outcome.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(RatingPrefs.isRated(app));
        // A negative answer still counts as rated, but it opens no store page.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        // Clearing the recorded dialog lets the null check below tell whether the same intent,
        // delivered again, shows a new one.
        ShadowAlertDialog.reset();
        controller.newIntent(opened);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void goodRatingOpensTheOwnStorePageAndPlusOneAsksForAResult() {
        RatedActivity activity = Robolectric.buildActivity(RatedActivity.class).setup().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The "rci" extra carries the request code for fi.nb, which is enough to bring up the
        // rating dialog with no notification.
        activity.onNewIntent(new Intent().putExtra("rci", ActivityPresenter.toRequestCode(fi.nb)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RatingPrefs.isRated(activity));
        assertEquals(HtmlParser.detailsUrl + app.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());

        Intent plusOne = new Intent("plus.one");
        activity.onPlusOneClick(plusOne);
        // The +1 click must use fi.cs's request code, and that code must differ from the rating
        // code so that the two requests stay apart.
        assertEquals(ActivityPresenter.toRequestCode(fi.cs), shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertFalse(ActivityPresenter.toRequestCode(fi.cs) == ActivityPresenter.toRequestCode(fi.nb));
    }
}
