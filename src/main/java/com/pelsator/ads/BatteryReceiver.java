/*
 * Single shared battery broadcast receiver that caches the charge level, the charge status and the
 * drawable id chosen for them. It pushes that icon and a percent text to the widget through
 * izCL.update, and tells registered listeners after each broadcast. The icon id comes from the
 * PlayerFactory player picked by the charging or default trigger and looked up by percent.
 * refreshState fills the cache from the sticky battery intent without waiting for a broadcast, and
 * pulseState decides whether the percent text is shown.
 */
package com.pelsator.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.akkuwidget.zigarette.widget.izCL;

import java.util.ArrayList;
import java.util.List;

public class BatteryReceiver extends BroadcastReceiver {

	/**
	 * Created lazily in getInstance, which is synchronized so that concurrent first calls still
	 * share one instance.
	 */
	private static BatteryReceiver instance;

	private List<Listener> listeners = new ArrayList<>();
	private int batteryLevel = 0;
	private int iconResId = 0;
	private int chargeStatus = 0;
	private PlayerFactory iconResolver = new PlayerFactory();
	private int pulseState = 0;

	private BatteryReceiver() {

	}

	public static synchronized BatteryReceiver getInstance() {
		if (instance == null) {
			instance = new BatteryReceiver();
		}
		return instance;
	}

	public int getBatteryLevel() {
		return batteryLevel;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// A pulse lasts only until the next broadcast: any broadcast clears it before the new
		// state is handled.
		if (isPulsing()) {
			togglePulse();
		}

		if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
			chargeStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

			boolean isCharging = chargeStatus == BatteryManager.BATTERY_STATUS_CHARGING
					|| chargeStatus == BatteryManager.BATTERY_STATUS_FULL;

			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			// Example: level 37 on scale 50 gives 37/50*100 = 74; the float division keeps the
			// fraction until rounding.
			batteryLevel = Math.round(((float) level / scale) * 100);

			iconResId = iconResolver.createPlayer(isCharging ? PlayerFactory.Trigger.CHARGING : PlayerFactory.Trigger.DEFAULT).valueAt(batteryLevel);

			updateWidget(context, iconResId);

		} else if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
			// Only the cached icon changes here; the widget keeps the old icon until refresh or a
			// later update pushes the new one.
			iconResId = iconResolver.createPlayer(PlayerFactory.Trigger.CHARGING).valueAt(batteryLevel);

		} else if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {
			iconResId = iconResolver.createPlayer(PlayerFactory.Trigger.DEFAULT).valueAt(batteryLevel);

			updateWidget(context, iconResId);
		}

		// Listeners are told about every action, including ones that match none of the branches
		// above.
		notifyListeners(context);
	}

	private void notifyListeners(Context context) {
		for (Listener listener : listeners) {
			listener.onBatteryChanged(context, this);
		}
	}

	public int queryBatteryLevel(Context context) {
		IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// A null receiver only returns the current sticky battery intent and registers nothing.
		Intent batteryStatusIntent = context.getApplicationContext().registerReceiver(null, batteryLevelFilter);

		// A missing level extra defaults to -1, which gives -1 as the percent.
		int level = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		return Math.round(((float) level / scale) * 100);
	}

	public int queryChargeStatus(Context context) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
		intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
		intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);

		Intent batteryStatus = context.getApplicationContext().registerReceiver(null, intentFilter);
		// Returns the EXTRA_STATUS of the returned intent, or -1 if that extra is absent.
		return batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
	}

	public void refresh(Context context) {
		updateWidget(context, iconResId);
	}

	public void updateWidget(Context context, int id) {
		izCL.update(context, getPercentText(), id);
	}

	public boolean isPulsing() {
		return pulseState == 1;
	}

	public void togglePulse() {
		pulseState = pulseState == 0 ? 1 : 0;
	}

	/**
	 * Rebuilds cached state from the sticky broadcast without waiting for one. If the resolver
	 * yields 0, the battery_unknown drawable is used instead.
	 */
	public void refreshState(Context context) {
		batteryLevel = queryBatteryLevel(context);
		chargeStatus = queryChargeStatus(context);

		boolean isCharging = chargeStatus == BatteryManager.BATTERY_STATUS_CHARGING
				|| chargeStatus == BatteryManager.BATTERY_STATUS_FULL;

		iconResId = iconResolver.createPlayer(isCharging ? PlayerFactory.Trigger.CHARGING : PlayerFactory.Trigger.DEFAULT).valueAt(batteryLevel);
		if (iconResId == 0) {
			iconResId = R.drawable.battery_unknown;
		}
	}

	public String getPercentText() {
		// When not pulsing, the widget gets an empty string, so the percentage is hidden.
		return isPulsing() ? batteryLevel + "%" : "";
	}

	public void addListener(Listener listener) {
		// Duplicates are ignored, so a listener added twice is still called once per broadcast.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener (Listener listener) {
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	public interface Listener {

		void onBatteryChanged(Context context, BatteryReceiver batteryReceiver);

	}

}
