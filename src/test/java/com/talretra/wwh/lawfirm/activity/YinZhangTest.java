/*
 * Tests the seal application list and its edit form while logged in as a lawyer against a test
 * backend. The first test loads the list, opens the form from the list's edit button and checks
 * the order of the required-field toasts. It submits an application, hands the result back so the
 * list reloads, then checks the new row, the paging and a fresh list. The second test opens the
 * form from case 201's details with the purpose preset. It submits with a typed number, then
 * checks as an assistant that the application appears and that the edit button is hidden.
 */
package com.talretra.wwh.lawfirm.activity;

import static com.talretra.wwh.lawfirm.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The seal applications and a new application, from the list and from a case's details. */
@RunWith(RobolectricTestRunner.class)
public class YinZhangTest {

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
    public void pagedListAndANewCaseApplicationThroughBothPickers() throws Exception {
        // The list loads from the backend once it is set up, so every check on its rows waits for
        // the data first.
        YinZhangActivity list = Robolectric.buildActivity(YinZhangActivity.class).setup().get();
        RecyclerView rows = list(list, R.id.t_recycle);
        TestBackend.waitUntil(() -> "QT2020001".equals(cell(rows, 0, R.id.date_yizhangitem)));
        // Row count after the first load, checked before anything is added.
        assertEquals(11, rows.getAdapter().getItemCount());

        list.findViewById(R.id.ll_edit_yinzhang).performClick();
        // Robolectric records started activities instead of running them, so the form is built
        // from the captured Intent. The same Intent is reused to deliver the result.
        Intent started = shadowOf(list).getNextStartedActivity();
        YinZhangEditActivity edit = Robolectric.buildActivity(YinZhangEditActivity.class, started).setup().get();
        edit.findViewById(R.id.ll_submit_yinzhangedit).performClick();
        // With nothing filled in, the purpose is the first field checked.
        assertEquals("用途不可为空", ShadowToast.getTextOfLatestToast());
        pick(edit, R.id.et_1_yinzhangedit, 0);
        // Picking purpose option 0 shows the ll_0 row, and the case number is then the next field
        // required.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.ll_0_yinzhangedit).getVisibility());
        edit.findViewById(R.id.ll_submit_yinzhangedit).performClick();
        assertEquals("案号不可为空", ShadowToast.getTextOfLatestToast());
        pick(edit, R.id.et_3_yinzhangedit, 0);
        // Option 0 of the case picker fills in that case's number, AJ20200204.
        assertEquals("AJ20200204", text(edit, R.id.et_3_yinzhangedit));
        type(edit, R.id.et_2_yinzhangedit, "答辩状");
        edit.findViewById(R.id.ll_submit_yinzhangedit).performClick();
        // Both conditions are needed: the form closes and shows the success toast only after the
        // backend has accepted the application.
        TestBackend.waitUntil(() -> edit.isFinishing() && "用印申请已提交".equals(ShadowToast.getTextOfLatestToast()));

        // Hands the form's result code back to the list by hand, as Robolectric would not deliver
        // it, so the list reloads and shows the new entry.
        shadowOf(list).receiveResult(started, shadowOf(edit).getResultCode(), null);
        // The new application comes back as the top row, so the older rows each move down one
        // place.
        TestBackend.waitUntil(() -> "AJ20200204".equals(cell(rows, 0, R.id.date_yizhangitem)));
        assertEquals("王芳 诉讼/仲裁 待审核 答辩状", cell(rows, 0, R.id.tv_1_yizhangitem) + " " + cell(rows, 0, R.id.tv_2_yizhangitem)
                + " " + cell(rows, 0, R.id.state_yizhangitem) + " " + cell(rows, 0, R.id.tv_5_yizhangitem));
        // Scrolling binds row 10, which is checked only after the wait, because the row may load
        // after the scroll.
        rows.scrollToPosition(10);
        TestBackend.waitUntil(() -> "AJ20200201".equals(cell(rows, 10, R.id.date_yizhangitem)));

        // A new list screen shows the application too, so it was stored by the backend and not
        // only added to the first list's adapter.
        RecyclerView again = list(Robolectric.buildActivity(YinZhangActivity.class).setup().get(), R.id.t_recycle);
        TestBackend.waitUntil(() -> "AJ20200204".equals(cell(again, 0, R.id.date_yizhangitem)));
    }

    @Test
    public void fromACaseThePurposeIsPresetAndOtherPurposesTakeATypedNumber() throws Exception {
        Activity details = Robolectric.buildActivity(CaseDetailsActivity.class,
                new Intent().putExtra("id", "201")).setup().get();
        // The apply section appears only after the details have loaded, so the test waits for it
        // before tapping the card inside it.
        TestBackend.waitUntil(() -> details.findViewById(R.id.ll_yongyinapply_casedetails).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.cd_yongyinapply_casedetails).performClick();
        YinZhangEditActivity edit = Robolectric.buildActivity(YinZhangEditActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        // Opened from a case, the form arrives with the purpose already set and the case-number
        // row shown, but the number itself still empty.
        assertEquals("诉讼/仲裁", text(edit, R.id.et_1_yinzhangedit));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.ll_0_yinzhangedit).getVisibility());
        edit.findViewById(R.id.ll_submit_yinzhangedit).performClick();
        assertEquals("案号不可为空", ShadowToast.getTextOfLatestToast());

        // Purpose option 3 switches to the typed-number row ll_1. The number picker's row is no
        // longer what the next toast depends on.
        pick(edit, R.id.et_1_yinzhangedit, 3);
        assertEquals("介绍信", text(edit, R.id.et_1_yinzhangedit));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.ll_1_yinzhangedit).getVisibility());
        // Clears the earlier toast, which had the same text, so the next assertion can only pass
        // on a toast shown by this tap.
        ShadowToast.reset();
        edit.findViewById(R.id.ll_submit_yinzhangedit).performClick();
        assertEquals("案号不可为空", ShadowToast.getTextOfLatestToast());
        // A typed number satisfies the check for this purpose, and no case has to be picked.
        type(edit, R.id.et_4_yinzhangedit, "ZM2020003");
        edit.findViewById(R.id.ll_submit_yinzhangedit).performClick();
        TestBackend.waitUntil(edit::isFinishing);

        // Logging in again as an assistant changes the role that the list screen built next reads.
        TestBackend.loginAs(TestBackend.ASSISTANT);
        YinZhangActivity list = Robolectric.buildActivity(YinZhangActivity.class).setup().get();
        // The assistant's list hides the button that opens a new application.
        assertEquals(View.GONE, list.findViewById(R.id.ll_edit_yinzhang).getVisibility());
        RecyclerView rows = list(list, R.id.t_recycle);
        TestBackend.waitUntil(() -> "ZM2020003".equals(cell(rows, 0, R.id.date_yizhangitem)));
        // The assistant sees the application submitted by the lawyer, with the purpose chosen
        // above.
        assertEquals("介绍信", cell(rows, 0, R.id.tv_2_yizhangitem));
    }
}
