/*
 * Follows a row's question image to QnAActivity. The click downloads the row's answers in the
 * background and then starts the screen. The test builds that screen from the captured Intent and
 * reads question=answer pairs off its list adapter. A set the stub does not know must start
 * nothing and show the server's Desc instead.
 */
package com.GarraTo.XpressMobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Job 8: a row's survey button downloads the answers of its set and lists them. */
public class SurveyTest extends WebServicesTestBase {

    @Test
    public void surveyButtonListsTheAnswersOfTheSet() throws Exception {
        MainActivity main = startMain();
        View row = CommentsTest.refresh(main, 0).get(0);

        row.findViewById(R.id.img_Get_Question).performClick();
        // The screen is started only after the download, so the wait comes before
        // getNextStartedActivity.
        finishBackgroundWork();
        Intent qna = shadowOf(main).getNextStartedActivity();
        assertEquals(QnAActivity.class.getName(), qna.getComponent().getClassName());

        // Robolectric does not launch started activities, so the captured Intent is used to build
        // it.
        QnAActivity screen = Robolectric.buildActivity(QnAActivity.class, qna).setup().get();
        ListView list = screen.findViewById(R.id.ls_QnA);
        ListAdapter adapter = list.getAdapter();
        List<String> pairs = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View pair = adapter.getView(i, null, list);
            pairs.add(((TextView) pair.findViewById(R.id.tv_Question)).getText() + "=" + ((TextView) pair.findViewById(R.id.tv_Answer)).getText());
        }
        // Pairs in list order, as the stub gives them for the row's set.
        assertEquals(List.of("How was the service?=Excellent", "How was the food?=Good", "Would you visit again?=Yes"), pairs);
    }

    @Test
    public void unknownSetShowsTheServerDesc() throws Exception {
        MainActivity main = startMain();

        // ShowQuestions is called directly with a set id the stub does not know.
        main.ShowQuestions("S9999");
        finishBackgroundWork();

        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("No survey answers for set S9999", latestToast());
    }
}
