/*
 * Shows scheduled local notifications from a WorkManager worker and reschedules the repeating
 * ones. doWork reads each tag of its work request as a PushMessage and posts it through
 * showNotification once its start time has passed. When expireTime is positive, it works out the
 * next start time and hands the message back to WorkScheduler. showNotification makes sure a
 * channel named after the message subject exists before it calls notify, because buildNotification
 * uses that subject as the channel id. The static helpers build the notification, its icons and
 * its tap intent, and they need only a Context.
 */
package com.solnevik.base.notification.local.workers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.Set;

import h.t.overtime.DrawableIds;

import app.push.model.PushMessage;

import app.push.work.WorkScheduler;

public class TriggerNotificationWorker extends Worker {
    /**
     * Fetched once in the constructor and shared by the channel helpers and showNotification.
     */
    public NotificationManager notificationManager;

    public TriggerNotificationWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * On API 26+ this creates a channel whose id and user-visible name are both the given string,
     * at default importance. A channel that already exists is left untouched.
     */
    public final void createChannel(String channelId) {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            boolean isChannelExist = channelExists(channelId);
            if (notificationManager != null && !isChannelExist) {
                NotificationChannel notificationChannel = new NotificationChannel(
                        channelId,
                        channelId,
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    /**
     * Channels do not exist below API 26, so this reports true and createChannel creates nothing
     * there.
     */
    public final boolean channelExists(String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return notificationManager.getNotificationChannel(channelId) != null;
        } else
            return true;
    }


    @Override
    public Result doWork() {
        try {
            // Each tag is tried as a JSON push message, and any tag for which PushMessage.fromJson
            // returns null is skipped.
            Set<String> ids = getTags();
            for (String id : ids) {
                PushMessage pushMessage = PushMessage.fromJson(id);
                if (pushMessage != null) {
                    // If startTime is still in the future, the message is not shown on this run,
                    // but the repeat branch below can still reschedule it.
                    if (System.currentTimeMillis() >= pushMessage.startTime)
                        showNotification(pushMessage);

                    if (pushMessage.expireTime > 0) {
                        // reduce the time passed since the start to the part inside the current repeat interval
                        long elapsed = System.currentTimeMillis();
                        long step = pushMessage.startTime;
                        while (true) {
                            elapsed -= step;
                            if (elapsed <= pushMessage.expireTime) {
                                break;
                            }
                            step = pushMessage.expireTime;
                        }
                        // Example: with startTime 1000, expireTime 300 and now 1950, the loop
                        // leaves 950, 650, 350 and then 50. delayMillis becomes 250 and the new
                        // startTime 2200, which is the next point on the grid 1000 + k·300. A
                        // remainder exactly equal to expireTime gives a delay of 0.
                        pushMessage.delayMillis = pushMessage.expireTime - elapsed;
                        // startTime is overwritten with the rescheduled moment, so the next run
                        // measures its intervals from there. WorkScheduler.schedule receives the
                        // changed message.
                        pushMessage.startTime = System.currentTimeMillis() + pushMessage.delayMillis;
                        WorkScheduler.schedule(pushMessage);
                    }

                }
            }
            return Result.success();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception. Tags after the one that threw are not handled in this
        // run.
        return Result.failure();
    }


    public final void showNotification(PushMessage pushMessage) {
        // On API 26+ the channel has to exist before notify, and its id must match the subject
        // that buildNotification passes to the builder.
        createChannel(pushMessage.subject);
        // messageId is used as the notification id, so a later message with the same id replaces
        // the one already shown.
        notificationManager.notify(pushMessage.messageId, buildNotification(getApplicationContext(), pushMessage));
    }

    /**
     * Builds everything from pushMessage. The title falls back to the app label, and the body
     * serves as both the collapsed text and the expanded big text. A value of -1 in style or level
     * selects the default small icon or the app's own icon.
     */
    public static Notification buildNotification(Context context, PushMessage pushMessage) {
        NotificationCompat.Builder nb = new NotificationCompat.Builder(context, pushMessage.subject);
        if (!TextUtils.isEmpty(pushMessage.title)) {
            nb.setContentTitle(pushMessage.title);
        } else
            nb.setContentTitle(getAppLabel(context));

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(pushMessage.body);
        nb.setStyle(bigTextStyle);
        nb.setContentText(pushMessage.body);
        // 0 is NotificationCompat.PRIORITY_DEFAULT, which matches the IMPORTANCE_DEFAULT channel
        // used on API 26+.
        nb.setPriority(0);
        if (pushMessage.style != -1) {
            nb.setSmallIcon(pushMessage.style);
        } else {
            nb.setSmallIcon(DrawableIds.inh_ic_stat_default);
        }

        if (pushMessage.level != -1) {
            // level is taken as a drawable resource id, and the cast requires that resource to be
            // a bitmap.
            BitmapDrawable draw = (BitmapDrawable) context.getResources().getDrawable(pushMessage.level);
            Bitmap largeIcon = draw.getBitmap();
            nb.setLargeIcon(largeIcon);
        } else {
            try {
                // Reads the application's icon resource id. getIconBitmap turns it into a bitmap,
                // or into null when it cannot.
                int appIcon = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).applicationInfo.icon;
                nb.setLargeIcon(getIconBitmap(context, appIcon));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (sound != null) {
            nb.setSound(sound);
        }
        // DEFAULT_ALL asks for the default sound, vibration and lights. On API 26+ the channel's
        // settings apply instead.
        nb.setDefaults(Notification.DEFAULT_ALL);
        nb.setAutoCancel(true);

        Intent launch = null;
        boolean validActivity = false;
        // account is treated as a fully qualified activity class name. If that class cannot be
        // loaded, the package's launcher intent is used instead.
        if (!TextUtils.isEmpty(pushMessage.account)) {
            try {
                Class<?> cls = Class.forName(pushMessage.account);
                launch = new Intent(context, cls);
                validActivity = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!validActivity) {
            launch = getLaunchIntent(context);
        }
        // getLaunchIntentForPackage can return null; the notification then opens nothing.
        if (launch != null && !TextUtils.isEmpty(pushMessage.iconUrl)) {
            // iconUrl reaches the opened activity as the LNH_DATA extra.
            launch.putExtra("LNH_DATA", pushMessage.iconUrl);
        }
        if (launch != null) {
            // Request code 0 with FLAG_UPDATE_CURRENT makes notifications that open the same
            // activity share one PendingIntent, and the newest build's extras replace the earlier
            // ones. FLAG_IMMUTABLE sets the mutability that API 31+ requires every PendingIntent
            // to declare.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            nb.setContentIntent(contentIntent);
        }

        Notification n = nb.build();
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        return n;
    }


    /**
     * Returns the localized label when labelRes is set, and otherwise nonLocalizedLabel, which can
     * be null. The DONUT check holds on API 4 and later.
     */
    public static CharSequence getAppLabel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
            CharSequence label = null;
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            int labelResId = applicationInfo.labelRes;
            if (labelResId == 0) {
                label = applicationInfo.nonLocalizedLabel;
            } else {
                label = context.getString(labelResId);
            }
            return label;
        }
        return "";
    }

    /**
     * Adaptive icons on API 26+ are not BitmapDrawables, so they are drawn onto an ARGB_8888
     * bitmap at the drawable's intrinsic size. Other drawables are cast to BitmapDrawable. A
     * missing drawable, or any exception such as a failed cast, gives null.
     */
    public static Bitmap getIconBitmap(Context context, int resId) {


        try {
            Drawable drawable = ContextCompat.getDrawable(context, resId);
            if (drawable == null) {
                return null;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                    drawable instanceof AdaptiveIconDrawable) {
                Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                return bitmap;
            } else {
                BitmapDrawable bd = (BitmapDrawable) drawable;
                return bd.getBitmap();
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Returns the package's launcher activity intent. The CUPCAKE check holds on API 3 and later.
     */
    public static Intent getLaunchIntent(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        return new Intent(context,null);
    }

}
