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
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Fetches one question's details from the GetQuestionDetails web service and returns the parsed
 * response fields.
 */
class GetQuestion {

	// Values parsed from the server response
	private ContentValues callResult;
	
	/**
	 * Reads the server address and credentials from the default preferences, posts them with Q_ID,
	 * and returns the parsed fields. The result has Code "Error" if the response fails to parse, and
	 * is null if it parses with no <response> element.
	 */
	ContentValues GetQ(final Context context, String Q_ID) {

		// Read the saved settings.
		SharedPreferences appPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		String Server_DNS_IP = appPrefs.getString("Server_IP", "10.0.2.2");
		String User_ID = appPrefs.getString("User_ID", "Guest");
		String User_PA = appPrefs.getString("User_PA", "PLACEHOLDER_PASSWORD");

		String URL_Link = Server_DNS_IP + "/services/";
		String METHOD_NAME = "GetQuestionDet";

		// Build POST Parameters.
		HashMap<String, String> Para = new HashMap<String, String>();
		Para.put("iUser_ID", User_ID);
		Para.put("iUser_PA", User_PA);
		Para.put("iQ_ID", Q_ID);
		String result = "";

		// Application of the Http Post call.
		PostCall pc = new PostCall();
		URL_Link = URL_Link + "GetQuestionDetails.asmx/" + METHOD_NAME;
		result = pc.performPostCall(URL_Link, Para);

		// Parsing the XML response!.
		ParseServerResponse(result);

		return callResult;

	}

	private void ParseServerResponse(String xmlRet) {
		//Grap the response into the ContentValues
		String node = "";
		XmlPullParserFactory pullParserFactory;
		String text = "";

		try {
			pullParserFactory = XmlPullParserFactory.newInstance();

			XmlPullParser parser = pullParserFactory.newPullParser();

			InputStream in_s = new ByteArrayInputStream(
					xmlRet.getBytes(StandardCharsets.UTF_8));
			// The string is re-encoded to UTF-8 bytes and decoded as UTF-8 again, through an
			// 8192-char buffer.
			parser.setInput(new BufferedReader(new InputStreamReader(in_s, "utf8"), 8192));

			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {

				// getName() is null for TEXT events, so node is only dereferenced in the tag
				// cases.
				node = parser.getName();

				switch (eventType) {
				case XmlPullParser.START_TAG:
					text = "";
					// A new ContentValues starts at each <response>. Fields closed before it would
					// hit a null callResult, and the catch below logs the failure and returns Error.
					if (node.equalsIgnoreCase("response")) {

						//Initialize the ContentValues Array
						callResult = new ContentValues();
					}

					break;

				case XmlPullParser.TEXT:
					// Holds the text since the latest start tag, so each stored field takes its own
					// text, or empty text when it has none.
					text = parser.getText();
					break;

				case XmlPullParser.END_TAG:
					// Tag names match in any case, but keys are stored with this exact spelling.
					if (node.equalsIgnoreCase("Code")) {
						callResult.put("Code", text);
					} else if (node.equalsIgnoreCase("Desc")) {
						callResult.put("Desc", text);
					} else if (node.equalsIgnoreCase("Q_Txt_1st_Lang")) {
						callResult.put("Q_Txt_1st_Lang", text);
					} else if (node.equalsIgnoreCase("Q_Txt_2nd_Lang")) {
						callResult.put("Q_Txt_2nd_Lang", text);
					}

					break;
				}
				eventType = parser.next();
			}

		} catch (Exception e) {
			Log.e("Get Question", "Parsing Failed", e);
			callResult = new ContentValues();
			callResult.put("Code", "Error");
			callResult.put("Desc", e.toString());
		}

	}
}
