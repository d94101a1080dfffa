/*
 * Tests the lawyer letter list against TestBackend as the logged-in lawyer. They cover the list's
 * coloured and clickable name columns, and a new letter added through LvShiHanEditActivity, whose
 * result is fed back to the list so that it reloads. They also cover paging: a new list starts
 * again at page one, and a failed load more gives its page back. Letters for paging are posted
 * straight to the backend with a fresh token.
 */
package com.talretra.wwh.lawfirm.activity;

import static com.talretra.wwh.lawfirm.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The lawyer letters, their flagged names, and a new letter through LvShiHanEditActivity. */
@RunWith(RobolectricTestRunner.class)
public class LvShiHanActivityTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        TestBackend.loginAs(TestBackend.LAWYER);
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    @Test
    public void lettersShowFlaggedNamesAndANewLetterComesFirstAfterItsChecks() throws Exception {
        Activity activity = Robolectric.buildActivity(LvShiHanActivity.class).setup().get();
        RecyclerView list = list(activity, R.id.t_recycle);
        // Row 1 is bound asynchronously, so the test waits for its holder before reading it.
        TestBackend.waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        View row = row(list, 1);
        assertEquals("LSH20200401", text(row, R.id.date_lvshihanitem));
        assertEquals("2020-04-15", text(row, R.id.date2_lvshihanitem));
        assertEquals("张明", text(row, R.id.tv_3_lvshihanitem));
        assertEquals("3000.0", text(row, R.id.tv_4_lvshihanitem));
        TextView client = row.findViewById(R.id.tv_1_lvshihanitem);
        TextView receiver = row.findViewById(R.id.tv_2_lvshihanitem);
        // In this row the client is drawn red and the receiver blue, and only the red client
        // reacts to a click.
        assertEquals(activity.getResources().getColor(R.color.red), client.getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.blue_text), receiver.getCurrentTextColor());
        receiver.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        client.performClick();
        Intent related = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnliUserListActivity.class.getName(), related.getComponent().getClassName());
        assertEquals("宏达贸易有限公司", related.getStringExtra("name"));
        // The related-user screen gets the client's name and type "1" as string extras.
        assertEquals("1", related.getStringExtra("type"));

        activity.findViewById(R.id.ll_edit_lvshihan).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        // The edit screen is built from the exact intent the list started, so its result can be
        // returned against that intent.
        Activity edit = Robolectric.buildActivity(LvShiHanEditActivity.class, add).setup().get();
        View submit = edit.findViewById(R.id.ll_submit_lvshihanadd);
        TextView date = edit.findViewById(R.id.et_1_lvshihanadd);
        // The date field is cleared first, so the submit reaches the date check.
        date.setText("");
        submit.performClick();
        assertEquals("发函日期不可为空", ShadowToast.getTextOfLatestToast());
        // The picked date "2020-6-8" is later shown zero-padded as "2020-06-08".
        pickDate(edit, date, "2020-6-8");
        submit.performClick();
        assertEquals("委托人不可为空", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.et_2_lvshihanadd, "明德教育集团");
        submit.performClick();
        assertEquals("接收人不可为空", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.et_3_lvshihanadd, "周伟");
        submit.performClick();
        assertEquals("费用金额不可为空", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.et_4_lvshihanadd, "1500");
        submit.performClick();
        // The screen finishes only after the asynchronous save succeeds.
        TestBackend.waitUntil(edit::isFinishing);
        assertEquals("新律师函已新增", ShadowToast.getTextOfLatestToast());

        // Handing the edit screen's result back to the list is what makes it reload.
        shadowOf(activity).receiveResult(add, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        // The new letter comes first in the reloaded list.
        TestBackend.waitUntil(() -> "明德教育集团".equals(cell(list, 0, R.id.tv_1_lvshihanitem)));
        row = row(list, 0);
        assertEquals(4, list.getAdapter().getItemCount());
        assertTrue(text(row, R.id.date_lvshihanitem).startsWith("LSH"));
        assertEquals("2020-06-08", text(row, R.id.date2_lvshihanitem));
        assertEquals("王芳", text(row, R.id.tv_3_lvshihanitem));
        assertEquals("1500.0", text(row, R.id.tv_4_lvshihanitem));
        assertEquals(activity.getResources().getColor(R.color.red),
                ((TextView) row.findViewById(R.id.tv_2_lvshihanitem)).getCurrentTextColor());
    }

    /** A list screen opened again after paging asks for page one, not for the page the last screen reached. */
    @Test
    public void aLetterListOpenedAgainAfterPagingStartsAtPageOne() throws Exception {
        String token = TestBackend.loginAs(TestBackend.LAWYER).getData().getToken();
        for (int i = 1; i <= 10; i++) {
            // Ten posted letters push the list past one page.
            post(token, "app/lawyerLetter/save", "sendAt", "2020-06-08", "entrustring", "委托人" + i, "recevie", "周伟", "cost", "100");
        }
        RecyclerView paged = list(Robolectric.buildActivity(LvShiHanActivity.class).setup().get(), R.id.t_recycle);
        // The first page shows 11 items, and scrolling loads the next page up to 13.
        TestBackend.waitUntil(() -> paged.getAdapter().getItemCount() == 11);
        paged.scrollBy(0, 10000);
        TestBackend.waitUntil(() -> paged.getAdapter().getItemCount() == 13);

        RecyclerView again = list(Robolectric.buildActivity(LvShiHanActivity.class).setup().get(), R.id.t_recycle);
        // A fresh list shows the newest letter first and 11 items, so it started at page one.
        TestBackend.waitUntil(() -> "委托人10".equals(cell(again, 0, R.id.tv_1_lvshihanitem)));
        assertEquals(11, again.getAdapter().getItemCount());
    }

    /** A load more that fails tells the user and gives its page back, so the next load more asks for that page. */
    @Test
    public void aFailedLoadMoreIsToldAndItsPageAskedForAgain() throws Exception {
        addLetters();
        RecyclerView list = list(Robolectric.buildActivity(LvShiHanActivity.class).setup().get(), R.id.t_recycle);
        TestBackend.waitUntil(() -> list.getAdapter().getItemCount() == 11);
        failLoadMore(list);
        // The failure toast appears, and the next load more must reach 13 items after ten more
        // letters are added.
        assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());
        addLetters();
        loadMore(list);
        TestBackend.waitUntil(() -> list.getAdapter().getItemCount() == 13);
    }

    private static void addLetters() throws Exception {
        // The token comes from a fresh login and is used only for these direct posts.
        String token = TestBackend.loginAs(TestBackend.LAWYER).getData().getToken();
        for (int i = 1; i <= 10; i++) {
            post(token, "app/lawyerLetter/save", "sendAt", "2020-06-08", "entrustring", "委托人" + i, "recevie", "周伟", "cost", "100");
        }
    }
}
