/*
 * Wraps the app's SQLite database for the download classes and their callers. open or openForRead
 * builds a DatabaseOpenHelper and keeps its database in db. The create, clear, get and authority
 * methods all run against that handle, and close releases it through the helper. Every method
 * except the constructor, close and RemoveNL needs open or openForRead to have run first, because
 * db stays null until then. The table and column names here repeat those in DatabaseOpenHelper and
 * must match them, as must the column positions that GetBranches and GetTopics read.
 */
package com.GarraTo.XpressMobile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DatabaseAdapter {

    // Database Table and Column Names
    private static final String Rec_ID = "_id";

    // Comments Table
    private static final String CommentsTable_Name = "Comments_tbl";


     // Branches Table
    private static final String BranchesTable_Name = "Branches_tbl";
    private static final String Branch_Name = "Branch_Name";
    private static final String Topic_Name = "Topic_Name";

    // Q&A Table
    private static final String QnATable_Name = "QnA_tbl";
    private static final String Q_Text = "Q_Text";
    private static final String Answer = "Answer";

    // Authority Table
    private static final String AuthoritiesTable_Name = "Authorities_tbl";

    /**
     * Kept so that open and openForRead can build a fresh helper on each call.
     */
    private Context context;
    private SQLiteDatabase db;
    private DatabaseOpenHelper dbHelper;

    DatabaseAdapter(Context context) {
        this.context = context;
    }

    /**
     * Each call replaces dbHelper and db without closing the previous helper, so callers pair
     * every open with exactly one close, as the Get classes do.
     */
    DatabaseAdapter open() throws SQLException {
        dbHelper = new DatabaseOpenHelper(context);
        db = dbHelper.getWritableDatabase();
        return this;
    }

    public DatabaseAdapter openForRead() throws SQLException {
        dbHelper = new DatabaseOpenHelper(context);
        db = dbHelper.getReadableDatabase();
        return this;
    }

    /**
     * Closing the helper closes the database it handed out, but db still points at it, so the
     * adapter must be opened again before any further query.
     */
    void close() {
        if(dbHelper!=null){
            dbHelper.close();
        }
    }

    // Database Reading and Writing Routines

    void createCommentsRecord(ContentValues values) {
        // Adds _id to the caller's own ContentValues before the insert, so the map passed in comes
        // back holding the new key.
        values.put(Rec_ID, GetNewRecID(CommentsTable_Name));
        db.insert(CommentsTable_Name, null, values);
    }

    void createBranchRecord(String vBranch, String vTopics) {
        ContentValues values = new ContentValues();
        values.put(Rec_ID, GetNewRecID(BranchesTable_Name));
        values.put(Branch_Name, vBranch);
        values.put(Topic_Name, vTopics);
        db.insert(BranchesTable_Name, null, values);
    }

    void createQnARecord(String vQuestion, String vAnswer) {
        ContentValues values = new ContentValues();
        values.put(Rec_ID, GetNewRecID(QnATable_Name));
        values.put(Q_Text, vQuestion);
        values.put(Answer, vAnswer);
        db.insert(QnATable_Name, null, values);
    }

    // Get Routines

    public String RemoveNL(String vValue){
        // Maps the empty string to a single space and returns any other value unchanged; a null
        // argument throws NullPointerException at this equals call.
        if (vValue.equals("")){
            return " ";
        }
        return vValue;
    }

    // Next record ID is the last row's ID plus one, or 1 for an empty table
    private int GetNewRecID(String vTableName) {
        // Only the _id column is read and no ORDER BY is given, so the last row is the final one
        // in the order SQLite returns them. Example: rows with _id 1 and 2 give 3, and an empty
        // table gives 1 because moveToFirst fails.
        Cursor cursor = db.query(vTableName, new String[]{Rec_ID}, null, null, null, null, null);

        int vNewRecID = 0;
        if (cursor.moveToFirst()) {
            if (cursor.getCount() != 0) {
                cursor.moveToLast();
                vNewRecID = cursor.getInt(cursor.getColumnIndex(Rec_ID)) + 1;
                cursor.close();
            } else {
                vNewRecID = 1;
                cursor.close();
            }
        } else {
            vNewRecID = 1;
            cursor.close();
        }

        return vNewRecID;
    }

    /**
     * Returns an open cursor over all rows and columns, as GetQnA and GetAuthorities also do; the
     * caller must close it, and it is usable only while the adapter stays open.
     */
    Cursor GetComments() {
        return db.query(CommentsTable_Name, null, null, null, null, null, null);
    }

    Cursor GetQnA() {
        return db.query(QnATable_Name, null, null, null, null, null, null);
    }

    List<String> GetBranches() {

        List<String> list = new ArrayList<String>();

        // With a null projection the columns follow the CREATE TABLE order in DatabaseOpenHelper,
        // so index 1 is Branch_Name; reordering that schema changes what this list holds.
        Cursor cursor = db.query(BranchesTable_Name, null, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                list.add(cursor.getString(1));
            } while (cursor.moveToNext());
        }

        cursor.close();

        return list;
    }

    Cursor GetAuthorities() {
        return db.query(AuthoritiesTable_Name, null, null,
                null, null, null, null);
    }

    List<String> GetTopics() {

        List<String> list = new ArrayList<String>();

        // Index 2 is Topic_Name by the same schema order, so each entry is the topic text of one
        // branch row.
        Cursor cursor = db.query(BranchesTable_Name, null, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                list.add(cursor.getString(2));
            } while (cursor.moveToNext());
        }

        cursor.close();

        return list;
    }

    // Clear Tables at next download.

    void ClearCommentsTable() {
        db.delete(CommentsTable_Name, null, null);
    }

    void ClearBranchesTable() {
        // Also removes the seeded All Outlets row, which GetOutlets adds back right after calling
        // this.
        db.delete(BranchesTable_Name, null, null);
    }

    void ClearQnATable() {
        db.delete(QnATable_Name, null, null);
    }

// Insert or update Authority record based on fact that record with ID 1 exist

    void InsertUpdateAuthorityRecord(ContentValues vContentValues) {

        boolean hasRecord = false;

        // Any existing row leads to an update of row 1 with only the keys the caller supplied,
        // leaving other columns as they were, and the loop repeats that same update once per row
        // in the table.
        Cursor cursor = db.query(AuthoritiesTable_Name, null, null,
                null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                hasRecord = true;
                db.update(AuthoritiesTable_Name, vContentValues, "_id=?", new String[] {"1"});
            } while (cursor.moveToNext());
        }

        if (!hasRecord){
            // An empty table gets a new row 1 holding the supplied values; the _id key is added to
            // the caller's map here.
            vContentValues.put("_id","1");
            db.insert(AuthoritiesTable_Name, null, vContentValues);
        }

        cursor.close();

    }


}
