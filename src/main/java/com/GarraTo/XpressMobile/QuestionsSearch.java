/*
 * Holds one question text and its answer; both start as empty strings, so the getters return ""
 * rather than null until set.
 */
package com.GarraTo.XpressMobile;

class QuestionsSearch
{
    private String Q_Text = "";
    private String Answer = "";

    String getQ_Text()
    {
        return Q_Text;
    }

    void setQ_Text(String Q_Text)
    {
        this.Q_Text = Q_Text;
    }

    String getAnswer()
    {
        return Answer;
    }

    void setAnswer(String Answer)
    {
        this.Answer = Answer;
    }
}
