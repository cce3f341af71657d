/*
 * Downloads the question and answer set for one Set_ID into the QnA table and reports the server's
 * status. GetQuestions clears the table, posts the credentials and Set_ID through PostCall, parses
 * the reply, and returns the callResult field that ParseServerResponse fills. Code and Desc
 * elements become the status, and each Question end tag writes a row from the latest Q_Text and
 * Answer texts. callResult is instance state shared by both methods, so a later call on the same
 * instance replaces it when it finds a Root start tag or fails.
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

class GetQnA {

    private Context context;
    /**
     * Filled by ParseServerResponse and returned by GetQuestions; only a Root start tag or a parse
     * failure replaces it.
     */
    private ContentValues callResult;

    /**
     * Returns the Code and Desc read under Root, or Code "Error" when the reply fails to parse. It
     * returns null if a fresh instance read a whole reply with no Root start tag, and a reused
     * instance then keeps the previous call's result.
     */
    ContentValues GetQuestions(Context vContext, String vSetID) {

        context = vContext;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        String inputIP = sharedPreferences.getString("Server_IP", "10.0.2.2");
        String inputUserName = sharedPreferences.getString("User_ID", "Guest");
        String inputUserPass = sharedPreferences.getString("User_PA", "PASSWORD_PLACEHOLDER");
        String urlPath = inputIP + "/services/Mobile_GetQuestions.asmx/GetQuestions";

        DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
        databaseAdapter.open();
        // Clearing before the request means a failed download leaves the table empty or holding
        // only the rows written before the error.
        databaseAdapter.ClearQnATable();
        databaseAdapter.close();

        HashMap<String, String> postData = new HashMap<>();
        postData.put("User_ID", inputUserName);
        postData.put("User_PA", inputUserPass);
        postData.put("Set_ID", vSetID);

        Log.d("QnA", "Checking For QnA");

        String pResults = new PostCall().performPostCall(urlPath, postData);

        Log.d("QnA", pResults);

        ParseServerResponse(pResults);

        return callResult;

    }

    private void ParseServerResponse(String xmlData) {

        try
        {

            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullParserFactory.newPullParser();

            InputStream inputStream = new ByteArrayInputStream(xmlData.getBytes(StandardCharsets.UTF_8));
            // A null reply makes getBytes throw here, which the catch turns into the Error result.
            parser.setInput( new BufferedReader(new InputStreamReader(inputStream,"utf8"),8192 ));

            int eventType = parser.getEventType();
            String tagName;
            String tagValue = "";
            // Not reset per Question, so a Question without its own Q_Text or Answer is written
            // with the previous one's text, or these initial strings for the first.
            String qnVal = "Some Question";
            String qaVal = "Some Answer";

            while (eventType != XmlPullParser.END_DOCUMENT){

                tagName = parser.getName();

                switch (eventType){

                    case XmlPullParser.START_TAG:
                        tagValue = "";

                        if (tagName.equalsIgnoreCase("Root")) {

                            // A Code or Desc end tag that arrives while callResult is still null
                            // makes put throw, and the catch then returns Code Error.
                            callResult = new ContentValues();

                        }

                        break;

                    case XmlPullParser.TEXT:

                        tagValue = parser.getText();

                        break;

                    case XmlPullParser.END_TAG:

                        if (tagName.equalsIgnoreCase("Code")){

                            callResult.put("Code", tagValue);

                        } else if (tagName.equalsIgnoreCase("Desc")) {

                            callResult.put("Desc", tagValue);

                        }else if (tagName.equalsIgnoreCase("Question")){

                            // The row is written at the Question end tag, so Q_Text and Answer
                            // must close before it to be stored with this question.
                            WriteQnA (qnVal, qaVal);

                        } else if (tagName.equalsIgnoreCase("Q_Text")) {

                            qnVal = tagValue;

                        } else if (tagName.equalsIgnoreCase("Answer")) {

                            qaVal = tagValue;

                        }

                        break;

                }

                eventType = parser.next();

            }

        } catch (Exception e) {
            // Any failure is logged and returned as Code "Error", with the exception as Desc.
            Log.e("Get QnA","Parsing Failed", e);
            // Replaces any Code and Desc already read, while QnA rows written before the failure
            // stay in the table.
            callResult = new ContentValues();
            callResult.put("Code", "Error");
            callResult.put("Desc", e.toString());
        }


    }

// Write Question and Answer into Questions and Answer Table

    private void WriteQnA(String vQuestion, String vAnswer) {
        // Each question opens and closes its own writable connection.
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
        databaseAdapter.open();
        databaseAdapter.createQnARecord(vQuestion,vAnswer);
        databaseAdapter.close();
    }

}
