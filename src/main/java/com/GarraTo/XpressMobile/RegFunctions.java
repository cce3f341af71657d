/*
 * Registers a function for a set and comment on the server and returns the parsed outcome.
 * regTheFunction builds the post from stored preferences and its arguments, sends it through
 * PostCall, and lets ParseServerResponse fill the callResult field with Code and Desc values,
 * which is then returned. The field is shared between calls on the same instance and is replaced
 * only when a response element or a parse error is met.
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
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

class RegFunctions
{
    /**
     * Set to a new ContentValues at each response start tag or in the catch; when neither happens
     * on a fresh instance it stays null and regTheFunction returns null.
     */
    private ContentValues callResult;

    ContentValues regTheFunction(Context p_Context, String pSet_ID, String pComment_ID, String pFunction_Kind)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(p_Context);
        String _Server_IP = sharedPref.getString("Server_IP", "10.0.2.2");
        String _User_ID = sharedPref.getString("User_ID", "Guest");
        String _User_PA = sharedPref.getString("User_PA", "<USER_PASSWORD>");
        String urlPath = _Server_IP + "/services/Mobile_AddFunctions.asmx/AddFunction";
        PostCall iPostCall;
        String iResponse;

        HashMap<String, String> postDataParams = new HashMap<>();
        postDataParams.put("User_ID", _User_ID);
        postDataParams.put("User_PA", _User_PA);
        postDataParams.put("Set_ID", pSet_ID);
        postDataParams.put("Comment_ID", pComment_ID);
        postDataParams.put("Function_Kind", pFunction_Kind);

        iPostCall = new PostCall();
        iResponse = iPostCall.performPostCall(urlPath, postDataParams);
        ParseServerResponse(iResponse);

        return callResult;

    }

    private void ParseServerResponse(String pResponse)
    {
        String TagName, text = "";
        int eventType;
        XmlPullParserFactory factory;
        XmlPullParser iXmlPullParser;
        InputStream iStream;
        Reader iReader;

        try
        {
            factory = XmlPullParserFactory.newInstance();
            iXmlPullParser = factory.newPullParser();

            iStream = new ByteArrayInputStream(pResponse.getBytes(StandardCharsets.UTF_8));

            iReader = new BufferedReader(new InputStreamReader(iStream, "utf8"), 8192);
            iXmlPullParser.setInput(iReader);

            eventType = iXmlPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                TagName = iXmlPullParser.getName();
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        // Reset so an empty Code or Desc is stored as an empty string instead of
                        // the text of an earlier element.
                        text = "";
                        if (TagName.equalsIgnoreCase("response"))
                            callResult = new ContentValues();

                        break;

                    case XmlPullParser.TEXT:
                        text = iXmlPullParser.getText();
                        break;

                    case XmlPullParser.END_TAG:

                        // For <response><Code>OK</Code><Desc>Added</Desc></response> the returned
                        // values are Code=OK and Desc=Added; a later Code replaces an earlier one
                        // under the same key.
                        if (TagName.equalsIgnoreCase("Code"))
                            callResult.put("Code", text);
                        else if (TagName.equalsIgnoreCase("Desc"))
                            callResult.put("Desc", text);
                        break;

                    default:
                        break;
                }
                eventType = iXmlPullParser.next();
            }
        }
        catch (Exception Ex)
        {
            Log.e("Reg Functions", "Parsing Failed", Ex);
            // A parse failure discards any partial values and returns Code=Error with the
            // exception text, the same shape as PostCall's own error reply.
            callResult = new ContentValues();
            callResult.put("Code", "Error");
            callResult.put("Desc", Ex.toString());
        }
    }
}
