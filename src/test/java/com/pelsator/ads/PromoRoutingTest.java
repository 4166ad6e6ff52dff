/*
 * Runs the promo routing against the real application under Robolectric: which service each path
 * starts, which receivers are registered and removed, the daily alarm, and the conditions that
 * gate the promo. startedServices drains Robolectric's queue of started services, so each
 * assertion sees only the starts since the previous drain, and calls whose result is ignored just
 * clear it. Shared preferences persist between the steps of one test, so the order of steps
 * matters. Tests that need store pages start a loopback server, which stopStore shuts down after
 * each test.
 */
package com.pelsator.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.android.crosspromote.model.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PromoRoutingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by tests that serve store pages.
     */
    private StorePage store;

    @After
    public void stopStore() {
        // Most tests start no server, so there may be nothing to stop.
        if (store != null) {
            store.stop();
        }
    }

    /**
     * Each call empties the queue; names are short and package-relative, such as ".PromoService".
     */
    private List<String> startedServices() {
        List<String> names = new ArrayList<String>();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            names.add(started.getComponent().getShortClassName());
        }
        return names;
    }

    /**
     * Returns the first registered receiver of the given type, or null; tests use null to show
     * that it was unregistered.
     */
    private ShadowApplication.Wrapper registered(Class<?> type) {
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (type.isInstance(wrapper.getBroadcastReceiver())) {
                return wrapper;
            }
        }
        return null;
    }

    private void noNetwork() {
        // A null active network makes the device report no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void startLoadsStateIdsAndStartsBackgroundService() {
        assertTrue(app instanceof CrossPromoApplication);
        assertTrue(StateResources.getStateIds(PlayerFactory.Trigger.DEFAULT).contains(R.drawable.image_1));
        // Application start has already started the background service.
        assertEquals("[.PromoBackgroundService]", startedServices().toString());
    }

    @Test
    public void backgroundServiceRegistersAndChecksThenUndoes() {
        // Because the broadcast is sticky, a receiver that registers later in create still
        // receives it.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50));
        // Clears the start queued at application launch.
        startedServices();
        ServiceController<PromoBackgroundService> service = Robolectric.buildService(PromoBackgroundService.class).create();
        ShadowApplication.Wrapper battery = registered(BatteryReceiver.class);
        assertTrue(battery.getBroadcastReceiver() == BatteryReceiver.getInstance());
        // The filter includes power-connected among exactly three actions.
        assertTrue(battery.getIntentFilter().hasAction(Intent.ACTION_POWER_CONNECTED) && battery.getIntentFilter().countActions() == 3);
        assertTrue(registered(StartupReceiver.class) != null);
        assertEquals("[.AdResultService]", startedServices().toString());

        // Destroying the service unregisters both receivers.
        service.destroy();
        assertNull(registered(BatteryReceiver.class));
        assertNull(registered(StartupReceiver.class));
    }

    @Test
    public void startupReceiverArmsTheAlarmAndStartsThePromo() throws Exception {
        startedServices();
        StartupReceiver.register(app);
        String action = registered(StartupReceiver.class).getIntentFilter().getAction(0);
        app.sendBroadcast(new Intent(action));
        // Idling the main looper delivers the broadcast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[.PromoService]", startedServices().toString());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmHelper.dayMillis, alarm.getIntervalMs());
        // The first trigger lies about five minutes ahead, with a minute allowed for time spent
        // running the test.
        assertTrue(alarm.getTriggerAtMs() - System.currentTimeMillis() > AlarmHelper.fiveMinutesMillis - 60000);
        // The alarm's intent is fired by hand before cancelling, so the cancel only empties the
        // schedule.
        alarm.operation.send(app, 0, null, null, null);
        AlarmHelper.cancelAlarm(app);
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // The intent already sent still arrives and starts the promo again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[.PromoService]", startedServices().toString());
        StartupReceiver.unregister(app);
        assertNull(registered(StartupReceiver.class));
    }

    @Test
    public void promoServiceStoresTheNextAppAndCountsTheRun() throws Exception {
        // One screenshot is served, and the constructor points the details parser at this server.
        store = new StorePage("Next", "next app", 1);
        // handleIntent runs the service's work on this thread.
        Robolectric.buildIntentService(PromoService.class).create().handleIntent();

        App next = new App(app.getResources().getStringArray(R.array.promoted_apps)[0]);
        next.setDetailed(true);
        new AppStore(new AppDatabase(app), new PromoImageCache(app)).loadDetails(next);
        assertTrue(next.isStored());
        // Matches the single screenshot on the served page.
        assertEquals(1, next.getScreenshots().size());
        assertEquals(1, new CrossPromoUpdater(app).getCount());
        assertTrue(new TimeCondition().check(app));
    }

    @Test
    public void checkAndRunRoutesEachCase() throws Exception {
        startedServices();
        // With resources that list no promoted apps and report true only for R.bool.ib, the promo
        // starts directly.
        new CrossPromoReceiver(new Reconfigured(app)).checkAndRun();
        assertEquals("[.PromoService]", startedServices().toString());

        CrossPromoReceiver receiver = new CrossPromoReceiver(app);
        receiver.checkAndRun();
        assertEquals("[.AdResultService]", startedServices().toString());

        // With "pas" set, the promo starts instead of the result service.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pas", true).apply();
        receiver.checkAndRun();
        assertEquals("[.PromoService]", startedServices().toString());

        noNetwork();
        // Without network nothing starts, "pas" notwithstanding.
        receiver.checkAndRun();
        assertEquals("[]", startedServices().toString());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(CrossPromoPrefs.BLOCKED_KEY, true).apply();
        // With the block key set, the result service starts even without network.
        receiver.checkAndRun();
        assertEquals("[.AdResultService]", startedServices().toString());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void promoActionsReachTheReceiverThroughAdResultService() throws Exception {
        // The local broadcasts go to the context that the manager was first built with.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        // Clearing the static instance makes the receiver built next create a fresh manager bound
        // to this test's application.
        instance.setAccessible(true);
        instance.set(null, null);
        CrossPromoReceiver receiver = new CrossPromoReceiver(app);
        Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        // Copies the actions the receiver registered for from the manager's private map.
        List<String> sent = new ArrayList<String>(((Map<String, ?>) actions.get(LocalBroadcastManager.getInstance(app))).keySet());
        // An unrecognized action is tried first, while the promo is still undismissed.
        sent.add(0, "unknown");
        startedServices();

        receiver.checkAndRun();
        // Runs the result service started by checkAndRun; that sets "pas" and starts the promo.
        Robolectric.buildIntentService(AdResultService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[.PromoService]", startedServices().toString());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pas", false));
        assertFalse(CrossPromoReceiver.isDismissed(app));
        receiver.checkAndRun();
        assertEquals("[.PromoService]", startedServices().toString());

        for (String action : sent) {
            receiver.onPromoAction(action);
            // Each promo action leads to one result service start, taken from the queue here.
            Intent toService = shadowOf(app).getNextStartedService();
            Robolectric.buildIntentService(AdResultService.class, toService).create().handleIntent();
            shadowOf(Looper.getMainLooper()).idle();
            if (action.equals("unknown")) {
                assertFalse(CrossPromoReceiver.isDismissed(app));
            }
        }
        // After the real actions the promo counts as dismissed, the promo service has been stopped
        // and nothing else was started.
        assertTrue(CrossPromoReceiver.isDismissed(app));
        assertEquals(PromoService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("[]", startedServices().toString());
    }

    @Test
    public void conditionsPassOnlyWhenTheirRuleHolds() throws Exception {
        assertFalse(new ServiceCondition().check(app));
        ServiceController<PromoService> running = Robolectric.buildService(PromoService.class).create();
        // Passes only while a promo service instance exists.
        assertTrue(new ServiceCondition().check(app));
        running.destroy();
        assertFalse(new ServiceCondition().check(app));

        // Fails while a network is connected and passes once there is none.
        assertFalse(new NetworkCondition().check(app));
        noNetwork();
        assertTrue(new NetworkCondition().check(app));

        assertFalse(new InstallCondition().check(app));
        // An install time one minute short of a day ago makes this condition pass.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - AlarmHelper.dayMillis + 60000;
        assertTrue(new InstallCondition().check(app));

        assertFalse(new TimeCondition().check(app));
        // Zero screenshots keep each update's page simple.
        store = new StorePage("T", "d", 0);
        int threshold = app.getResources().getInteger(R.integer.dil);
        // After exactly the resource's number of updates, the time rule holds but the threshold
        // does not; one more update passes the threshold.
        for (int run = 0; run < threshold; run++) {
            new CrossPromoUpdater(app).update();
        }
        assertTrue(new TimeCondition().check(app));
        assertFalse(new ThresholdCondition().check(app));
        new CrossPromoUpdater(app).update();
        assertTrue(new ThresholdCondition().check(app));

        assertFalse(new CrossPromoCondition().check(app));
        // Marking the promo dismissed makes this condition pass.
        CrossPromoReceiver.markDismissed(app);
        assertTrue(new CrossPromoCondition().check(app));

        assertTrue(new NotBlockedCondition().check(app));
        ShadowBuild.setDevice("Jelly Bean");
        assertFalse(new NotBlockedCondition().check(app));
        // The device is reset first, so the brand alone makes the next check fail.
        ShadowBuild.setDevice("generic");
        ShadowBuild.setBrand("Google");
        assertFalse(new NotBlockedCondition().check(app));
    }
}
