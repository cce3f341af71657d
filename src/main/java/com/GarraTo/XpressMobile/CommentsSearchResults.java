/*
 * Holds one search-result row as ten strings that CommentsResultsAdapter reads to fill a list row
 * and act on it. Every field starts as an empty string, so an unset field displays blank instead
 * of null. The setters store whatever they receive, including null. Col_Set_ID and Col_Rec_ID are
 * passed to MainActivity, Col_Phone_No feeds the dial, SMS and add-contact actions, and
 * Col_Contact_Me is compared with "False" to choose the phone colour.
 */
package com.GarraTo.XpressMobile;

class CommentsSearchResults {
    private String Rec_ID="", Col_Rec_ID="", Col_Set_ID="", Col_OutLet_ID="", Col_Location="",
            Col_Date="", Col_Time="", Col_Phone_No="", Col_Contact_Me="", Col_Comment="";

    String getRec_ID() {
        return Rec_ID;
    }

    void setRec_ID(String rec_ID) {
        Rec_ID = rec_ID;
    }

    String getCol_Rec_ID() {
        return Col_Rec_ID;
    }

    void setCol_Rec_ID(String col_Rec_ID) {
        Col_Rec_ID = col_Rec_ID;
    }

    String getCol_Set_ID() {
        return Col_Set_ID;
    }

    void setCol_Set_ID(String col_Set_ID) {
        Col_Set_ID = col_Set_ID;
    }

    String getCol_OutLet_ID() {
        return Col_OutLet_ID;
    }

    void setCol_OutLet_ID(String col_OutLet_ID) {
        Col_OutLet_ID = col_OutLet_ID;
    }

    String getCol_Location() {
        return Col_Location;
    }

    void setCol_Location(String col_Location) {
        Col_Location = col_Location;
    }

    String getCol_Date() {
        return Col_Date;
    }

    void setCol_Date(String col_Date) {
        Col_Date = col_Date;
    }

    String getCol_Time() {
        return Col_Time;
    }

    void setCol_Time(String col_Time) {
        Col_Time = col_Time;
    }

    String getCol_Phone_No() {
        return Col_Phone_No;
    }

    void setCol_Phone_No(String col_Phone_No) {
        Col_Phone_No = col_Phone_No;
    }

    /**
     * The adapter tests this with equals("False"), so any other text, including the empty default,
     * shows the phone in red.
     */
    String getCol_Contact_Me() {
        return Col_Contact_Me;
    }

    void setCol_Contact_Me(String col_Contact_Me) {
        Col_Contact_Me = col_Contact_Me;
    }

    String getCol_Comment() {
        return Col_Comment;
    }

    void setCol_Comment(String col_Comment) {
        Col_Comment = col_Comment;
    }
}
