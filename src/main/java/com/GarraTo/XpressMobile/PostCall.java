/*
 * Sends form-encoded POST requests and returns the server's reply body as a string.
 * performPostCall opens the connection, writes the body built by getPostData, then reads either
 * the normal or the error stream depending on the status code. Any exception along the way becomes
 * a small XML reply whose Code is Error and whose Desc holds the exception text, so callers can
 * parse success and failure the same way.
 */
package com.GarraTo.XpressMobile;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PostCall {

    private String logTag = "Post Call";

    public String performPostCall(String requestURL, HashMap<String, String> postDataParams) {

        URL url;
        String result = "";
        StringBuilder response = new StringBuilder();

        try {
            url = new URL(requestURL);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Both timeouts are 15000 ms, so a stalled connect or read fails after 15 seconds and
            // ends in the Error reply built in the catch.
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);

            OutputStream writer = conn.getOutputStream();
            BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(writer, StandardCharsets.UTF_8));
            String data = getPostData(postDataParams);
            wr.write(data);
            // The body must be flushed and closed before getResponseCode, which completes the
            // request and waits for the status.
            wr.flush();
            wr.close();
            writer.close();

            int responseCode=conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {

                BufferedReader textReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                int b;
                while ((b = textReader.read()) != -1) {
                    response.append((char) b);
                }
                textReader.close();

            } else {
                // Any status other than 200 reads the error stream, so the caller still gets the
                // server's error body instead of an empty string.
                int b;
                BufferedReader textReader = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
                while ((b = textReader.read()) != -1) {
                    response.append((char) b);
                }
                textReader.close();
            }
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            result = "<root><response><Code>Error</Code><Desc>%s</Desc></response></root>";
            response = new StringBuilder();
            response.append(String.format(result, e.toString()));
        }

        result = response.toString();
        return result;
    }

    /**
     * Joins the entries as key=value pairs separated by &, each part URL-encoded as UTF-8, in
     * HashMap iteration order; for example {User_ID=Guest, Name=A B} gives User_ID=Guest&Name=A+B,
     * and an empty map gives an empty body.
     */
    private String getPostData(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for(Map.Entry<String, String> entry : params.entrySet()){
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }
}
