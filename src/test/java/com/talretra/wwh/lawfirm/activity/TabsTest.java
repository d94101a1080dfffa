/*
 * Checks the tab strips of five screens while logged in as a lawyer against a test backend. Each
 * screen is built in turn and handed to assertTabs with its tab ids, first tab first. assertTabs
 * checks the colours, taps the second tab, then checks again through assertColours. The main
 * screen's case tab and the case details screen load through the backend, so the test waits for
 * them before checking.
 */
package com.talretra.wwh.lawfirm.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shown tab's text is blue, the others' grey, and a tap moves the blue. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    /**
     * Opaque ARGB colour that only the shown tab's label must have, compared with
     * TextView.getCurrentTextColor.
     */
    private static final int BLUE = 0xFF2B7BE5;
    /**
     * Colour every tab label other than the shown one must have.
     */
    private static final int GREY = 0xFF333333;

    @Before
    public void setUp() throws Exception {
        // Each test starts the backend and logs in before any screen is built, because the screens
        // below load data as soon as they are set up.
        TestBackend.start();
        TestBackend.loginAs(TestBackend.LAWYER);
    }

    /**
     * Stops the backend after every test so the next test starts from a fresh one.
     */
    @After
    public void tearDown() {
        TestBackend.stop();
    }

    @Test
    public void eachTabbedScreenShowsItsShownTabInBlue() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping the main screen's second tab loads the case management page, so its tab ids only
        // exist once that page has been added.
        main.findViewById(R.id.tv_second_main).performClick();
        TestBackend.waitUntil(() -> main.findViewById(R.id.tv_first_casemanagementpage) != null);
        assertTabs(main, R.id.tv_first_casemanagementpage, R.id.tv_second_casemanagementpage, R.id.tv_third_casemanagementpage);

        // The add-case screen is given the same "title" extra the case list's popup passes when it
        // opens it.
        assertTabs(Robolectric.buildActivity(CaseAddActivity.class, new Intent().putExtra("title", "新增案件")).setup().get(),
                R.id.rl_first_layout, R.id.rl_second_layout, R.id.rl_third_layout);

        Activity details = Robolectric.buildActivity(CaseDetailsActivity.class, new Intent().putExtra("id", "201")).setup().get();
        // Waits until the case number, starting with "AJ", has arrived, so the tabs are checked on
        // the screen after case 201's details have loaded.
        TestBackend.waitUntil(() -> Screens.text(details, R.id.tv_1_casedetails).startsWith("AJ"));
        assertTabs(details, R.id.rl_first_layout, R.id.rl_second_layout, R.id.rl_third_layout);

        assertTabs(Robolectric.buildActivity(CaiWuGuanLiActivity.class).setup().get(),
                R.id.rl_first_layout, R.id.rl_second_layout, R.id.rl_third_layout);
        // The statistics screen has only two tabs, which is still enough because assertTabs taps
        // only the second id.
        assertTabs(Robolectric.buildActivity(CaiWuStatisticsActivity.class).setup().get(),
                R.id.rl_first_layout, R.id.rl_second_layout);
    }

    /** The first tab shows blue at the start; after a tap on the second, only the second does. */
    private static void assertTabs(Activity activity, int... tabs) {
        // tabs needs at least two ids, because tabs[1] is read below; a single id would throw
        // ArrayIndexOutOfBoundsException.
        assertColours(activity, tabs, tabs[0]);
        activity.findViewById(tabs[1]).performClick();
        assertColours(activity, tabs, tabs[1]);
    }

    private static void assertColours(Activity activity, int[] tabs, int shown) {
        for (int tab : tabs) {
            View view = activity.findViewById(tab);
            // A tab id may be the label itself (the tv_ ids) or a layout (the rl_ ids) whose child
            // 0 must be the label; any other child type fails the cast.
            TextView text = view instanceof TextView ? (TextView) view : (TextView) ((ViewGroup) view).getChildAt(0);
            // The label text is the failure message, so a failing check names the tab whose colour
            // was wrong.
            assertEquals(text.getText().toString(), tab == shown ? BLUE : GREY, text.getCurrentTextColor());
        }
    }
}
