/*
 * Calls MyFirebaseMessagingService directly with Bundles shaped like FCM deliveries, as the
 * Firebase host would. receive builds a notification message and drains the main looper so any
 * toast posted for the activity appears. latestNotification reads the notification with id 0 from
 * Robolectric's NotificationManager. The tests vary whether MainActivity is resumed, because the
 * toast comes only while it is in front.
 */
package com.GarraTo.XpressMobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10 and 11: the host hands the service a message or a new token, as FCM would. */
public class PushTest extends WebServicesTestBase {

    @Test
    public void messageShowsAToastInFrontAndANotificationThatOpensMain() throws Exception {
        startMain();

        receive("New complaint", "Downtown: food came cold");

        // The toast joins title and body with a newline.
        assertEquals("New complaint\nDowntown: food came cold", latestToast());
        Notification notification = latestNotification();
        assertEquals("Downtown: food came cold", shadowOf(notification).getContentText());
        // The notification's PendingIntent opens MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void messageWithMainNotInFrontStillNotifies() throws Exception {
        // No startMain here, so no activity is in front, yet the notification is still posted.
        receive("New compliment", "Airport: great coffee");

        assertEquals("Airport: great coffee", shadowOf(latestNotification()).getContentText());
    }

    @Test
    public void toastOnlyWhileMainIsInFrontAndOnceAfterResuming() throws Exception {
        startMain();

        // Pausing takes MainActivity out of the front, so the message below must show no toast.
        mainController.pause();
        receive("New complaint", "Downtown: food came cold");
        assertNull(latestToast());

        mainController.resume();
        receive("New compliment", "Airport: great coffee");
        // A count of 1 shows the paused message left no toast waiting for the resume; only the
        // second message was shown.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void dataOnlyMessageIsSkipped() {
        // Without gcm.n.e and the notification keys, RemoteMessage.getNotification() returns null,
        // and no notification is posted.
        Bundle fcm = new Bundle();
        fcm.putString("from", "/topics/outlet_downtown");
        fcm.putString("google.message_id", "0:2");
        fcm.putString("Outlet", "Downtown");

        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(fcm));

        assertNull(latestNotification());
    }

    @Test
    public void newTokenIsSavedAndRegistered() throws Exception {
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-42");
        // The token is registered with the web services in the background, so the wait comes
        // before reading services.tokens.
        finishBackgroundWork();

        assertEquals("token-42", PreferenceManager.getDefaultSharedPreferences(app).getString("firebase_Token", null));
        // The stub keys tokens by user, and the base signs in as manager.
        assertEquals("token-42", services.tokens.get("manager"));
    }

    /** A notification message as FCM delivers it. */
    static void receive(String title, String body) {
        Bundle fcm = new Bundle();
        fcm.putString("from", "/topics/outlet_downtown");
        fcm.putString("google.message_id", "0:1");
        // A gcm.n.e of "1" marks the bundle as a notification message, so getNotification()
        // exposes the title and body keys below.
        fcm.putString("gcm.n.e", "1");
        fcm.putString("gcm.notification.title", title);
        fcm.putString("gcm.notification.body", body);
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(fcm));
        idle();
    }

    Notification latestNotification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }
}
