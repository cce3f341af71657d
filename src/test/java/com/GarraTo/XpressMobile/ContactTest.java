/*
 * Drives the contact dialog that a comment row opens, and the add-contact form. contact taps a
 * row's phone, then one dialog button, and returns the next Intent the main activity started. It
 * returns null when the button only showed a toast. The form tests build AddContactActivity
 * directly with a Contact_Mobile extra and check what the stub services recorded in
 * services.contacts.
 */
package com.GarraTo.XpressMobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Jobs 6 and 7: contact a guest from a row, and add the guest to the contacts. */
public class ContactTest extends WebServicesTestBase {

    @Test
    public void contactDialogDialsTextsAndAddsTheGuest() throws Exception {
        MainActivity main = startMain();
        // Time frame 0 over all outlets gives a first row whose guest phone is 0501234567.
        View row = CommentsTest.refresh(main, 0).get(0);

        // Each contact call taps the phone again, so every button is tested in a fresh dialog from
        // the same row.
        assertEquals("tel:0501234567", contact(main, row, R.id.btn_Call).getDataString());
        Intent sms = contact(main, row, R.id.btn_SMS);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:0501234567", sms.getDataString());
        Intent add = contact(main, row, R.id.btn_AddToContact);
        assertEquals(AddContactActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("0501234567", add.getStringExtra("Contact_Mobile"));
    }

    @Test
    public void deniedContactActionsOnlyShowTheirToast() throws Exception {
        // The host user's authorities deny all three actions, so each click starts nothing.
        signIn("host", "Host#2026");
        MainActivity main = startMain();
        View row = CommentsTest.refresh(main, 0).get(0);

        assertNull(contact(main, row, R.id.btn_Call));
        assertEquals("You do not have authority to call the guest, please consult with system administrator", latestToast());
        assertNull(contact(main, row, R.id.btn_SMS));
        assertNull(contact(main, row, R.id.btn_AddToContact));
        // A denied action leaves the dialog showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void addContactSendsTheFormAndCloses() throws Exception {
        Intent intent = new Intent(app, AddContactActivity.class).putExtra("Contact_Mobile", "0501234567");
        AddContactActivity form = Robolectric.buildActivity(AddContactActivity.class, intent).setup().get();
        ((EditText) form.findViewById(R.id.edt_Contact_Name)).setText("Mona");
        ((EditText) form.findViewById(R.id.edt_Contact_Email)).setText("mona@example.com");
        ((Spinner) form.findViewById(R.id.sp_Gender)).setSelection(2);
        ((Spinner) form.findViewById(R.id.sp_DOB_Day)).setSelection(17);
        // Spinner selections are delivered through the main looper, so idle lets the form record
        // gender and day before confirming.
        idle();

        // The handler is called directly with a null view, not through a click.
        form.Confirm_Add_New_Contact(null);
        finishBackgroundWork();

        // The stub records one entry with fields joined by '|'. Gender position 2 comes out as
        // Female, day position 17 as 17, and language stays "NA".
        assertEquals(List.of("Mona|0501234567|mona@example.com|Female|Language: NA|17|0"), services.contacts);
        assertTrue(form.isFinishing());
    }

    @Test
    public void addContactWithoutNameSendsNothingAndCancelCloses() throws Exception {
        Intent intent = new Intent(app, AddContactActivity.class).putExtra("Contact_Mobile", "0501234567");
        AddContactActivity form = Robolectric.buildActivity(AddContactActivity.class, intent).setup().get();

        // No name was typed, so confirm must stop before any web call and keep the form open.
        form.Confirm_Add_New_Contact(null);
        finishBackgroundWork();
        assertTrue(services.contacts.isEmpty());
        assertFalse(form.isFinishing());
        assertEquals(app.getString(R.string.msg_NameRequired), latestToast());

        // Cancel closes the form without sending anything.
        form.Cancel_Add_New_Contact(null);
        assertTrue(form.isFinishing());
    }

    /** Taps the row's phone, then the dialog's button; returns the activity that started, if any. */
    static Intent contact(MainActivity main, View row, int button) {
        // The phone text view is the click target that opens the contact dialog.
        row.findViewById(R.id.tv_Phone).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        // getNextStartedActivity also takes the Intent off the queue, so each call sees only what
        // its own click started.
        return shadowOf(main).getNextStartedActivity();
    }
}
