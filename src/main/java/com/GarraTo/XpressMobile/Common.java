/*
 * Static helpers for a network check and a UTC timestamp, plus two custom-toast methods that
 * inflate toast_custom and show it centred for the long duration. ShowToast is an instance method
 * that works on the calling thread. showToastInThread posts the same work to the main looper, so
 * background code can call it.
 */
package com.GarraTo.XpressMobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class Common {

    //Check If Internet Is Available
    static boolean isNetworkAvailable(Context ctx)
    {
        // Returns false when the service is unavailable or there is no active network. Only Wi-Fi
        // and cellular count, so an Ethernet-only device reports false.
        ConnectivityManager manager
                = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean isNetwork = false;

        if (manager != null)
        {
            // Below API 23 the older NetworkInfo route is used, because getActiveNetwork only
            // exists from API 23.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                final NetworkInfo ni = manager.getActiveNetworkInfo();

                if (ni != null) {
                    isNetwork = ni.isConnected() && (ni.getType() == ConnectivityManager.TYPE_WIFI || ni.getType() == ConnectivityManager.TYPE_MOBILE);
                }
            } else {
                final Network n = manager.getActiveNetwork();

                if (n != null) {
                    final NetworkCapabilities nc = manager.getNetworkCapabilities(n);

                    // Checks only the transport type, not whether the network actually reaches the
                    // internet.
                    isNetwork = (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI));
                }
            }
        }

        return isNetwork;
    }

    static String getUTCDate() {

        // A new formatter is made on each call, so no instance is shared between threads. The
        // output is 24-hour year-month-day hour:minute:second in UTC.
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdfDate.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdfDate.format(new Date());

    }

    static void showToastInThread(final Context ctx, final String msg) {
        // Posting to the main looper lets this be called from worker threads such as
        // doInBackground.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.toast_custom, null);
                TextView text = layout.findViewById(R.id.tv_Toast);
                text.setText(msg);

                Toast toast = new Toast(ctx);
                toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(layout);
                toast.show();
            }
        });
    }

    //Show Custom Toast
    void ShowToast(Context ctx, String Message) {
        // Touches views directly, so it must be called on the main thread; worker threads should
        // use showToastInThread.
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.toast_custom, null);
        TextView text = layout.findViewById(R.id.tv_Toast);
        text.setText(Message);

        Toast toast = new Toast(ctx);
        toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
}
