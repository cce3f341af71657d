/*
 * Downloads the current user's permission flags and stores them in row 1 of the authorities table.
 * GetAuth reads the server address and credentials from the default shared preferences, posts them
 * through PostCall, and hands the reply text to ParseServerResponse. That method walks the XML
 * with a pull parser and collects the recognised flag elements inside an Authorities element into
 * a ContentValues. On the Authorities end tag it writes them through a short-lived
 * DatabaseAdapter. Parse errors are logged and swallowed, so a failed reply does not reset the
 * flags already stored.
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

class GetAuthorities {

    /**
     * Set by GetAuth and read later by WriteAuthorities, so parsing only works after GetAuth has
     * stored it.
     */
    private Context context;

    void GetAuth(Context vContext) {

        context = vContext;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        String inputIP = sharedPreferences.getString("Server_IP", "10.0.2.2");
        String inputUserName = sharedPreferences.getString("User_ID", "Guest");
        String inputUserPass = sharedPreferences.getString("User_PA", "PASSWORD_PLACEHOLDER");
        // The Server_IP preference is joined to the service path with no separator or scheme
        // added, so the stored value must supply both.
        String urlPath = inputIP + "/services/Mobile_GetUserAuthorities.asmx/GetAuthorities";

        HashMap<String, String> postData = new HashMap<>();
        // These field names carry the i prefix, unlike the User_ID and User_PA keys that
        // GetComments and GetQnA send.
        postData.put("iUser_ID", inputUserName);
        postData.put("iUser_PA", inputUserPass);

        String pResults = new PostCall().performPostCall(urlPath, postData);

        ParseServerResponse(pResults);

    }

    private void ParseServerResponse(String xmlData) {

        ContentValues vContentValues = new ContentValues();

        try
        {
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullParserFactory.newPullParser();

            // A null reply makes getBytes throw here, and the catch below logs it like any other
            // parse failure; the text is encoded to UTF-8 and read back through a UTF-8 reader
            // with an 8192-character buffer.
            InputStream inputStream = new ByteArrayInputStream(xmlData.getBytes(StandardCharsets.UTF_8));
            parser.setInput( new BufferedReader(new InputStreamReader(inputStream,"utf8"),8192 ));

            int eventType = parser.getEventType();
            String tagName;
            String tagValue = "";

            while (eventType != XmlPullParser.END_DOCUMENT){

                // getName gives null for text and document events, so tagName is compared only in
                // the START_TAG and END_TAG branches.
                tagName = parser.getName();

                switch (eventType){

                    case XmlPullParser.START_TAG:
                        // Clearing at every start tag makes an empty element store an empty string
                        // rather than whatever text came before it.
                        tagValue = "";

                        if (tagName.equalsIgnoreCase("Authorities")) {

                            // Each Authorities element starts from an empty map, so a flag it
                            // lacks is left out of the update and keeps its stored value.
                            vContentValues = new ContentValues();

                        }

                        break;

                    case XmlPullParser.TEXT:

                        // Holds the latest text seen, including whitespace between tags. An empty
                        // element such as <canSMS_Guest/> has no TEXT event, so it stores the empty
                        // text set at its start tag.
                        tagValue = parser.getText();

                        break;

                    case XmlPullParser.END_TAG:

                        if (tagName.equalsIgnoreCase("Authorities")){

                            // Writes at the closing tag, after all child flags have been read;
                            // several Authorities elements each update row 1 in turn, so the last
                            // one decides the stored values.
                            WriteAuthorities(vContentValues);

                        } else if (tagName.equalsIgnoreCase("canCall_Guest")) {

                            // Tag names match without regard to case, and elements not listed here
                            // are ignored; each key is the matching column of Authorities_tbl.
                            vContentValues.put("canCall_Guest",tagValue);

                        } else if (tagName.equalsIgnoreCase("canSMS_Guest")) {

                            vContentValues.put("canSMS_Guest",tagValue);

                        } else if (tagName.equalsIgnoreCase("canAdd_Contact")) {

                            vContentValues.put("canAdd_Contact",tagValue);

                        } else if (tagName.equalsIgnoreCase("canSee_Mobile")) {

                            vContentValues.put("canSee_Mobile",tagValue);

                        } else if (tagName.equalsIgnoreCase("canAdd_Complaint")) {

                            vContentValues.put("canAdd_Complaint",tagValue);

                        } else if (tagName.equalsIgnoreCase("canAdd_Suggestion")) {

                            vContentValues.put("canAdd_Suggestion",tagValue);

                        } else if (tagName.equalsIgnoreCase("canAdd_Compliment")) {

                            vContentValues.put("canAdd_Compliment",tagValue);

                        }

                        break;

                }

                eventType = parser.next();

            }

        } catch (Exception e) {
            // Flags already written for an earlier Authorities element stay in the table after a
            // failure.
            Log.e("Get Authorities","Parsing Failed", e);
        }


    }

// Write Authorities into Authorities Table

    private void WriteAuthorities(ContentValues vContentValues) {
        // Opens a writable connection for this one record and closes it at once.
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
        databaseAdapter.open();
        databaseAdapter.InsertUpdateAuthorityRecord(vContentValues);
        databaseAdapter.close();
    }

}
