/*
 * Tests the main screen's comment lookup under Robolectric. Spinner choices are read back from
 * MainActivity's private fields by reflection, and Refresh is pressed through the menu. The list's
 * rows are then built straight from its adapter. Other test classes reuse select, refresh and
 * field, and use refresh to get a row to act on. Each helper drains the main looper so the
 * activity has reacted before anything is read.
 */
package com.GarraTo.XpressMobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/** Jobs 2, 3 and 4: pick a time frame and a branch, then Refresh lists their comments. */
public class CommentsTest extends WebServicesTestBase {

    @Test
    public void timeFramesGiveTheirDateRanges() throws Exception {
        MainActivity main = startMain();
        LocalDate today = LocalDate.now();
        LocalDate lastMonth = today.minusMonths(1);
        // Rows follow the time-frame spinner's order: today, yesterday, the seven days ending
        // today, this month and last month. For example, in a 30-day month the this-month row runs
        // from day 1 to day 30.
        LocalDate[][] expected = {
                {today, today},
                {today.minusDays(1), today.minusDays(1)},
                {today.minusDays(6), today},
                {today.withDayOfMonth(1), today.withDayOfMonth(today.lengthOfMonth())},
                {lastMonth.withDayOfMonth(1), lastMonth.withDayOfMonth(lastMonth.lengthOfMonth())}};
        // The activity keeps both ends as dd/MM/yyyy text, so the expected dates are formatted the
        // same way and joined with a dash for a single comparison.
        DateTimeFormatter format = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        // Walking down from the last position makes each setSelection differ from the one before.
        // That way the selection listener still fires for position 0, which a Spinner starts on.
        for (int position = expected.length - 1; position >= 0; position--) {
            select(main, R.id.sp_TimeFrame, position);
            assertEquals("position " + position, expected[position][0].format(format) + "-" + expected[position][1].format(format),
                    field(main, "Lookup_Beg_Date") + "-" + field(main, "Lookup_End_Date"));
        }
    }

    @Test
    public void refreshListsTheBranchCommentsOfTheTimeFrame() throws Exception {
        MainActivity main = startMain();
        // Branch position 1 stores the name "Downtown" in Lookup_Branch, while position 0 (All
        // Outlets) stores "-1", as checked below.
        select(main, R.id.sp_Branch, 1);
        assertEquals("Downtown", field(main, "Lookup_Branch"));

        // Time frame 2 is the seven-day range.
        List<View> rows = refresh(main, 2);
        assertEquals(2, rows.size());
        TextView phone = rows.get(0).findViewById(R.id.tv_Phone);
        assertEquals("0501234567", phone.getText().toString());
        // The two rows differ in phone colour: #FF0000 for the first and #000000 for the second.
        assertEquals(Color.parseColor("#FF0000"), phone.getCurrentTextColor());
        assertEquals(Color.parseColor("#000000"), ((TextView) rows.get(1).findViewById(R.id.tv_Phone)).getCurrentTextColor());
        assertEquals("Food came cold.", ((TextView) rows.get(1).findViewById(R.id.tv_Suggestion)).getText().toString());

        select(main, R.id.sp_Branch, 0);
        assertEquals("-1", field(main, "Lookup_Branch"));
        // With "-1" the same time frame lists three comments, one more than Downtown alone.
        assertEquals(3, refresh(main, 2).size());

        select(main, R.id.sp_Branch, 2);
        // Branch 2 with time frame 0 has no comments, so refresh returns an empty list rather than
        // failing.
        assertEquals(0, refresh(main, 0).size());
    }

    @Test
    public void phoneIsMaskedWithoutCanSeeMobile() throws Exception {
        signIn("host", "Host#2026");
        List<View> rows = refresh(startMain(), 0);

        assertEquals(1, rows.size());
        assertEquals("**** ****", ((TextView) rows.get(0).findViewById(R.id.tv_Phone)).getText().toString());
    }

    @Test
    public void refreshOfflineShowsNoInternet() throws Exception {
        MainActivity main = startMain();
        goOffline();

        shadowOf(main).clickMenuItem(R.id.action_Refresh);

        assertEquals(app.getString(R.string.msg_NoInternet), latestToast());
    }

    static void select(MainActivity main, int spinner, int position) {
        ((Spinner) main.findViewById(spinner)).setSelection(position);
        idle();
    }

    /** Picks the time frame, presses Refresh and returns the list's rows as the adapter makes them. */
    static List<View> refresh(MainActivity main, int timeFrame) throws Exception {
        // The time frame is picked first so the lookup dates are current when Refresh reads them.
        select(main, R.id.sp_TimeFrame, timeFrame);
        shadowOf(main).clickMenuItem(R.id.action_Refresh);
        // Refresh downloads in an AsyncTask, so this waits for it and runs what it posted, which
        // sets the list's adapter.
        finishBackgroundWork();
        ListView list = main.findViewById(R.id.ls_Suggestions);
        ListAdapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        // A null adapter gives an empty list. Each row is made with no convertView, as on the
        // list's first display.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) rows.add(adapter.getView(i, null, list));
        return rows;
    }

    /**
     * Reads a private String field of MainActivity by reflection so tests can check lookup state
     * the screen does not show; a wrong name throws NoSuchFieldException.
     */
    static String field(MainActivity main, String name) throws Exception {
        java.lang.reflect.Field field = MainActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return (String) field.get(main);
    }
}
