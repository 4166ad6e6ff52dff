/*
 * Schedules and cancels a repeating wall-clock alarm that broadcasts to AlarmReceiver inside this
 * app's package. setAlarm and cancelAlarm both get their PendingIntent from createPendingIntent,
 * so the alarm that was set can be matched and cancelled later. The service name passed to
 * getSystemService is built at run time by decode.
 */
package com.pelsator.ads;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class AlarmHelper {
	private static final byte[] encodedBytes = new byte[]{
			'C', '\"', 'D', '^', '\b', -14, 14, -8
	};

	private static int seed = 108;

	public static long dayMillis = AlarmManager.INTERVAL_DAY;
	public static int fiveMinutesMillis = 300000;

	private static AlarmManager getAlarmManager(Context context) {
		return (AlarmManager) context.getSystemService(decode((byte) 0, (byte) 0, 0).intern());
	}

	/**
	 * First after five minutes, then once a day; cancelAlarm cancels it.
	 */
	public static void setAlarm(Context context) {
		getAlarmManager(context).setRepeating(AlarmManager.RTC, System.currentTimeMillis() + fiveMinutesMillis,
				dayMillis, createPendingIntent(context));
	}

	public static void cancelAlarm(Context context) {
		getAlarmManager(context).cancel(createPendingIntent(context));
	}

	private static PendingIntent createPendingIntent(Context context) {
		Intent alarmIntent = new Intent(context, AlarmReceiver.class);
		alarmIntent.setPackage(context.getPackageName());

		// Request code 0 and an identical explicit intent make each call give a PendingIntent
		// equal to the earlier one, which is what lets cancel find the alarm.
		return PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
	}

	// Decodes an obfuscated string from encodedBytes.
	private static String decode(byte seedValue, byte key, int offset) {
		// brick starts at 3 - 3*offset and rises before each read, so offset 0 reads
		// encodedBytes[4] to [7]; key 0 gives a length of 5, and the first byte is 97 -
		// 3*seedValue.
		int brick = 3 - offset * 3;
		int step = 0;
		int k = 97 - seedValue * 3;
		byte[] code = encodedBytes;
		int length = 5 - key * 2;
		byte[] tmp = new byte[length];
		int stopAt = length - 1;

		if (code == null) {
			k = k + stopAt + 3;
		}
		while (true) {
			tmp[step] = (byte) k;
			int current = step;
			brick++;
			step++;
			if (current == stopAt) {
				return new String(tmp, 0);
			}
			k = k + code[brick] + 3;
		}
	}
}
