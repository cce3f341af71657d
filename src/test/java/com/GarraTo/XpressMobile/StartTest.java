/*
 * Checks what MainActivity's start does with the stub services. Outlets fill the branch spinner,
 * authorities go into the local table, the push token is registered, and a topic is subscribed per
 * outlet. Nothing of this happens when sign-in fails or there is no network. branches reads the
 * spinner adapter's items in order.
 */
package com.GarraTo.XpressMobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Job 1: the start downloads outlets and authorities and registers the push token. */
public class StartTest extends WebServicesTestBase {

    @Test
    public void startLoadsOutletsAuthoritiesAndToken() throws Exception {
        MainActivity main = startMain();

        assertEquals(List.of("All Outlets", "Downtown", "Airport"), branches(main));
        assertEquals("True", authority("canSee_Mobile"));
        // No token was handed to the service, so the value registered for manager is "NA".
        assertEquals("NA", services.tokens.get("manager"));
        List<String> subscribed = new ArrayList<>();
        // Subscriptions are checked through log lines under the tag "Topic", one per outlet topic,
        // in outlet order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Topic")) subscribed.add(item.msg);
        assertEquals(List.of("Subscribed to topic: outlet_downtown", "Subscribed to topic: outlet_airport"), subscribed);
    }

    @Test
    public void wrongPasswordLoadsNoOutletsNorAuthorities() throws Exception {
        signIn("manager", "wrong");
        MainActivity main = startMain();

        // With a wrong password only the fixed first entry remains, flags read "False" and no
        // token is registered.
        assertEquals(List.of("All Outlets"), branches(main));
        assertEquals("False", authority("canSee_Mobile"));
        assertNull(services.tokens.get("manager"));
    }

    @Test
    public void offlineShowsNoInternetAndSendsNothing() throws Exception {
        goOffline();
        startMain();

        assertEquals(app.getString(R.string.msg_NoInternet), latestToast());
        assertTrue(services.tokens.isEmpty());
    }

    static List<String> branches(MainActivity main) {
        SpinnerAdapter adapter = ((Spinner) main.findViewById(R.id.sp_Branch)).getAdapter();
        List<String> items = new ArrayList<>();
        // A null adapter gives an empty list.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) items.add((String) adapter.getItem(i));
        return items;
    }
}
