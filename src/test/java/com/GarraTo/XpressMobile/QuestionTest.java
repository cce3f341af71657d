/*
 * Checks GetQuestion.GetQ against the stub services: a known id gives Code "OK" with both language
 * texts, and an unknown one gives Code "Error" with the server's Desc.
 */
package com.GarraTo.XpressMobile;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import org.junit.Test;

/** Job 12: one question's details. */
public class QuestionTest extends WebServicesTestBase {

    @Test
    public void getQReturnsTheQuestionInBothLanguages() {
        ContentValues question = new GetQuestion().GetQ(app, "Q2");

        assertEquals("OK", question.getAsString("Code"));
        assertEquals("How was the food?", question.getAsString("Q_Txt_1st_Lang"));
        // The second-language text must come through the request and the parser unchanged.
        assertEquals("كيف كان الطعام؟", question.getAsString("Q_Txt_2nd_Lang"));
    }

    @Test
    public void unknownQuestionGivesTheServerError() {
        ContentValues question = new GetQuestion().GetQ(app, "Q404");

        assertEquals("Error", question.getAsString("Code"));
        assertEquals("No question Q404", question.getAsString("Desc"));
    }
}
