/*
 * Registers a contact with the server and logs the outcome. AddContact reads the server address
 * and user credentials from default shared preferences, posts them with the contact fields through
 * PostCall, and passes the reply to ParseServerResponse. That parser collects the Code and Desc
 * element text and logs them as one line when the response element closes. Nothing is returned, so
 * the result is visible only in the log.
 */
package com.GarraTo.XpressMobile;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

class RegContact
{
    private String logTag = "Reg Contact";

    void AddContact(Context p_Context, String p_Contact_Mobile, String p_Contact_Name, String p_Contact_Email, String p_Contact_Gender, String p_Contact_Lang, String p_Contact_DOB_Day, String p_Contact_DOB_Mon)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(p_Context);
        String _Server_IP = sharedPref.getString("Server_IP", "10.0.2.2");
        String _User_ID = sharedPref.getString("User_ID", "Guest");
        String _User_PA = sharedPref.getString("User_PA", "<USER_PASSWORD>");
        String Service = "RegContact";
        String urlPath = _Server_IP + "/services/Mobile_" + Service + ".asmx/" + Service;
        Log.i("The Full Path", urlPath);

        HashMap<String, String> postDataParams = new HashMap<>();

        postDataParams.put("User_ID", _User_ID);
        postDataParams.put("User_PA", _User_PA);
        postDataParams.put("Contact_Name", p_Contact_Name);
        postDataParams.put("Contact_Mobile", p_Contact_Mobile);
        postDataParams.put("Contact_Email", p_Contact_Email);
        postDataParams.put("Contact_Gender", p_Contact_Gender);
        postDataParams.put("Contact_Lang", p_Contact_Lang);
        postDataParams.put("Contact_DOB_Day", p_Contact_DOB_Day);
        postDataParams.put("Contact_DOB_Mon", p_Contact_DOB_Mon);

        PostCall iPostCall = new PostCall();
        // Blocks until PostCall returns; on any failure the reply is PostCall's Error XML, which
        // the parser below reads like a server reply.
        String response = iPostCall.performPostCall(urlPath, postDataParams);

        ParseServerResponse(response);
    }


    private void ParseServerResponse(String pResponse)
    {
        // Placeholders that are logged as they are when the reply has no Code or Desc element
        // before the closing response tag.
        String iCode = "iCode";
        String iDesc = "iDesc";

        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();

            InputStream iStream = new ByteArrayInputStream(pResponse.getBytes(StandardCharsets.UTF_8));

            Reader iReader = new BufferedReader(new InputStreamReader(iStream, "utf8"), 8192);
            xpp.setInput(iReader);
            int eventType = xpp.getEventType();
            String text = "";

            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                String tagname = xpp.getName();

                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        // Clearing text on each start tag keeps an element with no text from
                        // inheriting the previous element's text, so an empty Code logs as an
                        // empty string.
                        text = "";
                        if (tagname.equalsIgnoreCase("response"))
                        {
                            //Parent tag
                        }
                        break;

                    case XmlPullParser.TEXT:
                        text = xpp.getText();
                        break;

                    case XmlPullParser.END_TAG:
                        // For <response><Code>OK</Code><Desc>Saved</Desc></response> this logs
                        // "OK, Saved"; Code and Desc must close before response for their values
                        // to be included.
                        if (tagname.equalsIgnoreCase("response"))
                            WriteResponse(iCode + ", " + iDesc);
                        else if (tagname.equalsIgnoreCase("Code"))
                            iCode = text;
                        else if (tagname.equalsIgnoreCase("Desc"))
                            iDesc = text;
                }
                eventType = xpp.next();
            }
        }
        catch (Exception Ex)
        {
            Log.e(logTag, "Parsing Failed", Ex);
        }
    }

    private void WriteResponse(String iCodeAndDesc)
    {
        Log.i(logTag, iCodeAndDesc);
    }
}
