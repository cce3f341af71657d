/*
 * Covers the filing dialog opened from a row's aux-data image. Each button sends one filing to the
 * stub services, which log it in services.functions, and the toast shows the reply. file clicks
 * the image, then a button in the latest dialog, then waits for the background request.
 */
package com.GarraTo.XpressMobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Job 9: a row's functions button files the comment as complaint, suggestion or compliment. */
public class FunctionsTest extends WebServicesTestBase {

    @Test
    public void eachKindIsRecordedAndConfirmed() throws Exception {
        MainActivity main = startMain();
        View row = CommentsTest.refresh(main, 0).get(0);

        // The same row is filed three times; file clicks the image each time, so every button gets
        // a new dialog.
        for (int button : new int[] {R.id.btn_AddToComplaints, R.id.btn_AddToSuggestions, R.id.btn_AddToCompliments}) {
            file(row, button);
            assertEquals("Addition Done Successfully", latestToast());
        }
        // Each entry names the signed-in user, comment 1001 and the kind, in click order.
        assertEquals(List.of("manager filed comment 1001 as Complaint", "manager filed comment 1001 as Suggestion",
                "manager filed comment 1001 as Compliment"), services.functions);
    }

    @Test
    public void deniedKindShowsItsToastAndSendsNothing() throws Exception {
        signIn("host", "Host#2026");
        View row = CommentsTest.refresh(startMain(), 0).get(0);

        file(row, R.id.btn_AddToComplaints);

        assertEquals("You do not have authority to add to complaints, please consult with system administrator", latestToast());
        assertTrue(services.functions.isEmpty());
    }

    @Test
    public void serverErrorShowsItsDesc() throws Exception {
        MainActivity main = startMain();

        // Functions_Add is called directly with a comment the stub does not hold, so the toast
        // shows the server's Desc text.
        main.Functions_Add("S1001", "4242", "Complaint");
        finishBackgroundWork();

        assertEquals("No comment 4242 in set S1001", latestToast());
    }

    static void file(View row, int button) throws Exception {
        row.findViewById(R.id.img_Get_Aux_Data).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        finishBackgroundWork();
    }
}
