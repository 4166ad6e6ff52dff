/*
 * Decides in checkAndRun whether to start PromoService directly or to send a request to
 * AdResultService. It also listens on the in-process broadcast bus for two actions: one stops the
 * promo and the other starts it. State lives in default shared preferences under "dsf" (dismissed)
 * and "pas" (pending), plus a static disabled flag read from a boolean resource in the
 * constructor. Action names and extra keys are built at run time by decodeString from
 * ACTION_BYTES. replyTo builds the intent that onReceive accepts on its start path.
 */
package com.pelsator.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

public class CrossPromoReceiver extends BroadcastReceiver {

    private static int KEY_SEED = 109;
    private static final byte[] ACTION_BYTES =
            new byte[] {85, 51, 100, -66, -5, 10, -18, -1, -8, 38, -19, 3, 26, 3, 27, 5, 5, 43, -42};
    /**
     * Static, so the value set by the latest constructor is also what the static isDismissed sees.
     */
    private static boolean disabled = false;
    private Context context;
    /**
     * Two is only the initial capacity; the constructor adds five conditions.
     */
    private List<PromoCondition> conditions = new ArrayList<>(2);

    public CrossPromoReceiver(Context context) throws
            Exception {
        this.context = context;
        // If this resource lookup throws, construction fails before the receiver is registered.
        disabled = context.getResources().getBoolean(R.bool.ib);
        conditions.add(new CrossPromoCondition());
        conditions.add(new ServiceCondition());
        conditions.add(new NetworkCondition());
        conditions.add(new InstallCondition());
        conditions.add(new TimeCondition());
        // Registration goes through LocalBroadcastManager, so onReceive only gets broadcasts sent
        // through that manager within this process.
        this.registerReceiver(context);
    }

    public void onPromoAction(String action) {
        sendPromoAction(this.context, action);
    }

    /**
     * With the flag set, the promo starts at once. If the device is blocked or nothing is pending,
     * AdResultService is asked instead. When something is pending and the device is unblocked, the
     * promo starts only if no condition passes.
     */
    public void checkAndRun() {
        if (disabled) {
            startPromo(context);
        } else if (isBlocked(context) || !isPending(context)) {
            startService(context);
        } else {
            if (!meetsConditions(this.context)) {
                startPromo(context);
            }
        }
    }

    private void startPromo(Context context) {
        PromoService.start(context);
    }

    private boolean isBlocked(Context context) {
        return CrossPromoPrefs.isBlocked(context);
    }

    private boolean isPending(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("pas", false);
    }

    /**
     * False while disabled, whatever value is stored.
     */
    public static boolean isDismissed(Context context) {
        return !disabled && PreferenceManager
                .getDefaultSharedPreferences(context)
                .getBoolean("dsf", false);
    }

    public static void markDismissed(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putBoolean("dsf", true).apply();
    }

    private void registerReceiver(Context context) throws
            Exception {
        LocalBroadcastManager local = LocalBroadcastManager
                .getInstance(context);
        IntentFilter filter = new IntentFilter();
        // These are the same two actions that onReceive compares against.
        filter.addAction(decodeString((byte) ACTION_BYTES[11], (byte) ACTION_BYTES[15], (byte) -ACTION_BYTES[7]));
        filter.addAction(
                decodeString((byte) (ACTION_BYTES[11] - 1), (byte) -ACTION_BYTES[8], (byte) -ACTION_BYTES[7]));
        local.registerReceiver(this, filter);
    }

    private void startService(Context context) {
        Intent intent =
                new Intent(context,
                        AdResultService.class);
        // onReceive expects this same decoded value under the extra key of its second action, and
        // replyTo carries it back.
        intent.setAction(decodeString((byte) ACTION_BYTES[11], (byte) ACTION_BYTES[11], (byte) -ACTION_BYTES[7]));
        context.startService(intent);
    }

