/*
 * Shows stored guest comments for a chosen branch and date range, and lets the user open a
 * password-guarded settings page. onCreate applies preference defaults, reads the master password
 * and starts GetBranchesNames, which runs GetOutlets, GetAuthorities and RegToken in the
 * background and then, on the UI thread, fills the branch spinner, subscribes to topics and loads
 * the permission flags. The two spinners write the Lookup_* fields, and a Refresh passes them to
 * GetComments before ExtractSuggestions rebuilds the list from the local database. The background
 * tasks share the callResult, Set_ID, Comment_ID, Function_Kind and pd fields, so callers set
 * those fields before calling execute().
 */
package com.GarraTo.XpressMobile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessaging;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {
    /**
     * Passed to startActivityForResult for the settings page, and matched again in
     * onActivityResult to tell that result apart.
     */
    static final int SettingActivity_REQUEST = 1001;  // The request code

    private Spinner sp_TimeFrame, sp_Branch;
    /**
     * Compared against the password dialog input. It is loaded from preferences at start, and again
     * after the settings page reports a change.
     */
    private String MasterPassword = "1111";
    /**
     * Selects what opens once the password matches. Only 1 (the settings page) is handled, so with
     * the initial 0 a correct password does nothing.
     */
    private Integer CheckPasswordChoice = 0;
    /**
     * One progress dialog reference for every background task: each onPreExecute puts a new dialog
     * here, and each onPostExecute dismisses whatever the field holds at that moment.
     */
    private ProgressDialog pd;
    /**
     * Filled by doInBackground of RegTheFunctions or GetQuestionDetails and read in their
     * onPostExecute, which call getAsString("Code").equalsIgnoreCase, so the result must carry a
     * Code entry.
     */
    private ContentValues callResult;
    /**
     * Sent as the branch to GetComments on Refresh. The branch spinner replaces it with the
     * selected name, or with -1 for the all-outlets entry.
     */
    private String Lookup_Branch = " All Outlets";
    /**
     * Kept as dd/MM/yyyy text, the same pattern PrepareDates formats with, and overwritten
     * whenever a time frame is selected.
     */
    private String Lookup_Beg_Date = "01/01/2016";
    private String Lookup_End_Date = "31/12/2017";

    /**
     * Permission flags. They start at these defaults (only canAdd_Contact is true) until
     * GetAuthorities reads them from the local database.
     */
    private boolean canSee_Mobile = false;
    private boolean canCall_Guest = false;
    private boolean canSMS_Guest = false;
    private boolean canAdd_Complaint = false;
    private boolean canAdd_Suggestion = false;
    private boolean canAdd_Compliment = false;
    private boolean canAdd_Contact = true;

    // Parameters passed to the background tasks.
    private String Set_ID;
    /**
     * Together with Set_ID and Function_Kind, set by Functions_Add just before RegTheFunctions
     * starts, because doInBackground reads the fields rather than taking arguments.
     */
    private String Comment_ID;
    private String Function_Kind;

    // This is the first function that will run the first time we start the
    // application

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before findViewById is called for the spinners below.
        setContentView(R.layout.activity_main);
        // We start from the settings
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        // Runs after setDefaultValues, so on a first launch Master_Password is already set from
        // the preference XML. Passing false applies those defaults only if they have never been
        // applied before.
        LoadSettings();

        //Create the database as soon as we enter if not yet established.
        DatabaseAdapter myDatabase = new DatabaseAdapter(
                getApplicationContext());
        // Opened and closed straight away with no query, only so that the database exists before
        // any task reads or writes it.
        myDatabase.open();
        myDatabase.close();

        // We will get the detailed Branches with the same call as we check on
        // the registration ID
        UpdateBranchesList();

        // Logged on every onCreate, including when the activity is recreated.
        Log.i("Created Again", "I was Created Again");

        // Add listeners for the spinners

        sp_TimeFrame = findViewById(R.id.sp_TimeFrame);
        // The adapter position goes straight to PrepareDates, whose cases 0 to 4 are Today,
        // Yesterday, LastWeek, ThisMonth and LastMonth, so the order of the TimeFrame_array
        // entries must match.
        ArrayAdapter<CharSequence> adapter_TimeFrame = ArrayAdapter.createFromResource(this,
                R.array.TimeFrame_array, android.R.layout.simple_spinner_item);
        adapter_TimeFrame.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_TimeFrame.setAdapter(adapter_TimeFrame);

        sp_TimeFrame.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> adapter, View view,
                                       int position, long id) {
                // Recomputes both Lookup dates right away, so a later Refresh uses the range
                // picked most recently.
                PrepareDates(position);
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

        //Initiate the spinner.
        sp_Branch = findViewById(R.id.sp_Branch);

        // Add listener for the branch spinner
        sp_Branch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
                // Takes the displayed text of the selected entry. That name is what is sent as the
                // branch, not an ID from the adapter.
                Lookup_Branch = String.valueOf(sp_Branch.getSelectedItem());

                // Any entry that ends with All Outlets, for example the leading-space " All
                // Outlets", turns into the -1 value used for every branch.
                if (Lookup_Branch.endsWith("All Outlets")) {
                    Lookup_Branch = "-1";
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

    }

    // To recieve the FCM messages and display in a popup.
    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while the activity is in the foreground, and paired with the unregister
        // in onPause. The action string must match the one the messaging service uses when it
        // broadcasts.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("myNotificationFunction"));

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here stops toasts from being shown over a paused activity. Broadcasts sent
        // while paused are simply not received.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    // To recieve the FCM messages and display in a popup.
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both extras are filled by the messaging service from the notification title and
            // body.
            String Title = intent.getStringExtra("notificationTitle");
            String Body = intent.getStringExtra("notificationBody");

            Log.d("Body Form Main", Body);

            Common myToast = new Common();
            // Shows the title and the body on separate lines in a single toast.
            myToast.ShowToast(MainActivity.this, Title + "\n" + Body);

        }
    };


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Values from the top menu: Settings and Refresh
        if (id == R.id.action_Settings) {
            // Set before the dialog opens, because the OK handler reads the field later, when the
            // user confirms.
            CheckPasswordChoice = 1;
            CheckPassword();
            return true;

        } else if (id == R.id.action_Refresh) {
            // Run the suggestion function only if we have network access
            if (Common.isNetworkAvailable(MainActivity.this)) {
                // Uses whatever branch and dates the spinners last stored. It only runs when
                // Common.isNetworkAvailable reports a connection.
                new GetLatestComments().execute();

            } else {
                Common myToast = new Common();
                myToast.ShowToast(this,
                        getResources().getString(R.string.msg_NoInternet));
            }

            return true;
        }


        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        try {
            // Anything thrown in this block, for example calling getBooleanExtra when data is
            // null, only produces the "Result is NOT OK" log line.
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                case SettingActivity_REQUEST:
                    // A cancelled or back-pressed settings page returns another code and changes
                    // nothing here.
                    if (resultCode == RESULT_OK) {

                        Log.i("From Settings", "Result is OK");

                        // Check if there was any modifications on the settings
                        // page
                        boolean SettingsChanged = data.getBooleanExtra(
                                "SettingsChanged", false);

                        // Reloading picks up a changed master password. UpdateBranchesList then
                        // fetches the lists again, since the server address or user may have
                        // changed.
                        if (SettingsChanged) {

                            // Re-Load the default save settings
                            LoadSettings();

                            UpdateBranchesList();

                        }
                    }
                    break; // SettingActivity_REQUEST

                default:

            }

        } catch (Exception MyEx) {
            Log.i("From Settings", "Result is NOT OK");
        }
    }


    // This function will get the authorities and rules of the user with that
    // mobile
    private void GetAuthorities() {
        DatabaseAdapter myDatabase = new DatabaseAdapter(this);
        myDatabase.open();
        Cursor AuthorityID_Cursor = myDatabase.GetAuthorities();

        // getCount() > 0 can only be true here when moveToFirst() is also true, so an empty cursor
        // skips the loop and the flags keep their current values.
        if (AuthorityID_Cursor.moveToFirst()
                || AuthorityID_Cursor.getCount() > 0) {
            do {
                // Each row overwrites every flag, so when there are several rows the last one
                // wins. Boolean.parseBoolean gives true only for "true" in any letter case; null,
                // "1" or "yes" give false.
                this.canCall_Guest = Boolean.parseBoolean(AuthorityID_Cursor
                        .getString(AuthorityID_Cursor
                                .getColumnIndexOrThrow("canCall_Guest")));

                this.canSMS_Guest = Boolean.parseBoolean(AuthorityID_Cursor
                        .getString(AuthorityID_Cursor
                                .getColumnIndexOrThrow("canSMS_Guest")));

                this.canAdd_Contact = Boolean.parseBoolean(AuthorityID_Cursor
                        .getString(AuthorityID_Cursor
                                .getColumnIndexOrThrow("canAdd_Contact")));

                this.canSee_Mobile = Boolean.parseBoolean(AuthorityID_Cursor
                        .getString(AuthorityID_Cursor
                                .getColumnIndexOrThrow("canSee_Mobile")));

                this.canAdd_Complaint = Boolean
                        .parseBoolean(AuthorityID_Cursor
                                .getString(AuthorityID_Cursor
                                        .getColumnIndexOrThrow("canAdd_Complaint")));
                this.canAdd_Suggestion = Boolean
                        .parseBoolean(AuthorityID_Cursor
                                .getString(AuthorityID_Cursor
                                        .getColumnIndexOrThrow("canAdd_Suggestion")));

                this.canAdd_Compliment = Boolean
                        .parseBoolean(AuthorityID_Cursor
                                .getString(AuthorityID_Cursor
                                        .getColumnIndexOrThrow("canAdd_Compliment")));

            } while (AuthorityID_Cursor.moveToNext());
        }

        // Closes the cursor before the database, after every row has been read.
        AuthorityID_Cursor.close();
        myDatabase.close();

    }

    // Get the Latest List of outlets. We can add this option in the refresh.
    private void UpdateBranchesList() {

        // Without a network only a toast is shown, and the spinner, topics and permission flags
        // stay as they were.
        if (Common.isNetworkAvailable(MainActivity.this)) {
            new GetBranchesNames().execute();


        } else {
            Common myToast = new Common();
            myToast.ShowToast(this,
                    getResources().getString(R.string.msg_NoInternet));
        }

    }


    /**
     * Sets Lookup_Beg_Date and Lookup_End_Date for the chosen spinner position. Formatting the
     * current date and parsing it back puts Cal at midnight of today, so later steps move whole
     * days.
     */
    private void PrepareDates(int TimeFramePosition) {

        // Get the formatters
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar Cal = Calendar.getInstance();
        String Now = sdf.format(new Date());

        switch (TimeFramePosition) {

            // Today
            case 0:
                Lookup_Beg_Date = sdf.format(new Date());
                Lookup_End_Date = sdf.format(new Date());
                break;

            // Yesterday
            case 1:
                // If the parse fails, the exception is only logged and Cal still holds the current
                // moment, so the dates stay right.
                try {
                    Cal.setTime(sdf.parse(Now));
                } catch (ParseException e) {
                    Log.e("Parsing Date", e.toString());
                }

                // Yesterday uses the same day for both ends. On the 1st of a month, DAY_OF_MONTH
                // -1 rolls back into the last day of the previous month.
                Cal.add(Calendar.DAY_OF_MONTH, -1);
                Lookup_Beg_Date = sdf.format(Cal.getTime());
                Lookup_End_Date = sdf.format(Cal.getTime());

                break;

            // LastWeek
            case 2:
                try {
                    Cal.setTime(sdf.parse(Now));
                } catch (ParseException e) {
                    Log.e("Parsing Date", e.toString());
                }
                // The end date is today. Stepping back 6 days gives a 7-day range that includes
                // today: on the 10th it is the 4th to the 10th.
                Lookup_End_Date = sdf.format(Cal.getTime());

                Cal.add(Calendar.DAY_OF_MONTH, -6);
                Lookup_Beg_Date = sdf.format(Cal.getTime());

                break;

            // ThisMonth
            case 3:
                try {
                    Cal.setTime(sdf.parse(Now));
                } catch (ParseException e) {
                    Log.e("Parsing Date", e.toString());
                }

                // Day 1 is the start. getActualMaximum gives the real length of the month, for
                // example 30 for a 30-day month or 28/29 for February.
                Cal.set(Calendar.DAY_OF_MONTH, 1);
                Lookup_Beg_Date = sdf.format(Cal.getTime());

                Cal.set(Calendar.DAY_OF_MONTH, Cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                Lookup_End_Date = sdf.format(Cal.getTime());

                break;

            // Last Month
            case 4:
                try {
                    Cal.setTime(sdf.parse(Now));
                } catch (ParseException e) {
                    Log.e("Parsing Date", e.toString());
                }

                // Day 1 is set before the month is stepped back, so Cal lands on the first of the
                // previous month. On the 15th of a March that gives the 1st of February through
                // its actual last day, and in January it rolls back to December of the year
                // before.
                Cal.set(Calendar.DAY_OF_MONTH, 1);
                Cal.add(Calendar.MONTH, -1);
                Lookup_Beg_Date = sdf.format(Cal.getTime());

                Cal.set(Calendar.DAY_OF_MONTH, Cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                Lookup_End_Date = sdf.format(Cal.getTime());

                break;

            // Default to be Today, in case we do not have any choice
            default:
                // Any position outside 0 to 4 falls back to today.
                Lookup_Beg_Date = sdf.format(new Date());
                Lookup_End_Date = sdf.format(new Date());

        }
    }


    // A function to be able to subscribe to more than 1 Topic
    private void SubscribeToTopics() {
        // Topics come from the local database, which GetBranchesNames has just refreshed before
        // this runs.
        DatabaseAdapter myDatabase = new DatabaseAdapter(getApplicationContext());
        myDatabase.open();

        //Get the Topics List from the local database
        List<String> Topics_List = myDatabase.GetTopics();
        myDatabase.close();

        // The first entry of the list is skipped.
        for (int i = 1; i < Topics_List.size(); i++) {
            // Subscriptions are asked for again on every refresh of the branch list, one call for
            // each topic after the first.
            FirebaseMessaging.getInstance().subscribeToTopic(
                    Topics_List.get(i));
            Log.i("Topic", "Subscribed to topic: " + Topics_List.get(i));
        }


    }

    /**
     * Builds list rows from every comment stored locally and hands them, together with the current
     * permission flags, to CommentsResultsAdapter.
     */
    private void ExtractSuggestions() {

        ArrayList<CommentsSearchResults> searchResults = new ArrayList<CommentsSearchResults>();

        DatabaseAdapter myDatabase = new DatabaseAdapter(getApplicationContext());
        CommentsSearchResults FullRec;

        myDatabase.open();

        Cursor Comments_Cursor = myDatabase.GetComments();

        if (Comments_Cursor.moveToFirst()) {
            do {
                FullRec = new CommentsSearchResults();

                FullRec.setRec_ID(Comments_Cursor.getString(Comments_Cursor
                        .getColumnIndexOrThrow("_id")));
                FullRec.setCol_Rec_ID(Comments_Cursor
                        .getString(Comments_Cursor
                                .getColumnIndexOrThrow("Col_Rec_ID")));

                FullRec.setCol_Set_ID(Comments_Cursor
                        .getString(Comments_Cursor
                                .getColumnIndexOrThrow("Col_Set_ID")));

                FullRec.setCol_OutLet_ID(Comments_Cursor
                        .getString(Comments_Cursor
                                .getColumnIndexOrThrow("Col_OutLet_ID")));
                // The " / " and " - " prefixes are added here, so the stored location and time are
                // shown with a separator after the outlet and the date.
                FullRec.setCol_Location(" / "
                        + Comments_Cursor.getString(Comments_Cursor
                        .getColumnIndexOrThrow("Col_Location")));

                FullRec.setCol_Date(Comments_Cursor.getString(Comments_Cursor
                        .getColumnIndexOrThrow("Col_Date")));

                FullRec.setCol_Time(" - "
                        + Comments_Cursor.getString(Comments_Cursor
                        .getColumnIndexOrThrow("Col_Time")));

                // Depends on the flags loaded by GetAuthorities. Until that has run, canSee_Mobile
                // is false and every number shows as **** ****.
                if (canSee_Mobile) {
                    FullRec.setCol_Phone_No(Comments_Cursor
                            .getString(Comments_Cursor
                                    .getColumnIndexOrThrow("Col_Phone_No")));
                } else {
                    FullRec.setCol_Phone_No("**** ****");
                }

                FullRec.setCol_Comment(Comments_Cursor
                        .getString(Comments_Cursor
                                .getColumnIndexOrThrow("Col_Comment")));

                FullRec.setCol_Contact_Me(Comments_Cursor
                        .getString(Comments_Cursor
                                .getColumnIndexOrThrow("Col_Contact_Me")));

                searchResults.add(FullRec);

            } while (Comments_Cursor.moveToNext());

        }

        //Now we will fill in the Adapter and call the results.
        if (!searchResults.isEmpty()) {
            ListView mListView = findViewById(R.id.ls_Suggestions);

            // The permission flags are handed over at construction, so changes to them later show
            // only after the next refresh.
            CommentsResultsAdapter AllCommentsResults = new CommentsResultsAdapter(
                    MainActivity.this, searchResults, this.canCall_Guest,
                    this.canSMS_Guest, this.canAdd_Contact,
                    this.canAdd_Complaint, this.canAdd_Suggestion,
                    this.canAdd_Compliment);

            // Each refresh installs a new adapter instead of updating the old one.
            mListView.setAdapter(AllCommentsResults);

        } else {
            ((ListView) findViewById(R.id.ls_Suggestions)).setAdapter(null);
        }
        // Runs on both paths, so the cursor and database are closed even when no rows came back.
        Comments_Cursor.close();
        myDatabase.close();

    }

    //This function must be used to retrieve Branches from the local database.
    private void LoadBranchesSpinnerData() {

        // Reads the names from the local database, so this must run after GetOutlets has stored
        // them in doInBackground.
        DatabaseAdapter myDatabase = new DatabaseAdapter(this.getApplicationContext());
        myDatabase.open();
        List<String> Branches_List = myDatabase.GetBranches();
        myDatabase.close();

        sp_Branch = findViewById(R.id.sp_Branch);

        ArrayAdapter<String> dataAdapter_Branches = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, Branches_List);
        dataAdapter_Branches
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Replacing the adapter resets the choices. The selection listener set in onCreate keeps
        // turning the chosen entry into Lookup_Branch.
        sp_Branch.setAdapter(dataAdapter_Branches);
    }

    // This will load the settings from the local preference file.
    private void LoadSettings() {

        SharedPreferences appPrefs = PreferenceManager
                .getDefaultSharedPreferences(this);

        // The fallback 1111 matches the field's initial value and the check in CheckPassword.
        this.MasterPassword = appPrefs.getString("Master_Password", "1111");
    }

    // This function to check the password BEFORE opening a page with a
    // password.
    private void CheckPassword() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.PassDialog_Title);
        builder.setMessage(R.string.PassDialog_Msg);
        builder.setIcon(R.drawable.ic_password_needed);

        // In case we are using the developer password
        if (this.MasterPassword.equals("1111")) {
            // While the password is still 1111, a different message is shown in place of the usual
            // one.
            builder.setMessage(R.string.PassDialog_Msg1111);
        }

        // Set up the input
        final EditText input = new EditText(this);
        // Specify the type of input expected
        input.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The input is masked as a password. Its text is read only when OK is pressed.
        builder.setView(input);

        builder.setPositiveButton(R.string.btn_OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Compare the pass, then if match, we will switch to the
                // settings activity
                if (MasterPassword.equals(input.getText().toString().trim())) {
                    switch (CheckPasswordChoice) {
                        // Settings page
                        case 1:
                            Intent Opensettings = new Intent(
                                    MainActivity.this,
                                    SetPreferenceActivity.class);
                            // The settings page's result comes back through onActivityResult with
                            // this request code.
                            startActivityForResult(Opensettings,
                                    SettingActivity_REQUEST);
                            break;
                    }
                }

            }
        });
        builder.setNegativeButton(R.string.btn_Cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Nothing to be happened doing Cancel.
            }
        });

        builder.show();
        // End password Check
    }


    // To show the Questions of a certain Comment, from the same Survey Set.
    protected void ShowQuestions(String Q_Set_ID) {
        //Initialize the Content Values
        this.callResult = new ContentValues();
        // Must be set before execute(), because doInBackground reads Set_ID from this field.
        this.Set_ID = Q_Set_ID;
        //call the asyncron function to show the questions.
        new GetQuestionDetails().execute();
    }

    // To add the comment to the Functions Table in the Database.
    protected void Functions_Add(String Set_ID, String Comment_ID,
                                 String Function_Kind) {
        this.callResult = new ContentValues();
        this.Set_ID = Set_ID;
        this.Comment_ID = Comment_ID;
        this.Function_Kind = Function_Kind;
        // Runs RegTheFunctions. Its onPostExecute shows either a success toast or the Desc text
        // from the result.
        new RegTheFunctions().execute();

    }


    ///////////////////////// AsyncTask
    // To check the Functions perfromed with given comment. I.e. add to the
    // functions table record with given Kind.
    private class RegTheFunctions extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Replaces the shared pd reference, and onPostExecute dismisses the dialog through it.
            pd = new ProgressDialog(MainActivity.this);
            pd.setTitle(getResources().getString(R.string.msg_Loading));
            pd.setMessage("Trying to add to database");
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            RegFunctions myRegFunc = new RegFunctions();
            // Runs off the UI thread and stores the result in the shared field, which
            // onPostExecute reads next.
            callResult = myRegFunc.regTheFunction(MainActivity.this, Set_ID,
                    Comment_ID, Function_Kind);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            if (pd != null) {
                pd.dismiss();
            }

            // A Code of OK, in any letter case, counts as success. Any other code shows the server
            // or parser Desc text as a toast.
            if (callResult.getAsString("Code").equalsIgnoreCase("OK")) {
                Common myToast = new Common();
                myToast.ShowToast(MainActivity.this,
                        "Addition Done Successfully");
            } else {
                Common myToast = new Common();
                myToast.ShowToast(MainActivity.this,
                        callResult.getAsString("Desc"));

            }

        }
    }

    // This class is used to call the Q&A questions using Web Services.
    private class GetQuestionDetails extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(MainActivity.this);
            pd.setTitle(getResources().getString(R.string.msg_Loading));
            pd.setMessage(getResources().getString(
                    R.string.msg_WaitQuestionLoading));
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            GetQnA myQuest = new GetQnA();
            // The returned values are kept only for the Code check below. No extras are passed to
            // QnAActivity.
            callResult = myQuest.GetQuestions(MainActivity.this, Set_ID);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            if (pd != null) {
                pd.dismiss();
            }

            // On success QnAActivity starts with no extras. Any other code shows Desc, and the
            // user stays on this page.
            if (callResult.getAsString("Code").equalsIgnoreCase("OK")) {
                // Then we show the QnA Activity
                Intent QnA = new Intent(MainActivity.this, QnAActivity.class);
                startActivity(QnA);
            } else {
                Common myToast = new Common();
                myToast.ShowToast(MainActivity.this,
                        callResult.getAsString("Desc"));

            }

        }

    }

    // This Async task to retrieve the Branches IDs and Names
    private class GetBranchesNames extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(MainActivity.this);
            pd.setTitle(getResources().getString(R.string.msg_Loading));
            pd.setMessage(getResources().getString(
                    R.string.msg_WaitBranchesLoading));
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The three calls run one after another on the background thread. None of their return
            // values is kept here.
            GetOutlets myOutlets = new GetOutlets();
            myOutlets.GetOutletsIDs(MainActivity.this);

            GetAuthorities myAuth = new GetAuthorities();
            myAuth.GetAuth(MainActivity.this);

            // Sends the device's messaging token, the same call the messaging service makes when
            // the token is refreshed.
            RegToken myReg = new RegToken();
            myReg.regTheToken(MainActivity.this);

            return null;
        }

        /**
         * Runs on the UI thread once all three calls are done, so the spinner, topics and flags
         * read data that has already been stored locally.
         */
        @Override
        protected void onPostExecute(Void result) {

            //Load the branches into the spinner
            LoadBranchesSpinnerData();

            //Subscribe to the topic saved about that mobile.
            SubscribeToTopics();

            // Call for Authorities
            GetAuthorities();

            if (pd != null) {
                pd.dismiss();
            }

        }

    }

    // This Async task is to get the latest suggestions in the background
    private class GetLatestComments extends AsyncTask<Void, Void, Void> {
        //This is to be called before executing the search call
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(MainActivity.this);
            pd.setTitle(getResources().getString(R.string.msg_Loading));
            pd.setMessage(getResources().getString(
                    R.string.msg_WaitSuggestionsLoading));
            pd.show();
        }

        //Call to the background to search for the results
        @Override
        protected Void doInBackground(Void... params) {

            //Get the comments for the selected branch and date range
            GetComments getComments = new GetComments();
            // The return value is ignored. onPostExecute instead reads back the comments this call
            // has stored in the local database.
            getComments.GetCommentsValues(MainActivity.this, Lookup_Branch,
                    Lookup_Beg_Date, Lookup_End_Date);

            return null;
        }

        //This is to be called after executing the search call
        @Override
        protected void onPostExecute(Void result) {

            // Rebuilds the list with the permission flags as they stand now, then the progress
            // dialog is dismissed.
            ExtractSuggestions();

            if (pd != null) {
                pd.dismiss();
            }

        }

    }

}
