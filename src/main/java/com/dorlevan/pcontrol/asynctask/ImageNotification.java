/*
 * Downloads an image from the URL passed to execute and posts a notification with the
 * constructor's title and message, building its own tap intent. doInBackground returns the decoded
 * bitmap, or null after a malformed URL, an I/O failure or data that isn't an image. On the main
 * thread, sendEndoresmentNotification asks createIntent for a target. That is the given class when
 * the logged parent's payment is active or the bypass constant is set, and the payment screen
 * otherwise. It then wraps the intent in a PendingIntent and posts the notification, with the
 * picture style only when a bitmap arrived.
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

import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.activity.PaymentAfterRegisterActivity;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.model.PaymentDetail;
import com.dorlevan.pcontrol.util.Constant;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageNotification extends AsyncTask<String, Void, Bitmap> {
    Context ctx;
    private NotificationManager notificationManager;
    private Class className;
    private Intent intent;
    private String title;
    private String message;
    private int notificationId;

    /**
     * className may be null, which gives an intent with no target activity; strParams must hold
     * the title then the message.
     */
    public ImageNotification(Context ctx, int notificationId, Class className, String... strParams){
        super();
        this.ctx = ctx;
        this.notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        this.className = className;
        this.notificationId = notificationId;
        this.title = strParams[0];
        this.message = strParams[1];
    }

    @Override
    protected Bitmap doInBackground(String... strings) {
        HttpURLConnection connection = null;
        try {
            String src = strings[0];
            URL url = new URL(src);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            // try-with-resources closes the stream when the bitmap is returned, and the finally
            // below disconnects on every path.
            try (InputStream input = connection.getInputStream()) {
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                return myBitmap;
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        sendEndoresmentNotification(bitmap);
    }

    public void sendEndoresmentNotification(Bitmap bitmap) {

        // The extras and flag below are added to whichever intent createIntent returns, the
        // payment screen included.
        Intent intentReturn = createIntent(className);

        intentReturn.putExtra("select_mode", 1);
        intentReturn.putExtra("intent_extra_notif", true);
        // If the target activity is already in the task, the activities above it are finished and
        // it is brought forward.
        intentReturn.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The notification id as request code gives each notification its own one-shot
        // PendingIntent slot.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        ctx,
                        notificationId,
                        intentReturn,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
                );
        // As in the other branch, the later BigPictureStyle replaces the BigTextStyle. Unlike the
        // browser variant, no priority is set.
        NotificationCompat.Builder builder;
        if(bitmap != null) {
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
                    .setContentIntent(resultPendingIntent);
        }
        else {
            builder = new NotificationCompat.Builder(ctx, "FCM")
                    .setSmallIcon(R.drawable.notification_top)
                    .setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_launcher))
                    .setAutoCancel(true)
                    .setSound(null)
                    .setContentTitle(title)
                    .setContentText(Html.fromHtml(message))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(message)))
                    .setSound(null)
                    .setContentIntent(resultPendingIntent);
        }

        //Building channel if API verision is 26 or above
        if (Build.VERSION.SDK_INT >= 26) {
            // The channel id matches the "FCM" id used by the builders; an existing channel keeps
            // its importance.
            NotificationChannel notificationChannel = new NotificationChannel("FCM", "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // Posting with an id already in use replaces the earlier notification with that id.
        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * Trace: with an active payment detail, the intent targets className. With no detail or an
     * inactive one, it still targets className if the bypass constant is true. Otherwise it
     * targets the payment screen with extra 202.
     */
    private Intent createIntent(Class className){
        Intent intent;

        if(className == null){
            intent = new Intent();
        }else {

            DBHandler dbHandler = AppController.getDBHandler();
            // Runs a database lookup on the main thread, since it is reached from onPostExecute.
            PaymentDetail paymentDetail = dbHandler.getPaymentDetail(dbHandler.getLoggedParent());

            if (paymentDetail != null && paymentDetail.isActive()) {
                intent = new Intent(ctx, className);
            } else {
                if (Constant.IS_BYPASS_INAPP_AFTER_REGISTER) {
                    intent = new Intent(ctx, className);
                } else {
                    intent = new Intent(ctx, PaymentAfterRegisterActivity.class);
                    intent.putExtra("payment_after_register_nav_from", 202);
                }
            }
        }

        return intent;
    }
}
