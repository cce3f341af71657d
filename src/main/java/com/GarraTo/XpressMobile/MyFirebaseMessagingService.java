package com.GarraTo.XpressMobile;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Relays incoming FCM messages to the open app and the system tray, and re-registers refreshed
 * tokens.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    private String User_ID = "0";
    private String RefreshedToken = "0";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // getNotification() returns null for data-only messages, which carry no title or body to
        // show.
        if (remoteMessage.getNotification() == null) return;
        Log.d(TAG, "Notification Message Body: " + remoteMessage.getNotification().getBody());

        // Broadcast the title and body
        // To be displayed whenever we are open for the app.
        Intent intent = new Intent("myNotificationFunction");

        intent.putExtra("notificationTitle", remoteMessage.getNotification().getTitle());
        intent.putExtra("notificationBody", remoteMessage.getNotification().getBody());

        // Reaches MainActivity's receiver only while it is registered, so a toast appears only
        // then.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);


        // A tray notification is posted whether or not the app is open.
        sendNotification(remoteMessage.getNotification().getBody());

    }

    // This will only get called each time the token is refreshed.
    @Override
    public void onNewToken(String s) {
        this.RefreshedToken = s;

        Log.d(TAG, "Firebase Token: " + s);

        // Save the token in the Preferences.
        SharedPreferences appPrefs = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor myEditor = appPrefs.edit();
        myEditor.putString("firebase_Token", s);
        // apply() writes to disk asynchronously but updates the in-memory preferences at once, so
        // the registration below can read the new token.
        myEditor.apply();

        sendRegistrationToServer();
    }


    private void sendRegistrationToServer() {
        new postNewToken().execute();
    }


    //Push a native push notification with the data sent from the firebase.
    //And open the app once we choose that notification.
    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity to the front instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // ONE_SHOT makes the PendingIntent usable for a single launch.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The title is fixed; only the body comes from the message.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setContentTitle("Firebase Push Notification")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        // Both branches set the same small icon; only API 21 and up also gets the large icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        } else
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 makes each notification replace the previous one.
        notificationManager.notify(0, notificationBuilder.build());


    }


    //This class will run the async to update the token
    private class postNewToken extends AsyncTask<Void, String, Void> {
        /**
         * Runs the token registration off the main thread, using the application context.
         */
        @Override
        protected Void doInBackground(Void... params) {

            RegToken regToken = new RegToken();
            regToken.regTheToken(getApplicationContext());

            return null;
        }
    }

}
