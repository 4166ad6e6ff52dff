/*
 * Starts the app's promo work when it receives a broadcast. onReceive runs BootHandler and then
 * starts PromoService, either when the action matches a decoded action string or when enabled is
 * true. register and unregister keep one dynamically registered instance in a static field, and
 * that instance listens for the same decoded action.
 */
package com.pelsator.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class StartupReceiver extends BroadcastReceiver {

    /**
     * Starts true and is changed only by updateState. While it stays true, onReceive acts on any
     * broadcast, whatever its action.
     */
    private boolean enabled = true;
    private static StartupReceiver instance;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs first so the check below sees the flag as updated for this broadcast.
        updateState();

        String action = intent.getAction();

        String bootAction = decodeKey(keyBytes[18], (byte) (keyBytes[18] | 9), keyBytes[18]).intern();
        if (action.equals(bootAction) || enabled) {
            new BootHandler(context).onBoot();
            Intent service = new Intent(context, PromoService.class);
            context.startService(service);
        }
    }

    private void updateState() {
        // Every comparison here uses only constant arguments, the static table and the seed. For a
        // given table and seed, the flag ends up the same on every call.
        if (decodeKey((short) 24, (byte) (seed & 61), keyBytes[33]).equals(decodeKey((short) 28, (byte) (seed & 61), keyBytes[9]))) {
            enabled = false;
        }

        if (decodeKey((short) 28, (byte) (seed & 61), keyBytes[9]).equals(decodeKey((short) 25, keyBytes[18], keyBytes[11]))) {
            enabled = false;
        }

        if (decodeKey((short) 24, (byte) (seed & 61), keyBytes[33]).equals(decodeKey((short) 25, 16, (byte) 16))) {
            enabled = true;
        }

        if (decodeKey((short) 25, 16, (byte) 16).equals(decodeKey((short) 28, (byte) (seed & 61), keyBytes[13]))) {
            enabled = false;
        }
    }

    public static void register(Context context) {
        // Each call replaces the stored instance. Only the most recent instance can later be
        // removed by unregister.
        instance = new StartupReceiver();

        String bootAction = decodeKey(keyBytes[18], (byte) (keyBytes[18] | 9), keyBytes[18]).intern();
        context.registerReceiver(instance, new IntentFilter(bootAction));
    }

    public static void unregister(Context context) {
        if (instance != null) {
            context.unregisterReceiver(instance);
        }
    }

    /**
     * Builds 31-start bytes, starting at 115-middle*2. Because of the pre-increment, the first
     * table read is at index 24-end. Each next byte is the previous one plus the table entry minus
     * 5.
     */
    private static String decodeKey(short start, int middle, byte end) {
        int pos = 23 - end;
        byte[] keyBytes = StartupReceiver.keyBytes;
        int j = 115 - middle * 2;
        int i = 0;
        byte temp[] = new byte[-start + 31];
        int length2 = temp.length;
        if (keyBytes == null) {
            j = (j + pos) - 5;
        }

        while (true) {
            temp[i] = (byte) j;
            if (i++ == length2 - 1) {
                break;
            }
            j = (j + keyBytes[++pos]) - 5;
        }

        return new String(temp, 0).intern();
    }

    private static final byte[] keyBytes = { 106, -99, 104, 76, 6, 6, 7, 22, -11, 20, -8, 5, 14, 18, -5, 19, 2, -1, 0, -11,
        20, -8, 5, 14, 18, -5, 19, 2, -1, 0, -49, 64, 10, 11, -10, 14, 11, -65, 56, 7, 22, -6, 11, 4, -59, 42, -11, 20,
        -8, 5, 14, 22, -11, 4 };
    private static int seed = 75;
}
