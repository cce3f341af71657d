/*
 * Feeds the parser classes failing and malformed answers. One test stops the stub server so every
 * request fails to connect. The others point Server_IP at a local HttpServer that gives every path
 * the same XML, then read what the parsers stored through DatabaseAdapter. answerWith must run
 * before the parser calls, and the After method stops that server.
 */
package com.GarraTo.XpressMobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The parsers of the web-service answers when the server is down, leaves tags out or leaves them empty. */
public class ParsersTest extends WebServicesTestBase {

    @Test
    public void serverDownGivesAnErrorAndKeepsOnlyAllOutlets() {
        // With the stub stopped, every connection fails, and the parsers report Code "Error" with
        // the exception's name in Desc.
        services.server.stop(0);

        ContentValues questions = new GetQnA().GetQuestions(app, "S1001");
        assertEquals("Error", questions.getAsString("Code"));
        assertTrue(questions.getAsString("Desc"), questions.getAsString("Desc").contains("ConnectException"));
        assertEquals("Error", new RegFunctions().regTheFunction(app, "S1001", "1001", "Complaint").getAsString("Code"));

        // GetOutletsIDs returns nothing to check, so the local branch list is read instead; it
        // keeps only the fixed "All Outlets" entry.
        new GetOutlets().GetOutletsIDs(app);
        DatabaseAdapter database = new DatabaseAdapter(app).open();
        assertEquals(List.of("All Outlets"), database.GetBranches());
        database.close();
    }

    @Test
    public void authoritiesLeftOutKeepTheirStoredValues() throws Exception {
        DatabaseAdapter database = new DatabaseAdapter(app).open();
        ContentValues stored = new ContentValues();
        stored.put("canCall_Guest", "True");
        database.InsertUpdateAuthorityRecord(stored);
        database.close();

        // The answer carries only canSee_Mobile. The stored canCall_Guest must survive, and
        // canSMS_Guest, which is neither stored nor answered, reads "False".
        answerWith("<Root><Authorities><canSee_Mobile>True</canSee_Mobile></Authorities></Root>");
        new GetAuthorities().GetAuth(app);

        assertEquals("True", authority("canCall_Guest"));
        assertEquals("True", authority("canSee_Mobile"));
        assertEquals("False", authority("canSMS_Guest"));
    }

    @Test
    public void emptyElementsStoreEmptyText() throws Exception {
        // Both a self-closed tag and an open-close pair with nothing inside must be stored as ""
        // rather than skipped. The same XML serves both parsers, and each reads its own elements.
        answerWith("<Root><Authorities><canCall_Guest>True</canCall_Guest><canSMS_Guest/></Authorities>"
                + "<Comment><Rec_ID>1001</Rec_ID><Col_Time>12:40</Col_Time><Col_Phone_No></Col_Phone_No></Comment></Root>");

        new GetAuthorities().GetAuth(app);
        // The branch and dates are only sent; the answer is the same XML whatever the request.
        new GetComments().GetCommentsValues(app, "-1", "01/12/2026", "31/12/2026");

        assertEquals("", authority("canSMS_Guest"));
        DatabaseAdapter database = new DatabaseAdapter(app).open();
        try (Cursor comments = database.GetComments()) {
            // The single Comment element gives the first row.
            comments.moveToFirst();
            assertEquals("", comments.getString(comments.getColumnIndexOrThrow("Col_Phone_No")));
        } finally {
            database.close();
        }
    }

    private HttpServer answering;

    @After
    public void stopAnswering() {
        if (answering != null) answering.stop(0);
    }

    /** Points the app at a server that gives every request this answer. */
    private void answerWith(String xml) throws Exception {
        // Port 0 takes a free port, which is read back below for Server_IP.
        answering = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answering.createContext("/", exchange -> {
            byte[] body = xml.getBytes(StandardCharsets.UTF_8);
            // The length is given in UTF-8 bytes, matching exactly what is written.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        answering.start();
        // commit writes at once, so the parser called next reads the new address.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("Server_IP", "http://127.0.0.1:" + answering.getAddress().getPort()).commit();
    }
}
