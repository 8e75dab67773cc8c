/*
 * Downloads an image from the URL passed to execute and posts a notification with the
 * constructor's title and message, which opens the given PendingIntent when tapped. doInBackground
 * returns the decoded bitmap, or null after a malformed URL, an I/O failure or data that isn't an
 * image. onPostExecute then builds and posts the notification on the main thread. With a bitmap
 * the expanded view shows the picture, otherwise the full message text.
 */
package com.dorlevan.pcontrol.asynctask;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import com.dorlevan.pcontrol.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class BrowserNotification extends AsyncTask<String, Void, Bitmap> {
    Context ctx;
    private NotificationManager notificationManager;
    private PendingIntent pendingIntent;
    private Intent intent;
    private String title;
    private String message;
    private int notificationId;

    /**
     * strParams must hold at least two values, title first and message second; fewer throws
     * ArrayIndexOutOfBoundsException.
     */
    public BrowserNotification(Context ctx, int notificationId, PendingIntent pendingIntent, String... strParams){
        super();
        this.ctx = ctx;
        this.notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        this.pendingIntent = pendingIntent;
        this.notificationId = notificationId;
        this.title = strParams[0];
        this.message = strParams[1];
    }

    @Override
    protected Bitmap doInBackground(String... strings) {
        try {
            // Only the first execute argument is read, as the image URL.
            String src = strings[0];
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                try {
                    // decodeStream returns null for data it cannot decode, which leads to the
                    // text-only notification.
                    Bitmap myBitmap = BitmapFactory.decodeStream(input);
                    return myBitmap;
                } finally {
                    // The inner finally closes the stream, and the outer one disconnects, even
                    // when the bitmap is returned.
                    input.close();
                }
            } finally {
                connection.disconnect();
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        sendEndoresmentNotification(bitmap);
    }

    public void sendEndoresmentNotification(Bitmap bitmap) {
        NotificationCompat.Builder builder;
        if(bitmap != null) {
            // setStyle is called twice; the later BigPictureStyle replaces the BigTextStyle, so
            // the expanded view shows the image while the collapsed text stays the message.
            builder = new NotificationCompat.Builder(ctx, "FCM")
                    .setSmallIcon(R.drawable.notification_top)
                    .setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_launcher))
                    .setAutoCancel(true)
                    .setSound(null)
                    .setContentTitle(title)
                    .setContentText(Html.fromHtml(message))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(message)))
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap))
                    .setSound(null)
                    .setContentIntent(pendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_MAX);
        }
        else {
            // The message is parsed as HTML, so markup in it is rendered rather than shown as
            // text.
            builder = new NotificationCompat.Builder(ctx, "FCM")
                    .setSmallIcon(R.drawable.notification_top)
                    .setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_launcher))
                    .setAutoCancel(true)
                    .setSound(null)
                    .setContentTitle(title)
                    .setContentText(Html.fromHtml(message))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(message)))
                    .setSound(null)
                    .setContentIntent(pendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_MAX);
        }

        //Building channel if API verision is 26 or above
        if (Build.VERSION.SDK_INT >= 26) {
            // The channel id matches the "FCM" id given to the builders. Creating a channel that
            // already exists does not change its importance, so running this on every post is
            // allowed.
            NotificationChannel notificationChannel = new NotificationChannel("FCM", "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // Posting with an id already in use replaces the earlier notification with that id.
        notificationManager.notify(notificationId, builder.build());
    }
}
