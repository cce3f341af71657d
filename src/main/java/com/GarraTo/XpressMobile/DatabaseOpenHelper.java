/*
 * Defines the on-device schema of four tables, each keyed by an INTEGER PRIMARY KEY _id, and seeds
 * it when the database is first created. SQLiteOpenHelper calls onCreate when the database file
 * does not yet exist, and onUpgrade when databaseVersion is raised above the stored version. The
 * upgrade path drops everything and rebuilds through onCreate. Every value column is TEXT,
 * including the authority flags, which hold strings such as "False". DatabaseAdapter reads and
 * writes these tables by the same names and depends on their column order.
 */
package com.GarraTo.XpressMobile;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseOpenHelper extends SQLiteOpenHelper {

    // Database Table and Column Names
    private static final String Rec_ID = "_id";
    private static final String Col_Rec_ID = "Col_Rec_ID";
    private static final String Col_Set_ID = "Col_Set_ID";
    private static final String Col_OutLet_ID = "Col_OutLet_ID";
    private static final String Col_Location = "Col_Location";
    private static final String Col_Date = "Col_Date";
    private static final String Col_Time = "Col_Time";
    private static final String Col_Comment = "Col_Comment";
    private static final String Col_Contact_Me = "Col_Contact_Me";
    private static final String Col_Phone_No = "Col_Phone_No";
    private static final String CommentsTable_Name = "Comments_tbl";

    private static final String BranchesTable_Name = "Branches_tbl";
    private static final String Branch_Name = "Branch_Name";
    private static final String Topic_Name = "Topic_Name";

    private static final String QnATable_Name = "QnA_tbl";
    private static final String Q_Text = "Q_Text";
    private static final String Answer = "Answer";

    private static final String AuthoritiesTable_Name = "Authorities_tbl";

    private static final String canCall_Guest = "canCall_Guest";
    private static final String canSMS_Guest = "canSMS_Guest";
    private static final String canAdd_Contact = "canAdd_Contact";
    private static final String canSee_Mobile = "canSee_Mobile";
    private static final String canAdd_Complaint = "canAdd_Complaint";
    private static final String canAdd_Suggestion = "canAdd_Suggestion";
    private static final String canAdd_Compliment = "canAdd_Compliment";


    private static final String databaseName = "Xpress_Station_Mobile_DB";
    /**
     * Raising this number makes the next open run onUpgrade, which deletes all stored comments,
     * branches, questions and authorities.
     */
    private static final int databaseVersion = 1;

    DatabaseOpenHelper(Context context) {
        super(context, databaseName, null, databaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Columns are created in this order, so a cursor from DatabaseAdapter.GetComments lists
        // Col_Phone_No before Col_Contact_Me, although the constants are declared the other way
        // round.
        db.execSQL("CREATE TABLE " + CommentsTable_Name + " (" +
                Rec_ID + " INTEGER PRIMARY KEY, " +
                Col_Rec_ID + " TEXT, " +
                Col_Set_ID + " TEXT, " +
                Col_OutLet_ID + " TEXT, " +
                Col_Location + " TEXT, " +
                Col_Date + " TEXT, " +
                Col_Time + " TEXT, " +
                Col_Phone_No + " TEXT, " +
                Col_Contact_Me + " TEXT, " +
                Col_Comment + " TEXT" +
                ")");

        // Branch_Name must stay second and Topic_Name third, because DatabaseAdapter.GetBranches
        // and GetTopics read them by position 1 and 2.
        db.execSQL("CREATE TABLE " + BranchesTable_Name + " (" +
                Rec_ID + " INTEGER PRIMARY KEY, " +
                Branch_Name + " TEXT, " +
                Topic_Name + " TEXT" +
                ")");

        db.execSQL("CREATE TABLE " + QnATable_Name + " (" +
                Rec_ID + " INTEGER PRIMARY KEY, " +
                Q_Text + " TEXT, " +
                Answer + " TEXT" +
                ")");

        db.execSQL("CREATE TABLE " + AuthoritiesTable_Name + " (" +
                Rec_ID + " INTEGER PRIMARY KEY, " +
                canCall_Guest + " TEXT, " +
                canSMS_Guest + " TEXT, " +
                canAdd_Contact + " TEXT, " +
                canSee_Mobile + " TEXT, " +
                canAdd_Complaint + " TEXT, " +
                canAdd_Suggestion + " TEXT, " +
                canAdd_Compliment + " TEXT" +
                ")");

        // Seeds branch row 1 named All Outlets with no topic value, so a newly created database
        // already lists that branch.
        ContentValues values = new ContentValues();
        values.put(Rec_ID, 1);
        values.put(Branch_Name, "All Outlets");
        db.insert(BranchesTable_Name, null, values);

        // Seeds authority row 1 with every flag set to "False";
        // DatabaseAdapter.InsertUpdateAuthorityRecord later updates this row by _id 1 rather than
        // adding another.
        ContentValues values2 = new ContentValues();
        values2.put(Rec_ID, 1);
        values2.put(canCall_Guest, "False");
        values2.put(canSMS_Guest, "False");
        values2.put(canAdd_Contact, "False");
        values2.put(canSee_Mobile, "False");
        values2.put(canAdd_Complaint, "False");
        values2.put(canAdd_Suggestion, "False");
        values2.put(canAdd_Compliment, "False");
        db.insert(AuthoritiesTable_Name, null, values2);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops all four tables whatever oldVersion and newVersion are; onCreate then restores
        // only the seed rows, so downloaded data must be fetched again.
        db.execSQL("DROP TABLE IF EXISTS " + CommentsTable_Name);
        db.execSQL("DROP TABLE IF EXISTS " + BranchesTable_Name);
        db.execSQL("DROP TABLE IF EXISTS " + AuthoritiesTable_Name);
        db.execSQL("DROP TABLE IF EXISTS " + QnATable_Name);
        onCreate(db);
    }

}
