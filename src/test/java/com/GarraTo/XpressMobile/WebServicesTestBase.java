package com.GarraTo.XpressMobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Path;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import stubs.WebServices;

/**
 * The phone's part around each test: the web services of stubs/ on a free port, the settings a
 * user types in, and the manifest's FirebaseInitProvider run as at process start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WebServicesTestBase {

    Application app;
    WebServices services;
    ActivityController<MainActivity> mainController;

    @Before
    public void startServicesAndFirebase() throws Exception {
        app = RuntimeEnvironment.getApplication();
        services = new WebServices(0, Path.of("stubs/webservices-data.txt"));
        signIn("manager", "Mgr#2026");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.GarraTo.XpressMobile.firebaseinitprovider");
    }

    @After
    public void stopServicesAndFirebase() {
        // LocalBroadcastManager is a singleton that outlives the test: MainActivity leaves the front.
        if (mainController != null) mainController.pause();
        services.server.stop(0);
        // FirebaseApp's registry is static and outlives the test's Application.
        FirebaseApp.clearInstancesForTest();
    }

    void signIn(String user, String password) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("Server_IP", "http://127.0.0.1:" + services.port())
                .putString("User_ID", user)
                .putString("User_PA", password)
                .commit();
    }

    MainActivity startMain() throws Exception {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        finishBackgroundWork();
        return mainController.get();
    }

    /** Waits for the AsyncTasks started so far, then runs what they posted to the main thread. */
    static void finishBackgroundWork() throws Exception {
        FutureTask<Void> marker = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(marker);
        marker.get(60, TimeUnit.SECONDS);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void goOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setDefaultNetworkActive(false);
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    /** The flag as stored in the Authorities row. */
    String authority(String flag) {
        DatabaseAdapter database = new DatabaseAdapter(app).open();
        try (Cursor cursor = database.GetAuthorities()) {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndexOrThrow(flag));
        } finally {
            database.close();
        }
    }

    /** The text of Common's custom toast shown last, or null when none was shown. */
    static String latestToast() {
        if (ShadowToast.getLatestToast() == null) return null;
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_Toast);
        return text.getText().toString();
    }
}
