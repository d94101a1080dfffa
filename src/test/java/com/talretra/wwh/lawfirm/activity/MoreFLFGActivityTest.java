/*
 * Tests MoreFLFGActivity, which loads the law list ten entries a page and appends the next page
 * when scrolled to the end. Item counts include one extra adapter item after the entries, the
 * footer that Screens.footer reads as the last row. So one page gives 11 and two pages give 21.
 * The second test calls updateUI(201) directly, to check that a reload replaces the paged list
 * rather than adding to it.
 */
package com.talretra.wwh.lawfirm.activity;

import static com.talretra.wwh.lawfirm.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** All laws, ten a page, newest first; a tap opens the law's details. */
@RunWith(RobolectricTestRunner.class)
public class MoreFLFGActivityTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    @Test
    public void pagesAllLawsAndATapOpensTheDetails() throws Exception {
        TestBackend.loginAs(TestBackend.LAWYER);
        MoreFLFGActivity activity = Robolectric.buildActivity(MoreFLFGActivity.class).setup().get();
        // Waits on row 0's title rather than on the count, so the count assertion runs after the
        // first page has been bound.
        TestBackend.waitUntil(() -> "关于审理劳动争议案件适用法律问题的解释（一）".equals(title(activity, 0)));
        assertEquals(11, list(activity).getAdapter().getItemCount());
        // Scrolling far past the end reaches the footer and loads the second page.
        list(activity).scrollBy(0, 10000);
        TestBackend.waitUntil(() -> list(activity).getAdapter().getItemCount() == 21);
        // Row 19 may be off screen after the scroll, and row() needs a bound view holder, so the
        // row is scrolled into view first.
        list(activity).scrollToPosition(19);
        TestBackend.waitUntil(() -> "中华人民共和国信托法".equals(title(activity, 19)));

        // The details intent must carry the tapped law's id as a string extra.
        row(list(activity), 19).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(FLFGDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("120", details.getStringExtra("id"));

        // Opened again, the list starts over at page one.
        MoreFLFGActivity again = Robolectric.buildActivity(MoreFLFGActivity.class).setup().get();
        TestBackend.waitUntil(() -> "关于审理劳动争议案件适用法律问题的解释（一）".equals(title(again, 0)));
    }

    /** A reload (code 201) after paging starts again at page one instead of appending the current page again. */
    @Test
    public void aReloadAfterPagingShowsPageOneOnce() throws Exception {
        TestBackend.loginAs(TestBackend.LAWYER);
        MoreFLFGActivity activity = Robolectric.buildActivity(MoreFLFGActivity.class).setup().get();
        TestBackend.waitUntil(() -> list(activity).getAdapter().getItemCount() == 11);
        list(activity).scrollBy(0, 10000);
        TestBackend.waitUntil(() -> list(activity).getAdapter().getItemCount() == 21);

        // updateUI is called directly with the reload code. Only a count back at 11 shows that the
        // two loaded pages were replaced by page one alone.
        activity.updateUI(201);
        TestBackend.waitUntil(() -> list(activity).getAdapter().getItemCount() == 11);
        assertEquals("关于审理劳动争议案件适用法律问题的解释（一）", title(activity, 0));
    }

    /**
     * This hides Screens.list inside this class, so the general one must be called with its class
     * name, as the body does.
     */
    private static RecyclerView list(MoreFLFGActivity activity) {
        return Screens.list(activity, R.id.rv);
    }

    /**
     * Reads a row's title text, so the row must be bound when this is called.
     */
    private static String title(MoreFLFGActivity activity, int row) {
        return cell(list(activity), row, R.id.tv_content_homepage);
    }
}
