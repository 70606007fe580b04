/*
 * Turns each incoming Firebase message into a system notification whose text is the data entry
 * "message" and which opens MainActivity when tapped. On Android 8.0 and later it first registers
 * a high-importance channel with the same id the builder uses, then posts the notification under
 * an id taken from the current time.
 */
package com.jalrovex.sandeep.BIShimachal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        //prepare intent which is triggered if the
        //notification is tapped

        Intent intent = new Intent(this, MainActivity.class);
        // If MainActivity is already in the task, the activities above it are closed when the
        // notification is tapped.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Must equal the channel id given to the builder below; on these versions a
            // notification posted to an unregistered channel is not shown.
            String channelId = "channel-01";
            String channelName = "Channel Name";
            int importance = NotificationManager.IMPORTANCE_HIGH;


            NotificationChannel mChannel = new NotificationChannel(
                    channelId,channelName, importance);

            notificationManager.createNotificationChannel(mChannel);
        }
        // FLAG_IMMUTABLE is required for pending intents on Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(),"channel-01")
                .setSmallIcon(R.drawable.icon_launch) //a resource for your custom small icon
                .setContentTitle("Baddi International School")
                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.icon_launch))
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setContentText(remoteMessage.getData().get("message"))
                .setAutoCancel(true)  //dismisses the notification on click
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
        stackBuilder.addNextIntent(intent);



        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Replaces the content intent set on the builder above, so a tap launches through the task
        // stack built here.
        builder.setContentIntent(resultPendingIntent);
        // Casting the time in milliseconds to int keeps its low 32 bits; the id changes from one
        // message to the next, so notifications stack up instead of replacing each other.
        notificationManager.notify((int)System.currentTimeMillis(), builder.build());
    }
}
