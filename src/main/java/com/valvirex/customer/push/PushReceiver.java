/*
 * Handles broadcasts from the AVOSCloud push SDK. The mi_notification_action broadcast starts the
 * target activity at once. The app's own "<package>.action" broadcast posts a system notification
 * whose tap opens that same target. buildPushIntent, shared by both paths, reads the push payload
 * and picks the target: a type 1 push raises the new_push counter and opens NoticeWebViewActivity,
 * while other types open MainActivity or the launch intent. Any parsing failure falls back to the
 * app's launch intent.
 */
package com.valvirex.customer.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.avos.avoscloud.AVOSCloud;
import com.sydsc.customer.R;
import com.valvirex.customer.App;
import com.valvirex.customer.MainActivity;
import com.valvirex.customer.util.AppConstants;
import com.valvirex.customer.util.Logger;
import com.valvirex.customer.util.PrefsUtil;
import com.valvirex.customer.util.AppUtils;
import com.valvirex.customer.web.NoticeWebViewActivity;

import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals("com.avos.avoscloud.mi_notification_action")) {
            launchFromPush(context, intent);
        } else if (intent.getAction().equals(context.getPackageName() + ".action")) {
            try {
                // The payload is a JSON string in the extra com.avos.avoscloud.Data, and its extra
                // object supplies the title. A missing field throws, is caught below, and no
                // notification is shown.
                JSONObject rootJson = new JSONObject(intent.getExtras().getString("com.avos.avoscloud.Data"));
                Logger.getInstance().debug(rootJson);
                JSONObject json = ((JSONObject) rootJson.get("extra"));
                Intent tempIntent = buildPushIntent(context, intent);
                // FLAG_UPDATE_CURRENT with request code 0 reuses a matching pending intent and
                // replaces its extras, so a tap uses the newest push's url and title.
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        AVOSCloud.applicationContext,
                        0, tempIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                Notification.Builder builder = new Notification.Builder(AVOSCloud.applicationContext).setSmallIcon(R.mipmap.nc_launcher)
                        .setContentTitle(AVOSCloud.applicationContext.getResources().getString(R.string.app_name))
                        .setContentText(json.getString("title"))
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                        .setTicker(json.getString("title"));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = builder.setColor(context.getResources().getColor(R.color.main_bg));
                }
                builder.setContentIntent(pendingIntent);
                builder.setAutoCancel(true);
                NotificationManager notificationManager = (NotificationManager) AVOSCloud.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
                // With a fixed id, each new push replaces the previous notification instead of
                // adding another.
                notificationManager.notify(10086, builder.build());
            } catch (Exception e) {
                Logger.getInstance().error(e.getMessage());
            }
        }
    }

    private void launchFromPush(Context ctx, Intent intent) {
        Intent launchIntent = buildPushIntent(ctx, intent);

        if (launchIntent == null) {
            launchIntent = AppUtils.getLaunchIntent(ctx, ctx.getPackageName());
        }
        // NEW_TASK is required to start an activity from a receiver's non-activity context.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(launchIntent);
    }

    /**
     * 构建目标 Intent type1:公告
     */
    private Intent buildPushIntent(Context ctx, Intent intent) {
        Intent launchIntent = null;
        try {
            JSONObject rootJson = new JSONObject(intent.getExtras().getString("com.avos.avoscloud.Data"));
            JSONObject json = ((JSONObject) rootJson.get("extra"));
            // The cast needs an integer type value; a string or missing type throws, and the catch
            // picks the launch intent.
            int type = (int) json.get("type");
            String msgId = "";
            //公告通知,type=1
            if (1 == type) {
                //新推送个数
                msgId = PrefsUtil.getString(AVOSCloud.applicationContext, "new_push");
                // Counts notice pushes as a decimal string: absent becomes "1", and "2" becomes
                // "3". NoticeFragment removes the counter when it opens.
                if (msgId != null) {
                    int temp = Integer.valueOf(msgId).intValue();
                    PrefsUtil.putString(AVOSCloud.applicationContext, "new_push", "" + (temp + 1));
                } else {
                    PrefsUtil.putString(AVOSCloud.applicationContext, "new_push", "" + "1");
                }
                launchIntent = new Intent(AVOSCloud.applicationContext, NoticeWebViewActivity.class);
                launchIntent.putExtra("url",AppConstants.notifyViewUrl + json.get("id"));
                launchIntent.putExtra("title", json.getString("title"));
                launchIntent.setAction("push_msg");
            } else {
                // A foreground app goes straight to MainActivity; otherwise AppUtils supplies the
                // package's launch intent.
                if (App.isAppInForeground()) {
                    launchIntent = new Intent(ctx, MainActivity.class);
                } else {
                    launchIntent = AppUtils.getLaunchIntent(ctx, ctx.getPackageName());
                }
            }
            // Every target carries com.avoscloud.push = 1, including the fallback below.
            launchIntent.putExtra("com.avoscloud.push", 1);
        } catch (Exception e) {
            Logger.getInstance().logException(e);
            launchIntent = AppUtils.getLaunchIntent(ctx, ctx.getPackageName());
            launchIntent.putExtra("com.avoscloud.push", 1);

        }
        return launchIntent;
    }

}
