/*
 * Tests the case list tab of the main screen against a test backend. openCaseTab sets the main,
 * page and list fields, which every other helper uses, so it must run first. The rows helper waits
 * for a row count and joins the rows' remarks. assertRows waits for an exact text, because a tab
 * or search answer can leave the count unchanged. The tests seed cases through post, then check
 * paging, the tabs, search, pull-to-refresh, the role-dependent popup, and recovery from failed
 * loads.
 */
package com.talretra.wwh.lawfirm.fragment;

import static com.talretra.wwh.lawfirm.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.TestBackend;
import com.talretra.wwh.lawfirm.activity.CaseAddActivity;
import com.talretra.wwh.lawfirm.activity.CaseDetailsActivity;
import com.talretra.wwh.lawfirm.activity.CaseManagementdActivity;
import com.talretra.wwh.lawfirm.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The case list tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class CaseManagementPageFragmentTest {
    private static final String CASE_201 = "赵强诉宏达贸易有限公司买卖合同纠纷";
    /**
     * Set by openCaseTab and read by click and popup, which start activities and open the popup
     * from this screen.
     */
    private MainActivity main;
    private View page;
    /**
     * The RecyclerView inside page, set by openCaseTab and read by rows, row, the scroll calls and
     * the load-more helpers.
     */
    private RecyclerView list;

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    private void openCaseTab() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_second_main).performClick();
        // The fragment is added after the tab tap, so the test waits until a
        // CaseManagementPageFragment with a view is found among the fragments.
        TestBackend.waitUntil(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof CaseManagementPageFragment) page = f.getView();
            }
            return page != null;
        });
        list = list(page, R.id.rv);
    }

    /** Waits for that many cases (the footer not counted) and gives their remarks. */
    private String rows(int count) throws Exception {
        // The adapter count includes one footer row, so 10 cases mean 11 items.
        TestBackend.waitUntil(() -> list.getAdapter().getItemCount() == count + 1);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < count; i++) s.append(texts(row(i), R.id.content_item));
        return s.toString();
    }

    /** A tab or a search whose answer keeps the row count is waited for by its rows. */
    private void assertRows(String expected) throws Exception {
        // The count comes from the expected text. "a|b|" splits into 2, because split drops the
        // trailing empty string.
        int count = expected.split("\\|").length;
        try {
            TestBackend.waitUntil(() -> expected.equals(rows(count)));
        } finally {
            // Runs even when the wait times out, so a timeout is reported as a comparison of
            // expected and actual rows.
            assertEquals(expected, rows(count));
        }
    }

    private View row(int i) {
        list.scrollToPosition(i);
        // Running the main looper lays out the scrolled list. Without it, the holder for position
        // i may not be bound yet, and findViewHolderForAdapterPosition would return null.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private void click(int id) {
        page.findViewById(id).performClick();
    }

    /**
     * Each call taps the more icon again and returns the newest popup, so the visibility checks
     * show the role logged in at the time of the tap.
     */
    private PopupWindow popup() {
        click(R.id.img_more_casemanagementpage);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Joins the visibility of the two options, for example "0,8" when the first is VISIBLE and the
     * second GONE.
     */
    private static String visibility(PopupWindow popup) {
        return popup.getContentView().findViewById(R.id.tv_1).getVisibility() + "," + popup.getContentView().findViewById(R.id.tv_3).getVisibility();
    }

    @Test
    public void tabsSearchPagingRefreshRowAndPopup() throws Exception {
        String token = TestBackend.loginAs(TestBackend.AUDITOR).getData().getToken();
        String newest = null;
        // Eight new cases fill the first 10 rows together with the two newest seeded cases, which
        // pushes case 201 to row 10, on the second page.
        for (int i = 1; i <= 8; i++) {
            newest = post(token, "app/cases/save", "caseRemark", "新案" + i).get("caseId").getAsString();
        }
        openCaseTab();
        assertEquals("新案8|新案7|新案6|新案5|新案4|新案3|新案2|新案1|周伟涉嫌盗窃案|孙丽与赵强民间借贷纠纷|", rows(10));
        // Scrolling to the footer loads the next page, and case 201 arrives as row 10.
        list.scrollToPosition(10);
        assertEquals(CASE_201, rows(11).split("\\|")[10]);

        row(0).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CaseDetailsActivity.class.getName(), started.getComponent().getClassName());
        // Row 0 is the last case saved, and its id is passed to the details screen.
        assertEquals(newest, started.getStringExtra("id"));

        click(R.id.tv_second_casemanagementpage);
        assertRows("周伟涉嫌盗窃案|" + CASE_201 + "|");
        click(R.id.tv_third_casemanagementpage);
        assertRows("青禾食品有限公司申请执行案|" + CASE_201 + "|");

        click(R.id.tv_first_casemanagementpage);
        rows(10); // the tab's answer first, so it cannot land after the search's
        // Only the remarks containing 赵强 come back from the search.
        type(page, R.id.et_1_casemanagementpage, "赵强");
        click(R.id.img_search_casemanagementpage);
        assertRows("孙丽与赵强民间借贷纠纷|" + CASE_201 + "|");

        // Saved on the backend only. The list shows this case only after the pull-to-refresh
        // below.
        post(token, "app/cases/save", "caseRemark", "赵强追加案");
        // row(0) scrolls to the top first, so the drag counts as a pull down from the first row.
        row(0);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // A drag from y=10 down to y=420, made of one DOWN, two MOVE and one UP event.
            page.findViewById(R.id.rv).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, action == MotionEvent.ACTION_DOWN ? 10 : 420, 0));
        }
        // The refresh keeps the search text, so the new matching case tops the three results.
        assertEquals("赵强追加案|孙丽与赵强民间借贷纠纷|" + CASE_201 + "|", rows(3));

        PopupWindow popup = popup();
        // The auditor sees both options in the popup.
        assertEquals(View.VISIBLE + "," + View.VISIBLE, visibility(popup));
        popup.getContentView().findViewById(R.id.tv_1).performClick();
        started = shadowOf(main).getNextStartedActivity();
        assertEquals(CaseAddActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("新增案件", started.getStringExtra("title"));
        popup().getContentView().findViewById(R.id.tv_3).performClick();
        assertEquals(CaseManagementdActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // After logging in as a lawyer, only tv_1 stays visible; an assistant sees neither option.
        TestBackend.loginAs(TestBackend.LAWYER);
        assertEquals(View.VISIBLE + "," + View.GONE, visibility(popup()));
        TestBackend.loginAs(TestBackend.ASSISTANT);
        assertEquals(View.GONE + "," + View.GONE, visibility(popup()));
    }

    @Test
    public void aLoadMoreThatFailedLoadsThatPageLater() throws Exception {
        String token = TestBackend.loginAs(TestBackend.AUDITOR).getData().getToken();
        for (int i = 1; i <= 8; i++) post(token, "app/cases/save", "caseRemark", "新案" + i);
        openCaseTab();
        rows(10);
        // failLoadMore makes the next page load fail; loadMore afterwards asks for that page
        // again.
        failLoadMore(list);
        // Eight more cases are added between the failure and the retry. The retried page still
        // puts case 201 at row 10, right after the rows already shown.
        token = TestBackend.loginAs(TestBackend.AUDITOR).getData().getToken();
        for (int i = 1; i <= 8; i++) post(token, "app/cases/save", "caseRemark", "新案" + i);
        loadMore(list);
        assertEquals(CASE_201, rows(11).split("\\|")[10]);
    }

    @Test
    public void aSearchBeforeTheFirstPageCameShowsThePageWhenItComes() throws Exception {
        TestBackend.loginAs(TestBackend.AUDITOR);
        // With the backend stopped, the first page request fails when the tab opens.
        TestBackend.stop();
        openCaseTab();
        click(R.id.img_search_casemanagementpage);
        TextView header = (TextView) ((ViewGroup) page.findViewById(R.id.rv)).getChildAt(0);
        // The header shows the refresh-done text once the failed request has ended, so the search
        // tap above did not leave the list waiting.
        TestBackend.waitUntil(() -> "刷新完成".equals(header.getText().toString()));

        TestBackend.start();
        // After the restart the backend is logged in again before the second search, which then
        // lists all three seeded cases.
        TestBackend.loginAs(TestBackend.AUDITOR);
        click(R.id.img_search_casemanagementpage);
        assertRows("周伟涉嫌盗窃案|孙丽与赵强民间借贷纠纷|" + CASE_201 + "|");
    }
}
