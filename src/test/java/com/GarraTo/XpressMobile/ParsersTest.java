package com.GarraTo.XpressMobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import androidx.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The parsers of the web-service answers when the server is down or leaves tags out. */
public class ParsersTest extends WebServicesTestBase {

    @Test
    public void serverDownGivesAnErrorAndKeepsOnlyAllOutlets() {
        services.server.stop(0);

        ContentValues questions = new GetQnA().GetQuestions(app, "S1001");
        assertEquals("Error", questions.getAsString("Code"));
        assertTrue(questions.getAsString("Desc"), questions.getAsString("Desc").contains("ConnectException"));
        assertEquals("Error", new RegFunctions().regTheFunction(app, "S1001", "1001", "Complaint").getAsString("Code"));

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

        answerWith("<Root><Authorities><canSee_Mobile>True</canSee_Mobile></Authorities></Root>");
        new GetAuthorities().GetAuth(app);

        assertEquals("True", authority("canCall_Guest"));
        assertEquals("True", authority("canSee_Mobile"));
        assertEquals("False", authority("canSMS_Guest"));
    }

    private HttpServer answering;

    @After
    public void stopAnswering() {
        if (answering != null) answering.stop(0);
    }

    /** Points the app at a server that gives every request this answer. */
    private void answerWith(String xml) throws Exception {
        answering = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answering.createContext("/", exchange -> {
            byte[] body = xml.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        answering.start();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("Server_IP", "http://127.0.0.1:" + answering.getAddress().getPort()).commit();
    }
}
