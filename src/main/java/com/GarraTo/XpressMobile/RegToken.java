/*
 * Sends the stored push token for the current user to the server and logs the outcome. regTheToken
 * reads the server address, credentials and firebase_Token from default shared preferences and
 * posts them through PostCall, with the token sent as fbmToken. ParseServerResponse then logs the
 * Code and Desc values when the response element closes. No result is returned to the caller.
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
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

class RegToken
{
    private String logTag = "Reg Token";

    void regTheToken(Context p_Context)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(p_Context);
        String _Server_IP = sharedPref.getString("Server_IP", "10.0.2.2");
        String _User_ID = sharedPref.getString("User_ID", "Guest");
        String _User_PA = sharedPref.getString("User_PA", "<USER_PASSWORD>");
        // NA is sent when no token has been stored yet.
        String _firebase_Token = sharedPref.getString("firebase_Token", "NA");

        String Service = "RegUserToken";
        String urlPath = _Server_IP + "/services/Mobile_" + Service + ".asmx/RegToken";

        HashMap<String, String> postDataParams = new HashMap<>();

        postDataParams.put("User_ID", _User_ID);
        postDataParams.put("User_PA", _User_PA);
        postDataParams.put("fbmToken", _firebase_Token);

        PostCall iPostCall = new PostCall();
        String response = iPostCall.performPostCall(urlPath, postDataParams);

        ParseServerResponse(response);
    }

    private void ParseServerResponse(String pResponse)
    {
        // Logged unchanged if the reply lacks a Code or Desc element before the response tag
        // closes.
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
                        // Code and Desc end tags must come before the response end tag; for
                        // <response><Code>OK</Code><Desc>Done</Desc></response> the log line is
                        // "OK, Done".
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
            // Malformed replies are only logged here, and WriteResponse is not called for them.
            Log.e(logTag, "Parsing Failed", Ex);
        }
    }

    private void WriteResponse(String iCodeAndDesc)
    {
        Log.i(logTag, iCodeAndDesc);
    }
}
