/*
 * Shows a form for registering a contact whose mobile number comes in as the "Contact_Mobile"
 * intent extra, with four spinners filled from string-array resources. Each spinner listener
 * copies its current choice into a Col_ field, so those fields hold the latest selection by the
 * time the confirm handler runs. Confirm_Add_New_Contact reads the text boxes, requires a
 * non-empty name and a network, then starts AddContact. AddContact passes every Col_ value to
 * RegContact.AddContact in the background and closes the activity afterwards. Cancel closes the
 * activity without saving anything.
 */
package com.GarraTo.XpressMobile;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

public class AddContactActivity extends AppCompatActivity {

    /**
     * Static, so one value is shared by all instances; each onCreate overwrites it, and
     * Confirm_Add_New_Contact copies it into Col_Mobile.
     */
    private static String Contact_Mobile = "";
    private EditText edt_Contact_Name, edt_Contact_Email ;
    private Spinner sp_Gender, sp_Language, sp_DOB_Day, sp_DOB_Mon;
    /**
     * Values handed to RegContact.AddContact. Spinner values are set by the listeners and text
     * values are read at confirm time; each is an empty string until then.
     */
    private String Col_Mobile="", Col_Name="", Col_Email="", Col_Gender="", Col_Lang="", Col_DOB_Day="", Col_DOB_Mon="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact);

        // If the extra is absent, getStringExtra gives null, and that null is what later goes out
        // as Col_Mobile.
        Contact_Mobile = getIntent().getStringExtra("Contact_Mobile");

        // Kept local and never read back, so an edit typed into this box is not sent; the value
        // sent is always the intent extra.
        EditText edt_Contact_Mobile = findViewById(R.id.edt_Contact_Mobile);
        edt_Contact_Mobile.setText(Contact_Mobile);

        edt_Contact_Name = findViewById(R.id.edt_Contact_Name);
        edt_Contact_Email = findViewById(R.id.edt_Contact_Email);

        sp_Gender = findViewById(R.id.sp_Gender);
        // Builds the adapter straight from the string array. simple_spinner_item draws the closed
        // spinner and the dropdown resource draws the open list; the three spinners below use the
        // same pattern.
        ArrayAdapter<CharSequence> GenderAdapter = ArrayAdapter.createFromResource(this,
                R.array.Gender_array, android.R.layout.simple_spinner_item);
        GenderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_Gender.setAdapter(GenderAdapter);

        sp_Language = findViewById(R.id.sp_Language);
        ArrayAdapter<CharSequence> LanguageAdapter = ArrayAdapter.createFromResource(this,
                R.array.Language_array, android.R.layout.simple_spinner_item);
        LanguageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_Language.setAdapter(LanguageAdapter);

        sp_DOB_Day = findViewById(R.id.sp_DOB_Day);
        ArrayAdapter<CharSequence> DOBDayAdapter = ArrayAdapter.createFromResource(this,
                R.array.DOB_Day_array, android.R.layout.simple_spinner_item);
        DOBDayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_DOB_Day.setAdapter(DOBDayAdapter);

        sp_DOB_Mon = findViewById(R.id.sp_DOB_Mon);
        ArrayAdapter<CharSequence> DOBMonAdapter = ArrayAdapter.createFromResource(this,
                R.array.DOB_Mon_array, android.R.layout.simple_spinner_item);
        DOBMonAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_DOB_Mon.setAdapter(DOBMonAdapter);

        // A spinner reports its initial selection once it is laid out, so Col_Gender normally
        // holds the first entry even if the user never touches it.
        sp_Gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // Stores the entry's text rather than its position; String.valueOf turns the
                // CharSequence item into a String.
                Col_Gender = String.valueOf(sp_Gender.getSelectedItem());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        sp_Language.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                Col_Lang = String.valueOf(sp_Language.getSelectedItem());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        sp_DOB_Day.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                Col_DOB_Day = String.valueOf(sp_DOB_Day.getSelectedItem());
                // An entry whose text ends in "NA" is stored as "0"; any other entry is stored as
                // its shown text.
                if (Col_DOB_Day.endsWith("NA"))
                    Col_DOB_Day = "0";
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        sp_DOB_Mon.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                Col_DOB_Mon = String.valueOf(sp_DOB_Mon.getSelectedItem());
                // Same mapping as the day spinner: an entry ending in "NA" becomes "0".
                if (Col_DOB_Mon.endsWith("NA"))
                    Col_DOB_Mon = "0";
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Validates only the name. Email may be empty, and the spinner fields hold whatever their
     * listeners last stored.
     */
    public void Confirm_Add_New_Contact(View view)
    {
        Col_Mobile = Contact_Mobile;
        Col_Name = edt_Contact_Name.getText().toString();
        Col_Email = edt_Contact_Email.getText().toString();

        // The check does not trim, so a name made only of spaces passes.
        if (Col_Name.isEmpty())
        {
            new Common().ShowToast(AddContactActivity.this, getResources().getString(R.string.msg_NameRequired));
            return;
        }

        // With no network a toast is shown and the activity stays open, so the user can retry.
        if (Common.isNetworkAvailable(AddContactActivity.this))
            new AddContact().execute();
        else
            new Common().ShowToast(AddContactActivity.this, getResources().getString(R.string.msg_NoInternet));

    }

    /**
     * Leaves without saving; the typed input is discarded.
     */
    public void Cancel_Add_New_Contact(View view)
    {
        Go_Home();
    }

    /**
     * Shared by cancel and by the task's onPostExecute, so both paths end the screen the same way.
     */
    private void Go_Home()
    {
        this.finish();
    }

    /**
     * An inner class, so doInBackground can read the activity's Col_ fields and pass the activity
     * as the context.
     */
    @SuppressLint("StaticFieldLeak")
    private class AddContact extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the main thread. The task returns null whatever RegContact does, so unless
            // AddContact throws, onPostExecute always closes the screen.
            RegContact pcObj = new RegContact();
            pcObj.AddContact(AddContactActivity.this, Col_Mobile, Col_Name, Col_Email, Col_Gender, Col_Lang, Col_DOB_Day, Col_DOB_Mon);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            // Runs on the main thread after the background step finishes.
            Go_Home();
        }
    }
}
