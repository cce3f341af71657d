/*
 * Checks DatabaseAdapter directly against Robolectric's SQLite. Each test gets a freshly opened
 * adapter, which is closed afterwards. column drains one cursor column into strings and closes the
 * cursor, so assertions compare plain lists.
 */
package com.GarraTo.XpressMobile;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The local ids and the single Authorities row that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseAdapterTest {

    private DatabaseAdapter database;

    @Before
    public void open() {
        database = new DatabaseAdapter(RuntimeEnvironment.getApplication()).open();
    }

    @After
    public void close() {
        database.close();
    }

    @Test
    public void newRecordIdFollowsTheLastRowAndRestartsAfterClear() {
        // One branch is added: GetBranches lists "All Outlets" before it, and GetTopics puts its
        // topic at the same index 1.
        database.createBranchRecord("Downtown", "outlet_downtown");
        database.createQnARecord("Q1", "A1");
        database.createQnARecord("Q2", "A2");
        // Ids are strings that follow the last row, starting at 1, so two records get "1" and "2".
        assertEquals(List.of("1", "2"), column(database.GetQnA(), "_id"));
        assertEquals(List.of("All Outlets", "Downtown"), database.GetBranches());
        assertEquals("outlet_downtown", database.GetTopics().get(1));

        database.ClearQnATable();
        database.createQnARecord("Q3", "A3");
        // After a clear, the next id starts at 1 again instead of 3.
        assertEquals(List.of("1"), column(database.GetQnA(), "_id"));
    }

    @Test
    public void authoritiesStayOneRowWhoseFlagsAreUpdatedOneByOne() {
        ContentValues first = new ContentValues();
        first.put("canCall_Guest", "True");
        first.put("canSee_Mobile", "True");
        // Both calls must merge into the one row. The second changes only canSee_Mobile and leaves
        // canCall_Guest as the first set it.
        database.InsertUpdateAuthorityRecord(first);
        ContentValues second = new ContentValues();
        second.put("canSee_Mobile", "False");
        database.InsertUpdateAuthorityRecord(second);

        assertEquals(List.of("1"), column(database.GetAuthorities(), "_id"));
        assertEquals(List.of("True"), column(database.GetAuthorities(), "canCall_Guest"));
        assertEquals(List.of("False"), column(database.GetAuthorities(), "canSee_Mobile"));
    }

    static List<String> column(Cursor cursor, String name) {
        List<String> values = new ArrayList<>();
        while (cursor.moveToNext()) values.add(cursor.getString(cursor.getColumnIndexOrThrow(name)));
        cursor.close();
        return values;
    }
}
