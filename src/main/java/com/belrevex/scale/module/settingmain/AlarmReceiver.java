/*
 * Handles the reminder alarm broadcast: it checks whether this app's package owns the front task
 * and shows a toast only in that case, then posts a status bar notification whose tap opens
 * SplashActivity. The notification is posted under one fixed id, so a new alarm replaces the
 * earlier reminder instead of adding another.
 */
package com.belrevex.scale.module.settingmain;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.belrevex.scale.R;
import com.belrevex.scale.core.LogUtil;
import com.belrevex.scale.module.home.SplashActivity;

import java.util.List;

/**
 * 定时提醒闹钟到达时的广播接收器
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int subUserId = intent.getIntExtra("UserId", 0);
        ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The list holds only this app's own tasks, and is empty when it has none in front.
        List<ActivityManager.RunningTaskInfo> tasks = activityMgr.getRunningTasks(1);
        String pkg = tasks.isEmpty() ? null : tasks.get(0).topActivity.getPackageName();
        LogUtil.info("AlarmReceiver", "闹钟时间到");
        // Case-insensitive match against the app's own package. A null package means no front task
        // and takes the other branch; the notification below is posted in both branches.
        if (pkg != null && pkg.equalsIgnoreCase("com.belrevex.scale")) {
            LogUtil.info("AlarmReceiver", "在我们的应用中");
            Toast.makeText(context, context.getString(R.string.alarm_clock_rang), Toast.LENGTH_LONG).show();
        } else {
            LogUtil.info("AlarmReceiver", "在别人的应用中");
        }

        try {
            Intent intentAlarm = new Intent(context, SplashActivity.class);
            intentAlarm.putExtra("ACTIVITY_NAME", "AlarmReceiver");
            // NEW_TASK is needed because a receiver's context is not an activity; CLEAR_TOP drops
            // activities above an existing splash instance.
            intentAlarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_CANCEL_CURRENT discards an earlier pending intent with request code 0 for this
            // target, so a tap carries the extras just set.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intentAlarm, PendingIntent.FLAG_CANCEL_CURRENT);
            NotificationManager nMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Clears the previous reminder under the same id before posting the new one.
            nMgr.cancel(R.string.app_name);
            String header = context.getString(R.string.time_to_measure);
            Notification notify = new Notification(R.drawable.logo_notify, header, System.currentTimeMillis());
            notify.defaults = Notification.DEFAULT_ALL;
            // Plain assignment, so after the next two lines exactly auto-cancel, no-clear and
            // show-lights are set. Auto-cancel removes the notification on tap, and no-clear keeps
            // it through a clear-all.
            notify.flags = Notification.FLAG_AUTO_CANCEL;
            notify.flags |= Notification.FLAG_NO_CLEAR;
            notify.flags |= Notification.FLAG_SHOW_LIGHTS;
            notify.setLatestEventInfo(context, context.getString(R.string.app_name), header, contentIntent);
            nMgr.notify(R.string.app_name, notify);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
