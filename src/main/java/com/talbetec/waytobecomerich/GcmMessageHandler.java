/*
 * Turns incoming push messages into status-bar notifications. onMessageReceived takes the
 * "message" entry of the data bundle, and createNotification parses it as JSON and routes on its
 * "cat" field. For "p" it links to the market page of the package in "url" and posts only when
 * that package is not installed. For "b" it opens "url" itself, and any other value posts nothing.
 * Every notification uses MESSAGE_NOTIFICATION_ID, so a new one replaces the one before it. The
 * static setNotification builds a promotion notification from the static title, desc and link
 * fields instead of a parsed message.
 */
package com.talbetec.waytobecomerich;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmMessageHandler extends GcmListenerService {

    Logger mLogger = new Logger(this);

    public static final int MESSAGE_NOTIFICATION_ID = 41241221;

    public static JSONObject jsonObject;
    public static String title = "", desc = "", link = "", img = "";

    @Override
    public void onMessageReceived(String from, Bundle data) {

        String message = data.getString("message");

        // Any exception from parsing or posting is caught here, so a bad push is printed and
        // dropped without stopping the service.
        try {
            mLogger.error("message from server " + message);

            createNotification(message);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    private void createNotification(String body) {

        Context context = getBaseContext();
        try {


            JSONObject respObject = new JSONObject(body);

            if (respObject.getString("cat").equals("p")) {

                // only promote the app if it is not installed yet

                if (!isAppInstalled(respObject.getString("url"))) {
                    noti(context, respObject.getString("title"), respObject.getString("message"), respObject.getString("url"));
                }
            } else if (respObject.getString("cat").equals("b")) {

                noti_br(context, respObject.getString("title"), respObject.getString("message"), respObject.getString("url"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // checking whether the app installed or not via App Package Name
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package, which is what
            // turns installed to false; the GET_ACTIVITIES flag only widens what it would return.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }


    /**
     * Posts a plain title-and-text notification with no tap action, under the same id as the
     * others, so it also replaces any notification already shown.
     */
    private void createNotifications(String title, String body) {

        Context context = getBaseContext();


        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.p).setContentTitle(title)
                .setContentText(body);



        NotificationManager mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(MESSAGE_NOTIFICATION_ID, mBuilder.build());
    }


    /**
     * Downloads and decodes an image in a blocking call, so as network I/O it cannot run on the
     * main thread. It returns null on IOException, and BitmapFactory also yields null for data it
     * cannot decode.
     */
    public static Bitmap getBitmapFromURL(String strURL) {
        Bitmap bitmap;
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    // FOR PROMOTION
    public static void setNotification(Context context, JSONObject jsonObject) {

        // The market link, title and body text come from the static link, title and desc fields,
        // so those must be set before this is called.
        Uri uri = Uri.parse("market://details?id=" + link);

        //you can replace uri link to `https://play.google.com/store/apps/details?id=` link

        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets the market open from a non-activity context, and NO_HISTORY keeps it out
        // of the back stack once the user leaves it.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        // With request code 0 and FLAG_UPDATE_CURRENT, a matching existing pending intent is
        // reused and its extras replaced instead of a new one being made.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                context, 0, goToMarket,
                PendingIntent.FLAG_UPDATE_CURRENT
        );


        // setOngoing stops the notification from being swiped away, while setAutoCancel removes it
        // once tapped, so tapping is how it is cleared.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.b)
                .setTicker(title).setContentTitle(title)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(desc))
                .setColor(Color.MAGENTA)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.b)).setWhen(System.currentTimeMillis()).setAutoCancel(true).setOngoing(true);


        mBuilder.setContentIntent(resultPendingIntent);


        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(MESSAGE_NOTIFICATION_ID, mBuilder.build());
    }

    // FOR NON_PROMOTIONAL PRODUCT
    void noti(Context context, CharSequence heading, CharSequence body, CharSequence url) {
        // Here url holds a package name, the same value isAppInstalled checked, and it becomes the
        // id in the market link.
        Uri uri = Uri.parse("market://details?id=" + url);

        //you can replace uri link to `https://play.google.com/store/apps/details?id=` link

        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                context, 0, goToMarket,
                PendingIntent.FLAG_UPDATE_CURRENT
        );


        // Same build as setNotification, but with the heading and body passed in rather than the
        // static fields.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.p)
                .setTicker(heading).setContentTitle(heading)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setColor(Color.MAGENTA)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.p)).setWhen(System.currentTimeMillis()).setAutoCancel(true).setOngoing(true);


        mBuilder.setContentIntent(resultPendingIntent);


        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(MESSAGE_NOTIFICATION_ID, mBuilder.build());
    }

    // FOR NON_PROMOTIONAL BLOG POST
    void noti_br(Context context, CharSequence heading, CharSequence body, CharSequence url) {


        // Here url is a full address and is opened by whatever app handles its scheme, not by the
        // market.
        Uri uri = Uri.parse("" + url);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );


        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.p)
                .setTicker(heading).setContentTitle(heading)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setColor(Color.MAGENTA)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.p)).setWhen(System.currentTimeMillis()).setAutoCancel(true).setOngoing(true);


        mBuilder.setContentIntent(resultPendingIntent);


        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(MESSAGE_NOTIFICATION_ID, mBuilder.build());
    }

}
