package com.pelsator.ads;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import java.util.Random;

/**
 * Posts a single rating-request notification that opens the given activity class when tapped. The
 * message text is drawn at random from one of two string arrays, picked by the feature flag.
 */
public final class RatingNotifier {

    private Context context;

    public RatingNotifier(Context context) {
        this.context = context;
    }

    public void showNotification(Class<?> clazz, boolean feature) throws Exception {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(pickMessage(feature));
        builder.setOngoing(false);
        builder.setAutoCancel(true);

        // The request code comes from EnumCodes.codeOf on the static field nb of the class
        // ClassLookup.find returns for that name. The same value is also put in the intent as the
        // "rci" extra.
        int requestCode = EnumCodes.codeOf((Enum<?>) ClassLookup.find("com.pelsator.tpa.fi").getField("nb").get(null));

        Intent intent = new Intent(context, clazz);
        intent.putExtra("rci", EnumCodes.codeOf((Enum<?>) ClassLookup.find("com.pelsator.tpa.fi").getField("nb").get(null)));

        // FLAG_UPDATE_CURRENT reuses a matching pending intent and replaces its extras with those
        // of this intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        NotificationManager notifManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 means each call replaces the previous notification instead of adding
        // another.
        notifManager.notify(0, builder.build());
    }

    private String pickMessage(boolean feature) {
        // Seeded with the current time. An empty string array would make nextInt(0) throw
        // IllegalArgumentException.
        Random random = new Random(System.currentTimeMillis());
        String[] options;

        if (feature) {
            options = context.getResources().getStringArray(R.array.unlock_rating_notifications);
        } else {
            options = context.getResources().getStringArray(R.array.rating_notifications);
        }

        return options[random.nextInt(options.length)];
    }
}
