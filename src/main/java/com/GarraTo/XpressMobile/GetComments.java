/*
 * Replaces the locally stored comments with those the server returns for one branch and date
 * range. GetCommentsValues first empties the comments table, then posts the saved credentials and
 * lookup arguments through PostCall and passes the reply to ParseSuggestions. The parser builds
 * one ContentValues per Comment element from its child elements, renaming the server's tag names
 * to the Col_ columns. It inserts each one on the Comment end tag through WriteComments. Because
 * the table is cleared before the request, a failed request or parse leaves it empty or holding
 * only the comments written before the error.
 */
package com.GarraTo.XpressMobile;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

class GetComments {

    private Context context;

    void GetCommentsValues(Context vContext, String vBranch, String vBeginDateTime, String vEndDateTime) {

        context = vContext;

        // Clearing before the request keeps rows from an earlier download from mixing with this
        // one, even when the server returns none.
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
        databaseAdapter.open();
        databaseAdapter.ClearCommentsTable();
        databaseAdapter.close();

        // Get Comments

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        String inputIP = sharedPreferences.getString("Server_IP", "10.0.2.2");
        String inputUserName = sharedPreferences.getString("User_ID", "Guest");
        String inputUserPass = sharedPreferences.getString("User_PA", "PASSWORD_PLACEHOLDER");
        String urlPath = inputIP + "/services/Mobile_GetComments.asmx/GetComments";

        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("User_ID", inputUserName);
        postData.put("User_PA", inputUserPass);
        // The branch and both date-time arguments are sent exactly as the caller passes them;
        // nothing here formats or checks them.
        postData.put("Lookup_Branch", vBranch);
        postData.put("Lookup_Beg_Date", vBeginDateTime);
        postData.put("Lookup_End_Date", vEndDateTime);


        String pResults = new PostCall().performPostCall (urlPath, postData);

        ParseSuggestions (pResults);


    }

    private void ParseSuggestions(String xmlData) {

        ContentValues vContentValues = new ContentValues();

        try
        {
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullParserFactory.newPullParser();

            // A null reply makes getBytes throw, and the catch below logs it; the text is encoded
            // to UTF-8 and read back through a UTF-8 reader.
            InputStream inputStream = new ByteArrayInputStream(xmlData.getBytes(StandardCharsets.UTF_8));
            parser.setInput( new BufferedReader(new InputStreamReader(inputStream,"utf8"),8192 ));

            int eventType = parser.getEventType();
            String tagName;
            String tagValue = "";

            while (eventType != XmlPullParser.END_DOCUMENT){

                tagName = parser.getName();

                switch (eventType){

                    case XmlPullParser.START_TAG:
                        // Reset at every start tag so an empty element stores an empty string
                        // instead of the whitespace before it.
                        tagValue = "";

                        if (tagName.equalsIgnoreCase("Comment")) {

                            // A fresh map per Comment keeps one comment's fields from carrying
                            // into the next.
                            vContentValues = new ContentValues();

                        }

                        break;

                    case XmlPullParser.TEXT:

                        tagValue = parser.getText();

                        break;

                    case XmlPullParser.END_TAG:

                        if (tagName.equalsIgnoreCase("Comment")){

                            // createCommentsRecord adds _id to this very map, which is why the
                            // next Comment start tag replaces it rather than reusing it.
                            WriteComments (vContentValues);

                        } else if (tagName.equalsIgnoreCase("Rec_ID")) {

                            // The server's Rec_ID is kept as text in Col_Rec_ID, while the row's
                            // own _id comes from DatabaseAdapter.GetNewRecID. Example: three
                            // comments written into the emptied table get _id 1, 2 and 3 whatever
                            // Rec_ID values they carry.
                            vContentValues.put("Col_Rec_ID",tagValue);

                        } else if (tagName.equalsIgnoreCase("Set_ID")) {

                            vContentValues.put("Col_Set_ID",tagValue);

                        } else if (tagName.equalsIgnoreCase("Outlet_ID")) {

                            // Set_ID, Outlet_ID and Location gain the Col_ prefix here, while the
                            // date, time, comment, contact and phone tags already use the column
                            // names.
                            vContentValues.put("Col_OutLet_ID",tagValue);

                        } else if (tagName.equalsIgnoreCase("Location")) {

                            vContentValues.put("Col_Location",tagValue);

                        } else if (tagName.equalsIgnoreCase("Col_Date")) {

                            vContentValues.put("Col_Date",tagValue);

                        } else if (tagName.equalsIgnoreCase("Col_Time")) {

                            vContentValues.put("Col_Time",tagValue);

                        } else if (tagName.equalsIgnoreCase("Col_Comment")) {

                            vContentValues.put("Col_Comment",tagValue);

                        } else if (tagName.equalsIgnoreCase("Col_Contact_Me")) {

                            vContentValues.put("Col_Contact_Me",tagValue);

                        } else if (tagName.equalsIgnoreCase("Col_Phone_No")) {

                            vContentValues.put("Col_Phone_No",tagValue);

                        }

                        break;

                }

                eventType = parser.next();

            }

        } catch (Exception e) {
            // Comments inserted before the failure stay in the table.
            Log.e("Get Comments","Parsing Failed", e);
        }
    }

// Write comments into Comments Table

    private void WriteComments(ContentValues vContentValues) {
        // Each comment opens and closes its own writable connection.
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
        databaseAdapter.open();
        databaseAdapter.createCommentsRecord(vContentValues);
        databaseAdapter.close();
    }

}