    private void sendPromoAction(Context context, String action) {
        Intent intent =
                new Intent(context,
                        AdResultService.class);
        // Sends the caller's action string to AdResultService under a decoded extra key, using a
        // third decoded action.
        intent.setAction(decodeString((byte) ACTION_BYTES[11], (byte) (ACTION_BYTES[11] - 3), (byte) -ACTION_BYTES[7]));
        byte keyLength = (byte) (KEY_SEED & 0x16);
        byte keyOffset = (byte) -ACTION_BYTES[7];
        intent.putExtra(decodeString(keyLength, keyOffset, (byte) (keyOffset - 1)),
                action);
        context.startService(intent);
    }

    /**
     * Returns true as soon as one condition passes or throws, and false only if all of them fail.
     * Null entries count as failing. Example: with all five checks false it returns false, and
     * checkAndRun then starts the promo.
     */
    private boolean meetsConditions(Context context) {
        if (this.conditions == null) {
            return true;
        }
        for (int i = 0; i < this.conditions.size(); i++) {
            try {
                PromoCondition cond = this.conditions.get(i);
                if (cond != null && !cond.check(context)) {
                    continue;
                }
                return true;
            } catch (Exception e) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        // Any exception, such as a null action or missing extras, is swallowed, so a malformed
        // broadcast changes nothing.
        try {
            String act = intent.getAction();
            // First action: stop PromoService, then record the dismissed and pending flags.
            if (act.equals(decodeString((byte) ACTION_BYTES[11], (byte) ACTION_BYTES[15], (byte) -ACTION_BYTES[7]))) {
                stopPromoService(ctx);
                markDismissed(ctx);
                markPending(ctx);
            } else if (act.equals(decodeString((byte) (ACTION_BYTES[11] - 1), (byte) -ACTION_BYTES[8], (byte) -ACTION_BYTES[7]))) {
                // Second action: the promo starts only if the extra holds the value that
                // startService sets as its action.
                String expected = decodeString((byte) ACTION_BYTES[11], (byte) ACTION_BYTES[11], (byte) -ACTION_BYTES[7]);
                byte keyLength = (byte) (ACTION_BYTES[7] + 1);
                if (expected.equals(
                        intent.getExtras()
                                .getString(decodeString(keyLength, (byte) (keyLength | 0xd), (byte) -ACTION_BYTES[7])))) {
                    PromoService.start(ctx);
                    markPending(ctx);
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * The answer to the request that startService sends: the second listened action, carrying the
     * request's action under the extra key that onReceive reads.
     */
    static Intent replyTo(String requestAction) {
        // These key arguments match the ones onReceive uses to read the extra.
        byte keyLength = (byte) (ACTION_BYTES[7] + 1);
        return new Intent(decodeString((byte) (ACTION_BYTES[11] - 1), (byte) -ACTION_BYTES[8], (byte) -ACTION_BYTES[7]))
                .putExtra(decodeString(keyLength, (byte) (keyLength | 0xd), (byte) -ACTION_BYTES[7]), requestAction);
    }

    public static void stopPromoService(Context context) {
        context.stopService(new Intent(context, PromoService.class));
    }

    private void markPending(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putBoolean("pas", true).apply();
    }

    // decodes a string from the byte table
    private static String decodeString(byte key, short lim, int multOffset) {
        // Builds 6 - key bytes. The first byte is 100 - multOffset * 35, and each later byte adds
        // data[valueLoc] + 7 to the previous one. The table is read from index 17 - lim onward.
        byte []data = ACTION_BYTES;
        int loc = 100 - multOffset * 35;
        byte[] bytes = new byte[6 - key];
        int pos = 0;
        int maxPos = bytes.length - 1;
        int valueLoc = 17 - lim;
        // ACTION_BYTES is a non-null constant, so this branch does not run.
        if (data == null) {
            valueLoc = valueLoc + 1;
            loc = loc + maxPos + 7;
        }
        do {
            bytes[pos] = (byte) loc;
            if (pos == maxPos) break;
            pos++;
            loc = loc + data[valueLoc++] + 7;
        } while (true);
        // The hibyte constructor with 0 turns each byte into its unsigned value as a char, with no
        // charset involved. intern lets equal results share one instance.
        return new String(bytes, 0).intern();
    }

}
