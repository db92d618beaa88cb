/*
 * Numbers notifications from 1 in process memory, so the count restarts with each launch.
 */
package standin.plugin;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.zenrezo.ssdk.plugin.PluginInfo;
import com.zenrezo.ssdk.plugin.PluginMark;
import com.zenrezo.ssdk.plugin.expand.IPush;

import org.json.JSONObject;

/**
 * Stand-in push plugin (type 4) in place of a push service: it posts the game's message as a local
 * notification, now for push_type 1 (immediate) or, for push_type 2 (delay), push_time seconds
 * later through the alarm service and {@link Receiver}. The notification's title is push_topic,
 * its text push_desc; tapping it opens the app.
 */
public class PushStandIn implements IPush {

    private static final String CHANNEL = "ssdk_push";
    private static int nextId = 1;

    private final Activity activity;

    public PushStandIn(Activity activity) {
        this.activity = activity;
    }

    @Override
    public PluginInfo mPluginInfo() {
        return new PluginInfo(PluginMark.TYPE_PUSH, "push stand-in", PushStandIn.class.getName());
    }

    @Override
    public void push(JSONObject jsonObject) {
        String title = jsonObject.optString("push_topic");
        String text = jsonObject.optString("push_desc");
        int id = nextId++;
        if (jsonObject.optInt("push_type", immediate) != delay) {
            post(activity, id, title, text);
            return;
        }
        Intent intent = new Intent(activity, Receiver.class)
                .putExtra("id", id).putExtra("title", title).putExtra("text", text);
        // The id as request code keeps each scheduled alarm's intent apart.
        PendingIntent operation = PendingIntent.getBroadcast(activity, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Android treats this alarm time as inexact and drops the alarm on reboot; push_time 30
        // fires about 30000 ms later.
        alarms.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + jsonObject.optLong("push_time") * 1000, operation);
    }

    static void post(Context context, int id, String title, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating the same channel again leaves the existing one in place.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Game", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_IMMUTABLE));
        manager.notify(id, builder.build());
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    /** Posts a notification that {@link PushStandIn} scheduled, when its time has come. */
    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            post(context, intent.getIntExtra("id", 0), intent.getStringExtra("title"), intent.getStringExtra("text"));
        }
    }
}
