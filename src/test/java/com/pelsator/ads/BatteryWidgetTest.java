/*
 * Drives the battery receiver and the placed widget with battery and power broadcasts, and checks
 * which text and frame image the widget shows. The receiver is one shared instance, so the level
 * carries over from one broadcast to the next, and the broadcast test turns pulsing off before it
 * starts. shown joins the widget's text, a space and the resource id its image was created from,
 * and every expectation takes that form. The last test checks the level-to-frame split of
 * PlayerFactory directly.
 */
package com.pelsator.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.akkuwidget.zigarette.widget.izCL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatteryWidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final BatteryReceiver receiver = BatteryReceiver.getInstance();

    private static Intent battery(int level, int scale, int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale).putExtra(BatteryManager.EXTRA_STATUS, status);
    }

    private static String shown(View widget) {
        int image = shadowOf(((ImageView) widget.findViewById(R.id.widget_image)).getDrawable()).getCreatedFromResId();
        return ((TextView) widget.findViewById(R.id.widget_text)).getText() + " " + image;
    }

    @Test
    public void broadcastsPickFramesAndUpdateThePlacedWidget() {
        // Turns pulsing off if an earlier use of the shared receiver left it on, so the test
        // starts from a known state.
        if (receiver.isPulsing()) {
            receiver.togglePulse();
        }
        final List<Integer> heard = new ArrayList<Integer>();
        // Records the level that the receiver reports on each notification.
        BatteryReceiver.Listener listener = (context, batteryReceiver) -> heard.add(batteryReceiver.getBatteryLevel());
        receiver.addListener(listener);
        // The same listener is added twice. Five broadcasts still give five entries, so it is
        // heard once per broadcast.
        receiver.addListener(listener);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(izCL.class, R.layout.battery_widget);

        // 45 of 50 is 90 percent. With the four DEFAULT frames, 90 * 4 / 101 = 3 picks the fourth
        // frame, image_4, and the text stays empty.
        receiver.onReceive(app, battery(45, 50, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertEquals(" " + R.drawable.image_4, shown(widgets.getViewFor(id)));
        // 10 of 100 while charging uses the three CHARGING frames: 10 * 3 / 101 = 0, the first
        // one.
        receiver.onReceive(app, battery(10, 100, BatteryManager.BATTERY_STATUS_CHARGING));
        assertEquals(" " + R.drawable.charging_1, shown(widgets.getViewFor(id)));

        // Unplugging keeps the level at 10 and goes back to the DEFAULT frames, 10 * 4 / 101 = 0.
        // Plugging in alone, as the next check expects, leaves that image.
        receiver.onReceive(app, new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertEquals(" " + R.drawable.image_1, shown(widgets.getViewFor(id)));
        receiver.onReceive(app, new Intent(Intent.ACTION_POWER_CONNECTED));
        assertEquals(" " + R.drawable.image_1, shown(widgets.getViewFor(id)));

        // A click on the widget root, once the main looper has run, shows the level as text
        // together with the first charging frame.
        widgets.getViewFor(id).findViewById(R.id.widget_root).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10% " + R.drawable.charging_1, shown(widgets.getViewFor(id)));
        receiver.onReceive(app, new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertEquals(" " + R.drawable.image_1, shown(widgets.getViewFor(id)));

        receiver.removeListener(listener);
        // 90 from the first broadcast, then 10 for each of the four later ones.
        assertEquals("[90, 10, 10, 10, 10]", heard.toString());
    }

    @Test
    public void refreshStateReadsTheStickyBroadcastOrFallsBack() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(izCL.class, R.layout.battery_widget);
        // A full battery at 100 of 100 is read from the sticky broadcast. 100 * 3 / 101 = 2 picks
        // the last of the three charging frames.
        app.sendStickyBroadcast(battery(100, 100, BatteryManager.BATTERY_STATUS_FULL));
        // refreshState reads the sticky state and refresh updates the widget; the widget is
        // checked only after both calls.
        receiver.refreshState(app);
        receiver.refresh(app);
        assertEquals(100, receiver.getBatteryLevel());
        assertEquals(" " + R.drawable.charging_3, shown(widgets.getViewFor(id)));

        // A sticky battery broadcast without extras takes the fallback path, and the widget then
        // shows the image with the id written in the expectation.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        receiver.refreshState(app);
        receiver.refresh(app);
        assertEquals(" " + 0x7f020055, shown(widgets.getViewFor(id)));
    }

    @Test
    public void framesAreSplitOverTheLevels() {
        // The sets ignore duplicate ids, so DEFAULT has four distinct frames and CHARGING has
        // three.
        assertEquals(4, new java.util.HashSet<Integer>(StateResources.getStateIds(PlayerFactory.Trigger.DEFAULT)).size());
        assertEquals(3, new java.util.HashSet<Integer>(StateResources.getStateIds(PlayerFactory.Trigger.CHARGING)).size());
        PlayerFactory.Player player = new PlayerFactory().createPlayer(PlayerFactory.Trigger.DEFAULT);
        // With four frames, level * 4 / 101 gives 0 for level 0, 1 for 26 (25 would still give 0)
        // and 3 for 100.
        assertEquals(R.drawable.image_1, player.valueAt(0));
        assertEquals(R.drawable.image_2, player.valueAt(26));
        assertEquals(R.drawable.image_4, player.valueAt(100));
        // A level below 0 gives 0, and so does SOUND, which has no frames, even at an in-range
        // level.
        assertEquals(0, player.valueAt(-1));
        assertEquals(0, new PlayerFactory().createPlayer(PlayerFactory.Trigger.SOUND).valueAt(50));
    }
}
