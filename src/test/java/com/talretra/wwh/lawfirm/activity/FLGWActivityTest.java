/*
 * Runs the adviser-contract list in FLGWActivity and its form, FLGWEditActivity, under Robolectric
 * with TestBackend started and logged in as the lawyer for every test. Screens are chained by
 * hand: a click records an intent, getNextStartedActivity builds the next screen from it, and
 * receiveResult hands the form's result intent back to the list. The main test checks a row's
 * fields and its expand toggle, edits an amount and sees the derived figure follow, then runs the
 * add form's required-field checks one at a time before saving. The other tests stop the backend
 * or call failLoadMore to see failures reported as a toast, with the form left open or the failed
 * page asked for again.
 */
package com.talretra.wwh.lawfirm.activity;

import static com.talretra.wwh.lawfirm.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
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

/** The adviser contracts, a row's details, and a contract edited and added through FLGWEditActivity. */
@RunWith(RobolectricTestRunner.class)
public class FLGWActivityTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // Logging in here means every screen built in these tests runs as the lawyer.
        TestBackend.loginAs(TestBackend.LAWYER);
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    @Test
    public void contractsExpandAndAreEditedAndAddedAfterTheChecks() throws Exception {
        Activity activity = Robolectric.buildActivity(FLGWActivity.class).setup().get();
        RecyclerView list = list(activity, R.id.t_recycle);
        // A view holder for row 1 exists only after the list has loaded and laid out, so this wait
        // gates every read of the row.
        TestBackend.waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        View row = row(list, 1);
        assertEquals("GW20200501", text(row, R.id.date_flgwitem));
        assertEquals("远航科技有限公司", text(row, R.id.tv_1_flgwitem));
        assertEquals("张明", text(row, R.id.tv_2_flgwitem));
        assertEquals("2020-01-01", text(row, R.id.tv_3_flgwitem));
        assertEquals("12月", text(row, R.id.tv_4_flgwitem));
        View details = row.findViewById(R.id.ll_click2_flgwitem);
        // The details block starts hidden; the same ll_click_flgwedit view shows it, then hides
        // it, and flips the label between 点击收起 and 展开详情.
        assertEquals(View.GONE, details.getVisibility());
        row.findViewById(R.id.ll_click_flgwedit).performClick();
        assertEquals(View.VISIBLE, details.getVisibility());
        assertEquals("点击收起", text(row, R.id.tv_click_flgwitem));
        // Amounts are shown as double strings, so 60000 reads "60000.0".
        assertEquals("60000.0", text(row, R.id.tv_5_flgwitem));
        assertEquals("30000.0", text(row, R.id.tv_6_flgwitem));
        assertEquals("30000.0", text(row, R.id.tv_7_flgwitem));
        assertEquals("30000.0", text(row, R.id.tv_8_flgwitem));
        row.findViewById(R.id.ll_click_flgwedit).performClick();
        assertEquals(View.GONE, details.getVisibility());
        assertEquals("展开详情", text(row, R.id.tv_click_flgwitem));

        row.findViewById(R.id.ll_edit_flgwitem).performClick();
        // The edit form is built from the intent the row's edit button recorded, so it opens
        // filled with that row's contract.
        Intent editIntent = shadowOf(activity).getNextStartedActivity();
        Activity edit = Robolectric.buildActivity(FLGWEditActivity.class, editIntent).setup().get();
        assertEquals("远航科技有限公司", text(edit, R.id.et_1_flgwedit));
        EditText amount = edit.findViewById(R.id.et_4_flgwedit);
        assertEquals("60000.0", amount.getText().toString());
        amount.setText("48000");
        edit.findViewById(R.id.ll_submit_flgwedit).performClick();
        TestBackend.waitUntil(edit::isFinishing);
        // Robolectric does not pass results between separately built activities, so the form's
        // result is handed back to the list here.
        shadowOf(activity).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        TestBackend.waitUntil(() -> "48000.0".equals(cell(list, 1, R.id.tv_5_flgwitem)));
        // Worked: 48000 less the unchanged 30000 is 18000, so tv_8 follows the edited amount.
        assertEquals("18000.0", cell(list, 1, R.id.tv_8_flgwitem));

        // The list screen's own ll_edit_flgw button opens the same form for adding a new contract.
        activity.findViewById(R.id.ll_edit_flgw).performClick();
        Intent addIntent = shadowOf(activity).getNextStartedActivity();
        Activity add = Robolectric.buildActivity(FLGWEditActivity.class, addIntent).setup().get();
        View submit = add.findViewById(R.id.ll_submit_flgwedit);
        // Each submit reports only the first empty field, in the order name, date, term, fee, so
        // the test fills one field per step.
        submit.performClick();
        assertEquals("单位名称不可为空", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_1_flgwedit, "明德教育集团");
        TextView date = add.findViewById(R.id.et_2_flgwedit);
        // Cleared so the date check is reached empty whatever the form put there.
        date.setText("");
        submit.performClick();
        assertEquals("合同签订日期不可为空", ShadowToast.getTextOfLatestToast());
        // The picked 2020-7-1 is later listed as 2020-07-01, so month and day come back
        // zero-padded.
        pickDate(add, date, "2020-7-1");
        submit.performClick();
        assertEquals("合同期限不可为空", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_3_flgwedit, "6");
        submit.performClick();
        assertEquals("顾问费用不可为空", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_4_flgwedit, "12000");
        submit.performClick();
        TestBackend.waitUntil(add::isFinishing);
        assertEquals("顾问单位新增已提交", ShadowToast.getTextOfLatestToast());

        shadowOf(activity).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        // The new contract lists first, which moves the edited contract from position 1 to 2.
        TestBackend.waitUntil(() -> "明德教育集团".equals(cell(list, 0, R.id.tv_1_flgwitem)));
        row = row(list, 0);
        assertEquals(4, list.getAdapter().getItemCount());
        assertTrue(text(row, R.id.date_flgwitem).startsWith("GW"));
        // The form never typed 王芳, so this name is not taken from what the user entered.
        assertEquals("王芳", text(row, R.id.tv_2_flgwitem));
        assertEquals("2020-07-01", text(row, R.id.tv_3_flgwitem));
        assertEquals("6月", text(row, R.id.tv_4_flgwitem));
        assertEquals("12000.0", text(row, R.id.tv_5_flgwitem));
        // Scrolling first gives row 2 a view holder, which the cell read needs.
        list.scrollToPosition(2);
        TestBackend.waitUntil(() -> "48000.0".equals(cell(list, 2, R.id.tv_5_flgwitem)));
    }

    /** A contract save that fails on the network tells the user and keeps the form. */
    @Test
    public void aContractSaveThatFailsIsTold() throws Exception {
        // The form is built without the list, given only the "requetCode" extra under the key as
        // spelled.
        Activity add = Robolectric.buildActivity(FLGWEditActivity.class, new Intent().putExtra("requetCode", "101")).setup().get();
        type(add, R.id.et_1_flgwedit, "明德教育集团");
        type(add, R.id.et_3_flgwedit, "6");
        type(add, R.id.et_4_flgwedit, "12000");
        // Stopped after the fields are filled, so only the save request meets a dead backend.
        TestBackend.stop();
        add.findViewById(R.id.ll_submit_flgwedit).performClick();
        TestBackend.waitUntil(() -> "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // The form stays open, so whatever the user typed is kept.
        assertFalse(add.isFinishing());
    }

    /** A load more that fails tells the user and gives its page back, so the next load more asks for that page. */
    @Test
    public void aFailedLoadMoreIsToldAndItsPageAskedForAgain() throws Exception {
        // Ten extra contracts make the first load 11 rows, enough that the end of the list asks
        // for a second page.
        addContracts();
        RecyclerView list = list(Robolectric.buildActivity(FLGWActivity.class).setup().get(), R.id.t_recycle);
        TestBackend.waitUntil(() -> list.getAdapter().getItemCount() == 11);
        failLoadMore(list);
        assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());
        addContracts();
        loadMore(list);
        // 13 is two rows more than before the failure, so the retry did get rows back.
        TestBackend.waitUntil(() -> list.getAdapter().getItemCount() == 13);
    }

    private static void addContracts() throws Exception {
        // The login response's token lets the contracts be saved straight to the backend, without
        // going through the UI.
        String token = TestBackend.loginAs(TestBackend.LAWYER).getData().getToken();
        for (int i = 1; i <= 10; i++) {
            // post takes the path and then alternating field names and values.
            post(token, "app/consultantContract/save", "unitName", "单位" + i, "contractAt", "2020-07-01", "contractLife", "6", "amount", "12000");
        }
    }
}
