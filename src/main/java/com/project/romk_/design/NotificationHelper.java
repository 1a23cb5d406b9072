/*
 * Posts or clears a single notification under the id copied from a Factory at construction. show
 * builds a notification that opens MainActivity and hands it to NotificationManager, keeping the
 * Notification.Builder between calls so later calls change only style, text and icon on the same
 * builder. cancel, also reached from show when show is false or the message is empty, removes the
 * notification and drops that builder. Failures are caught and dropped at each step, so neither
 * method throws.
 */
package com.project.romk_.design;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Field;

/**
 * Holds one notification id per instance. show reuses a cached builder until cancel clears it.
 */
public final class NotificationHelper {

    private Context context;

    /**
     * Copied once from Factory.notificationId, which is 0 unless set, so every helper from an
     * unset Factory posts under id 0.
     */
    private int notificationId;

    /**
     * Null means the next show builds afresh; only cancel resets it.
     */
    Notification.Builder builder = null;

    /**
     * show's parameter of the same name shadows this field, so only cancel writes it.
     */
    private String message;

    public static final class Factory {

        int notificationId;

        public final NotificationHelper create(Context context) {
            return new NotificationHelper(context, this);
        }
    }

    public NotificationHelper(Context context, Factory factory) {
        this.context = context;
        this.notificationId = factory.notificationId;
    }

    public final void cancel() {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);
            builder = null;
            message = null;
        } catch (NullPointerException e) {
            // Ignore
        }
    }

    public final void show(Boolean show, String message, String title, String text, String icon_name) {
        try {
            // A null show or message throws here and is swallowed by the outer catch, so nothing
            // is posted or cancelled; an empty message cancels instead.
            if (show && !message.equals("")) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Request code 0 with FLAG_UPDATE_CURRENT makes each call update one shared
                // PendingIntent rather than create another.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                // Returns 0 when no drawable has that name, which the icon_id > 0 check uses to
                // keep the builder's earlier icon.
                int icon_id = context.getResources().getIdentifier(icon_name, "drawable", context.getPackageName());
                // Title, timestamp and content intent are set only here, so a different title in a
                // later call is ignored until cancel clears the builder.
                if (builder == null) {
                    builder = new Notification.Builder(context);
                    builder.setContentIntent(pendingIntent)
                            .setPriority(Notification.PRIORITY_HIGH)
                            .setWhen(System.currentTimeMillis())
                            .setAutoCancel(true)
                            .setDefaults(0)
                            .setContentTitle(title);
                }

                // A cached builder keeps whichever style or text an earlier call set alongside the
                // one set now.
                if (icon_name.equals("group_icon_sb")) {
                    builder.setStyle(new Notification.BigTextStyle().bigText(text));
                } else {
                    builder.setContentText(text);
                }

                if (icon_id > 0) builder.setSmallIcon(icon_id);

                Notification notification = builder.build();

                // MIUI-specific: mark the notification icon as customized
                try {
                    // Any failure of this reflective step, including the class not existing, is
                    // swallowed so the notification is still posted below.
                    Object miuiNotification = Class.forName("android.app.MiuiNotification").newInstance();
                    Field field = miuiNotification.getClass().getDeclaredField("customizedIcon");
                    field.setAccessible(true);
                    field.set(miuiNotification, true);
                    field = notification.getClass().getField("extraNotification");
                    field.setAccessible(true);
                    field.set(notification, miuiNotification);
                } catch (Throwable ignored) {
                    // ignore
                }

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                try {
                    // Reusing the id replaces the posted notification instead of adding another.
                    notificationManager.notify(notificationId, notification);
                } catch (NullPointerException e) {
                    // Ignore
                }
            } else {
                cancel();
            }
        } catch (Exception e) {
        }
    }
}
