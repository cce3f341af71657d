/*
 * Shows a list of questions with their answers read from the local database. onCreate sets the
 * layout, then ExtractQuestions opens the database for reading, copies each cursor row's Q_Text
 * and Answer into QuestionsSearch objects, and hands the list to a QuestionsAdapter on the ls_QnA
 * list view.
 */
package com.GarraTo.XpressMobile;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class QnAActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qna);
        ExtractQuestions();
    }

    private void ExtractQuestions()
    {
        Cursor iCursor;
        DatabaseAdapter iReadDBA;
        ArrayList<QuestionsSearch> iQuestionsSearchData = new ArrayList<>();

        iReadDBA = new DatabaseAdapter(getApplicationContext());
        iReadDBA.openForRead();

        iCursor = iReadDBA.GetQnA();
        if (iCursor.moveToFirst())
        {
            do
            {
                QuestionsSearch iQuestionsSearch = new QuestionsSearch();

                iQuestionsSearch.setQ_Text(iCursor.getString(iCursor.getColumnIndex("Q_Text")));
                iQuestionsSearch.setAnswer(iCursor.getString(iCursor.getColumnIndex("Answer")));

                iQuestionsSearchData.add(iQuestionsSearch);
            }
            while (iCursor.moveToNext());
        }

        // With no rows the adapter is never set, so the list view stays empty.
        if (!iQuestionsSearchData.isEmpty())
        {
            ListView listView = findViewById(R.id.ls_QnA);
            listView.setAdapter(new QuestionsAdapter(QnAActivity.this, iQuestionsSearchData));
        }

        // The cursor is closed before the database that produced it.
        iCursor.close();
        iReadDBA.close();

    }
}
