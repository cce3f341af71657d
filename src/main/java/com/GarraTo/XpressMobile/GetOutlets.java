/*
 * Refreshes the local branch list that DatabaseAdapter.GetBranches and GetTopics read.
 * GetOutletsIDs clears the branches table, adds back the All Outlets row, posts the saved
 * credentials through PostCall and passes the reply to ParseServerResponse. The parser keeps the
 * latest OutLet_ID and Topic_ID texts and writes one branch row with them each time an Outlet
 * element closes.
 */
package com.GarraTo.XpressMobile;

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

class GetOutlets {

    private Context context;

    void GetOutletsIDs(Context vContext) {

        context = vContext;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        String inputIP = sharedPreferences.getString("Server_IP", "10.0.2.2");
        String inputUserName = sharedPreferences.getString("User_ID", "Guest");
        String inputUserPass = sharedPreferences.getString("User_PA", "PASSWORD_PLACEHOLDER");
        String urlPath = inputIP + "/services/Mobile_GetUserOutlets.asmx/GetOutlets";

        Log.d("Branches", "InputPath: " + urlPath);

        // All Outlets is written into the emptied table before the request, so GetNewRecID gives
        // it _id 1 and it stays first even if the download fails; its topic is an empty string.
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
        databaseAdapter.open();
        databaseAdapter.ClearBranchesTable();
        databaseAdapter.createBranchRecord("All Outlets", "");
        databaseAdapter.close();

        HashMap<String, String> postData = new HashMap<>();
        // Sends the same i-prefixed credential fields as GetAuthorities.
        postData.put("iUser_ID", inputUserName);
        postData.put("iUser_PA", inputUserPass);

        Log.d("Branches", "Checking For Branches");

        String pResults = new PostCall().performPostCall(urlPath, postData);

        Log.d("Branches", pResults);

        ParseServerResponse(pResults);

    }

    private void ParseServerResponse(String xmlData) {

        try
        {

            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullParserFactory.newPullParser();

            InputStream inputStream = new ByteArrayInputStream(xmlData.getBytes(StandardCharsets.UTF_8));
            parser.setInput( new BufferedReader(new InputStreamReader(inputStream,"utf8"),8192 ));

            int eventType = parser.getEventType();
            String tagName;
            String tagValue = "";
            // These are never reset at an Outlet start tag, so an Outlet lacking OutLet_ID or
            // Topic_ID is written with the previous Outlet's value, or with these initial strings
            // for the first one.
            String outLetVal = "Branch XXX";
            String topicVal = "Topic XXX";


            while (eventType != XmlPullParser.END_DOCUMENT){

                tagName = parser.getName();

                switch (eventType){

                    case XmlPullParser.START_TAG:
                        // Reset so an empty OutLet_ID or Topic_ID element yields an empty string
                        // rather than the whitespace before it.
                        tagValue = "";

                        if (tagName.equalsIgnoreCase("Outlet")) {


                        }

                        break;

                    case XmlPullParser.TEXT:

                        tagValue = parser.getText();

                        break;

                    case XmlPullParser.END_TAG:

                        if (tagName.equalsIgnoreCase("Outlet")){

                            // Example: an Outlet holding OutLet_ID A and Topic_ID T writes one
                            // branch row with Branch_Name A and Topic_Name T at this end tag.
                            WriteBranches (outLetVal, topicVal);

                        } else if (tagName.equalsIgnoreCase("OutLet_ID")) {

                            outLetVal = tagValue;

                        } else if (tagName.equalsIgnoreCase("Topic_ID")) {

                            topicVal = tagValue;

                        }

                        break;

                }

                eventType = parser.next();

            }

        } catch (Exception e) {
            // Branch rows written before the failure, including All Outlets, stay in the table.
            Log.e("Get Outlets","Parsing Failed", e);
        }


    }

// Write outlets into outlet Table

    private void WriteBranches(String vBranch, String vTopics) {
        // Each branch opens and closes its own writable connection.
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
        databaseAdapter.open();
        databaseAdapter.createBranchRecord(vBranch, vTopics);
        databaseAdapter.close();
    }

}
