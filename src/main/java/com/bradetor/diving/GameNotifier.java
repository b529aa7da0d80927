/*
 * Schedules local reminder notifications through AlarmManager and posts them when the alarm
 * broadcast comes back to this receiver. add and addRepeating register a broadcast PendingIntent
 * built by generatePendingIntent, which carries the slot number as the "Type" extra. onReceive
 * reads that extra, picks the text for the slot and posts a notification that opens MainActivity.
 * clear dismisses the app's notifications and cancels the alarm of every slot, so a reminder
 * appears only if clear has not run before its time.
 */
package com.bradetor.diving;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.Random;

/**
 * You must notify user that the game has reward (free chest) or something maybe the user interested in.
 *
 */
public class GameNotifier extends BroadcastReceiver {

    /**
     * Each type is also the PendingIntent request code and the notification id, so every reminder
     * slot has its own alarm and replaces only its own notification. MainActivity.onPause
     * schedules the five HOURS_LATER slots.
     */
    static final int HOURS_LATER_2 = 0;
    static final int HOURS_LATER_23 = 1;
    static final int HOURS_LATER_71 = 2;
    static final int HOURS_LATER_167 = 3;
    static final int HOURS_LATER_719 = 4;
    /**
     * Slot for the daily-bonus text; clear cancels its alarm along with the five reminder slots.
     */
    private static final int FREE_OPEN_CHEST = 5;

    private static final String openChest = "Here is daily bonus time! Come and get a free gift!";

    /**
     * onReceive picks from these with a modulus of 4, so that divisor has to follow any change in
     * the number of entries.
     */
    private static final String content[] = new String[]{
            "Play Real Diving and have a wonderful time!",
            "It's been a long time! Come back and play Real Diving！",
            "Tap here to play and have fun!",
            "New Challenges are waiting for you!",
    };

    /**
     * time is an absolute wall-clock value in milliseconds; with RTC a sleeping device is not
     * woken, and the broadcast arrives when it next wakes. Setting an alarm for an equal
     * PendingIntent replaces the earlier one, so calling this again for a type moves that slot's
     * alarm rather than adding a second.
     */
    public static void add(Context context, int type, long time) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC, time, generatePendingIntent(context, type));
    }

    public static void addRepeating(Context context, int type, long time, long interval) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC, time, interval, generatePendingIntent(context, type));
    }

    /**
     * cancelAll removes every notification this app has posted, not only those from this class.
     */
    public static void clear(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // cancel matches by an equal PendingIntent, so each call rebuilds the request code, target
        // and action used when scheduling; extras play no part in the match.
        am.cancel(generatePendingIntent(context, HOURS_LATER_2));
        am.cancel(generatePendingIntent(context, HOURS_LATER_23));
        am.cancel(generatePendingIntent(context, HOURS_LATER_71));
        am.cancel(generatePendingIntent(context, HOURS_LATER_167));
        am.cancel(generatePendingIntent(context, HOURS_LATER_719));
        am.cancel(generatePendingIntent(context, FREE_OPEN_CHEST));
    }

    /**
     * The request code is the type, which keeps each slot's PendingIntent separate although the
     * intents compare equal; FLAG_UPDATE_CURRENT reuses an existing one and rewrites its Type
     * extra.
     */
    public static PendingIntent generatePendingIntent(Context context, int type) {
        // FLAG_IMMUTABLE exists only from API 23, so older releases use FLAG_UPDATE_CURRENT alone.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            return PendingIntent.getBroadcast(context, type,
                    new Intent(context, GameNotifier.class).setAction(GameNotifier.class.getName())
                            .putExtra("Type", type), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return PendingIntent.getBroadcast(context, type,
                new Intent(context, GameNotifier.class).setAction(GameNotifier.class.getName())
                        .putExtra("Type", type), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // From API 26 a notification is posted to a channel; creating an existing one again changes nothing.
            nm.createNotificationChannel(new NotificationChannel("reminders", "Reminders", NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId("reminders");
        }

        // -1 means the extra was missing; it matches no case and only logs in the default branch.
        int type = intent.getIntExtra("Type", -1);

        // All notifications share this request code 0 PendingIntent, so tapping any of them opens
        // MainActivity.
        PendingIntent contentIntent;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            contentIntent =
            PendingIntent.getActivity(context, 0,
                        new Intent(context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            contentIntent =
                PendingIntent.getActivity(context, 0,
                            new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        }
        switch (type) {
            case HOURS_LATER_2:
            case HOURS_LATER_23:
            case HOURS_LATER_71:
            case HOURS_LATER_167:
            case HOURS_LATER_719:

                // nextInt() % 4 lies in -3..3 and Math.abs maps it to 0..3; for example -7 % 4 =
                // -3 selects content[3].
                builder.setSmallIcon(R.drawable.app_icon)
                        .setContentIntent(contentIntent)
                        .setContentTitle("REAL DIVING")
                        .setAutoCancel(true)
                        .setContentText(content[Math.abs(new Random(System.currentTimeMillis()).nextInt() % 4)]);

                // Using type as the id replaces an older notification of the same slot;
                // setAutoCancel dismisses it once tapped.
                nm.notify(type, builder.build());
                break;

            case FREE_OPEN_CHEST:
                builder.setSmallIcon(R.drawable.app_icon)
                        .setContentIntent(contentIntent)
                        .setContentTitle("REAL DIVING")
                        .setAutoCancel(true)
                        .setContentText(openChest);
                nm.notify(type, builder.build());
                break;
            default:
                Log.e("MyLog", "Game notifier type error: type not exist " + type);
                break;
        }
    }


}
