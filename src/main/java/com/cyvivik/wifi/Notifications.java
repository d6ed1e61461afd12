/*
 * Builds and posts the app's status-bar notifications, with one layout per NotificationType. get
 * assembles the icon, text and tap PendingIntents for a type. show posts the result under that
 * type's id and cancel removes that id, so each type has at most one visible notification at a
 * time. For nearby opportunities it also adds a Never action that broadcasts to
 * NotificationActionBroadcastReceiver, and a Connect action.
 */
package com.cyvivik.wifi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.cyvivik.wifi.ui.CompleteClose;
import com.cyvivik.wifi.ui.HomeSelect;
import com.cyvivik.wifi.ui.OpportunityConnectView;
import com.cyvivik.wifi.ui.SplashScreen;
import com.cyvivik.wifi.ui.TermsAndCondition;

/**
 * Provides android notification factory methods.
 */
public class Notifications {
    private static final String TAG = "Notifications";

    /**
     * Only static factory methods; no instances are made.
     */
    private Notifications() {
    }

    /**
     * Get the notification for the specified type.
     * @param msgData values used in the notification text.
     */
    public static Notification get(Context context, NotificationType type, Object... msgData) {
        Notification.Builder builder = new Notification.Builder(context);

        switch (type) {
            case CONNECTED:
                builder.setSmallIcon(R.drawable.cricket_notification);

                Intent connectedIntent = new Intent(context, SplashScreen.class);
                // Every PendingIntent here uses request code 0 with FLAG_CANCEL_CURRENT, so
                // building a notification again replaces the earlier matching PendingIntent and
                // its extras are refreshed. The cases target different components and so do not
                // replace each other.
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, connectedIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);

                // msgData is passed as the format arguments of the body string resource.
                builder.setContentTitle(context.getString(R.string.notify_connected_title))
                        .setContentText(context.getString(R.string.notify_connected_body, msgData))
                        .setOngoing(true).setContentIntent(contentIntent);
                break;
            case NEARBY_OPPORTUNITIES:

                builder.setSmallIcon(R.drawable.user_notification);

                Intent contentPassIntent = new Intent(context, OpportunityConnectView.class);
                // msgData[0] (the SSID) is required, so an empty msgData throws
                // ArrayIndexOutOfBoundsException; msgData[1] (the BSSID) is optional.
                contentPassIntent.putExtra("ssid", msgData[0].toString());
                if (msgData.length > 1)
                    contentPassIntent.putExtra("bssid", msgData[1].toString());
                contentPassIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                contentIntent = PendingIntent.getActivity(context, 0, contentPassIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);

                // The receiver reads these same ssid and bssid extras, adds the network to the
                // service's temporary do-not-connect list and cancels this notification.
                Intent neverIntent = new Intent(context, NotificationActionBroadcastReceiver.class);
                neverIntent.setAction(NotificationActionBroadcastReceiver.NEARBY_OPPORTUNITIES_NEVER_ACTION);
                neverIntent.putExtra("ssid", msgData[0].toString());
                if (msgData.length > 1)
                    neverIntent.putExtra("bssid", msgData[1].toString());
                PendingIntent neverPendingIntent = PendingIntent.getBroadcast(context, 0, neverIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);

                String contentText = context.getString(R.string.notify_nearby_opps_body, msgData[0].toString());
                builder.setContentTitle(context.getString(R.string.notify_nearby_opps_title))
                        .setContentText(contentText)
                        .setContentIntent(contentIntent)
                        .setAutoCancel(true)
                        .setStyle(new Notification.BigTextStyle().bigText(contentText))
                        .addAction(R.drawable.not, context.getString(R.string.opp_never_button), neverPendingIntent)
                        .addAction(R.drawable.check, context.getString(R.string.connect_button), contentIntent);
                break;
            case WIFI_TURNEDOFF:
                builder.setSmallIcon(R.drawable.user_notification);

                // Opens the system Wi-Fi settings screen; without setAutoCancel, this notification
                // stays after a tap until it is cancelled.
                Intent turnOnIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                contentIntent = PendingIntent.getActivity(context, 0, turnOnIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                contentText = context.getString(R.string.notify_wifi_turnedoff_body);
                builder.setContentTitle(context.getString(R.string.notify_wifi_turnedoff_title))
                        .setContentText(contentText)
                        .setContentIntent(contentIntent);
                break;
                
            case HOME_SET_ALERT:
                builder.setSmallIcon(R.drawable.user_notification);

                Intent homeSelectActivity = new Intent(context, HomeSelect.class);
                // A Class object is passed as a Serializable extra naming the screen to open after
                // home setup.
                homeSelectActivity.putExtra("hotspotSetupDestination", CompleteClose.class);
                contentIntent = PendingIntent.getActivity(context, 0, homeSelectActivity,
                        PendingIntent.FLAG_CANCEL_CURRENT);

                contentText = context.getString(R.string.notify_home_set_alert_body);
                builder.setContentTitle(context.getString(R.string.notify_home_set_alert_title))
                        .setContentText(contentText)
                        .setContentIntent(contentIntent)
                        .setAutoCancel(true);
                break;
                
            case NEW_EULA:
                builder.setSmallIcon(R.drawable.user_notification);

                Intent eulaActivity = new Intent(context, TermsAndCondition.class);
                eulaActivity.putExtra("fromEulaReminder", true);
                contentIntent = PendingIntent.getActivity(context, 0, eulaActivity,
                        PendingIntent.FLAG_CANCEL_CURRENT);

                contentText = context.getString(R.string.notify_new_eula_alert_body);
                builder.setContentTitle(context.getString(R.string.notify_new_eula_alert_title))
                        .setContentText(contentText)
                        .setContentIntent(contentIntent)
                        .setAutoCancel(true);
                break;

            default:
                SmartWiFiLog.w(TAG, "Notifications.get() received an unsupported NotificationType value: " + type);
                break;
        }

        return builder.build();
    }

    /**
     * Show the specified notification type.
     * @param msgData Values used in the notification text
     */
    public static void show(Context context, NotificationType type, Object... msgData) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = get(context, type, msgData);
        // The type's id (1 to 5 in NotificationType) is the notification id, so showing a type
        // again replaces its earlier notification.
        notificationManager.notify(type.getId(), notification);
    }

    /**
     * Cancel the notification for the specified type
     */
    public static void cancel(Context context, NotificationType type) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(type.getId());
    }
}
