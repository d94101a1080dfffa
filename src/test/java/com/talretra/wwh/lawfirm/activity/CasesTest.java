package com.talretra.wwh.lawfirm.activity;

import static com.talretra.wwh.lawfirm.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.TestBackend;
import com.talretra.wwh.lawfirm.data.GetCasesInfoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The case form (CaseAddActivity), the case details (CaseDetailsActivity) and the audit queue
 * (CaseManagementdActivity). The stand-in's cases are read and written over HTTP with a user's token to set up and check.
 */
@RunWith(RobolectricTestRunner.class)
public class CasesTest {
    /**
     * Parallel to NAMES: the button at an index is reported under the name at the same index, so
     * both arrays must change together.
     */
    private static final int[] BUTTONS = {R.id.ll_edit_casedetails, R.id.ll_submit_casedetails, R.id.ll_delete_casedetails,
            R.id.ll_danganapply_casedetails, R.id.ll_yongyinapply_casedetails, R.id.ll_fuwu_casedetails,
            R.id.ll_success_casedetails, R.id.ll_faile_casedetails};
    private static final String[] NAMES = {"edit", "submit", "delete", "archive", "seal", "services", "approve", "reject"};

    /**
     * Set by each test that fills a form; pick and row throw NullPointerException until it is.
     */
    private CaseAddActivity form;

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    /** The values of the keys, each followed by "|". */
    private static String values(JsonObject o, String... keys) {
        StringBuilder s = new StringBuilder();
        // Every value is followed by "|", so one key gives "x|", and a key absent from the object
        // throws NullPointerException.
        for (String k : keys) s.append(o.get(k).getAsString()).append('|');
        return s.toString();
    }

    /** The case's first party of the list ("litigantList" or "adversaryList"). */
    private static JsonObject party(JsonObject c, String list) {
        // Throws IndexOutOfBoundsException when that list is empty.
        return c.getAsJsonArray(list).get(0).getAsJsonObject();
    }

    /** The case as app/cases/getInfo gives it, or null when there is none. */
    private static JsonObject info(String token, String id) throws Exception {
        JsonObject out = post(token, "app/cases/getInfo", "id", id);
        // A failed lookup, as for a deleted case, gives null instead of an error, which lets a
        // test assert the deletion.
        return out.get("success").getAsBoolean() ? out.getAsJsonObject("data") : null;
    }

    /** Opens the details as a list's row does, and waits for the case. */
    private static CaseDetailsActivity open(String id, String title) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaseDetailsActivity.class).putExtra("id", id);
        // With a null title the details open in their normal mode; the tests pass the audit title
        // to reach approve and reject.
        CaseDetailsActivity activity = Robolectric.buildActivity(CaseDetailsActivity.class, title == null ? intent
                : intent.putExtra("title", title)).setup().get();
        // Case numbers start with AJ, so this waits until the case's reply has filled the first
        // field.
        TestBackend.waitUntil(() -> texts(activity, R.id.tv_1_casedetails).startsWith("AJ"));
        return activity;
    }

    private static String buttons(String id, String title) throws Exception {
        CaseDetailsActivity activity = open(id, title);
        // With the whole bar hidden the answer is "none", whatever the single buttons say.
        if (activity.findViewById(R.id.ll_0_casedetails).getVisibility() != View.VISIBLE) return "none";
        StringBuilder s = new StringBuilder();
        // Visible buttons are named in array order and joined by spaces, so a draft gives "edit
        // submit delete services".
        for (int i = 0; i < BUTTONS.length; i++) if (activity.findViewById(BUTTONS[i]).getVisibility() == View.VISIBLE) s.append(NAMES[i]).append(' ');
        return s.toString().trim();
    }

    /** Taps a field of the form, picks the rows of DialogActivity that start with the texts, and hands its result back. */
    private void pick(int field, String... choices) throws Exception {
        pick(form.findViewById(field), choices);
    }

    private void pick(View field, String... choices) throws Exception {
        field.performClick();
        DialogActivity dialog = next(form, DialogActivity.class);
        ViewGroup items = dialog.findViewById(R.id.ll_item);
        // The rows come from a reply, so the wait makes sure they exist before any is matched.
        TestBackend.waitUntil(() -> items.getChildCount() > 0);
        for (String choice : choices) {
            for (int i = 0; i < items.getChildCount(); i++) {
                // Every row starting with a choice is tapped, so several choices select several
                // rows in a multi-choice list.
                if (((TextView) items.getChildAt(i)).getText().toString().startsWith(choice)) items.getChildAt(i).performClick();
            }
        }
        // A single choice may already finish the dialog; only when it is still open is submit
        // tapped to hand the selection back.
        if (!dialog.isFinishing()) dialog.findViewById(R.id.tv_submit).performClick();
        back(dialog, form);
    }

    private View row(int i) {
        // Both party tabs fill the same container, so the row returned depends on which tab was
        // shown last.
        return ((ViewGroup) form.findViewById(R.id.ll_all_caseadd2)).getChildAt(i);
    }

    @Test
    public void newCaseThroughThePickersAndBothPartyTabsIsSubmitted() throws Exception {
        String token = TestBackend.loginAs(TestBackend.LAWYER).getData().getToken();
        form = Robolectric.buildActivity(CaseAddActivity.class, new Intent(RuntimeEnvironment.getApplication(), CaseAddActivity.class)
                .putExtra("title", "新增案件")).setup().get();
        // Before any input the form shows the title passed in and one name field already filled.
        assertEquals("新增案件|王芳|", texts(form, R.id.tv_title_caseadd, R.id.et_8_caseadd));
        pick(R.id.et_1_caseadd, "民事");
        pick(R.id.et_4_caseadd, "一审", "再审");
        pick(R.id.et_5_caseadd, "风险");
        pick(R.id.et_9_caseadd, "张明");
        pick(R.id.et_10_caseadd, "李华");
        pick(R.id.et_11_caseadd, "张明");
        pick(R.id.et_23_caseadd, "特别授权");
        View me = form.findViewById(R.id.ll_casedetails_me);
        type(me, R.id.et_2_caseadd, "钱多多诉宏远建设工程款纠纷");
        type(me, R.id.et_3_caseadd, "民商事部");
        type(me, R.id.et_6_caseadd, "80000");
        type(me, R.id.et_7_caseadd, "回款的6%");
        // The draft is refused until the description field is filled too, and the toast says so.
        form.findViewById(R.id.ll_save_caseadd).performClick();
        assertEquals("请填写完整的相关内容后保存草稿", ShadowToast.getTextOfLatestToast());
        type(me, R.id.et_24_caseadd, "拖欠工程款八万元。");

        // The second tab holds the client's parties: two rows are added and the second removed,
        // leaving one.
        form.findViewById(R.id.rl_second_layout).performClick();
        TextView add = form.findViewById(R.id.tv_right_caseadd);
        add.performClick();
        add.performClick();
        row(1).findViewById(R.id.tv_delete_caseadd2).performClick();
        assertEquals(1, ((ViewGroup) form.findViewById(R.id.ll_all_caseadd2)).getChildCount());
        pick(row(0).findViewById(R.id.et_1_caseadd2), "个人");
        type(row(0), R.id.et_2_caseadd2, "钱多多");
        type(row(0), R.id.et_7_caseadd2, "110101199101010055");

        // The third tab shows the other side's parties in the same container, so row(0) now means
        // the adversary.
        form.findViewById(R.id.rl_third_layout).performClick();
        add.performClick();
        pick(row(0).findViewById(R.id.et_1_caseadd2), "单位");
        type(row(0), R.id.et_2_caseadd2, "宏远建设有限公司");
        type(row(0), R.id.et_3_caseadd2, "陈远");
        type(row(0), R.id.et_4_caseadd2, "总经理");
        // Switching back shows the litigant typed earlier, so each tab keeps its own rows.
        form.findViewById(R.id.rl_second_layout).performClick();
        assertEquals("钱多多|", texts(row(0), R.id.et_2_caseadd2));

        form.findViewById(R.id.ll_submit_caseadd).performClick();
        // Submitting finishes the form with RESULT_OK once the reply has come.
        TestBackend.waitUntil(form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The new case is found by listing tab status 2 filtered by the client's name, then read
        // in full with getInfo.
        String id = post(token, "app/cases/getPage", "tabStatus", "2", "key", "钱多多").getAsJsonObject("page")
                .getAsJsonArray("list").get(0).getAsJsonObject().get("id").getAsString();
        JsonObject c = info(token, id);
        // caseStatus 2 is the submitted state, and each pick is stored as its code rather than the
        // label shown.
        assertEquals("2|1|1,3|2|张明|李华|1|2|", values(c, "caseStatus", "caseType", "caseStage", "chargingMethod", "lawyerName2",
                "lawyerName3", "approverId", "agencyAuthority"));
        assertEquals("1|钱多多|110101199101010055|", values(party(c, "litigantList"), "type", "name", "idcard"));
        assertEquals("2|宏远建设有限公司|陈远|总经理|", values(party(c, "adversaryList"), "type", "name", "person", "post"));
    }

    @Test
    public void editFromTheDetailsKeepsTheCaseAndItsPartiesAndSavesADraft() throws Exception {
        String token = TestBackend.loginAs(TestBackend.AUDITOR).getData().getToken();
        CaseDetailsActivity details = open("203", null);
        // The edit button only starts the form, so the test builds the form from that started
        // intent.
        details.findViewById(R.id.cd_edit_casedetails).performClick();
        Intent started = shadowOf(details).getNextStartedActivity();
        form = Robolectric.buildActivity(CaseAddActivity.class, started).setup().get();
        assertEquals("编辑案件|刑事|审查起诉辩护人|张明|张明|", texts(form, R.id.tv_title_caseadd, R.id.et_1_caseadd,
                R.id.et_4_caseadd, R.id.et_8_caseadd, R.id.et_11_caseadd));
        // The adversary tab is hidden for this case, so only the client's parties can be edited.
        assertEquals(View.GONE, form.findViewById(R.id.rl_third_layout).getVisibility());
        type(form.findViewById(R.id.ll_casedetails_me), R.id.et_3_caseadd, "刑事二部");
        form.findViewById(R.id.rl_second_layout).performClick();
        assertEquals("周伟|", texts(row(0), R.id.et_2_caseadd2));
        type(row(0), R.id.et_5_caseadd2, "13600000013");

        form.findViewById(R.id.ll_save_caseadd).performClick();
        TestBackend.waitUntil(form::isFinishing);
        assertEquals("成功保存草稿", ShadowToast.getTextOfLatestToast());
        // The form's result is handed back by hand, since the two activities are built separately;
        // the details then reload and show the new department.
        shadowOf(details).receiveResult(started, shadowOf(form).getResultCode(), null);
        TestBackend.waitUntil(() -> texts(details, R.id.tv_5_casedetails).equals("刑事二部|"));
        JsonObject c = info(token, "203");
        // Saving a draft keeps the case at status 1.
        assertEquals("1|", values(c, "caseStatus"));
        // The party keeps id 231, so the edit updated the existing party instead of adding a new
        // one.
        assertEquals("231|周伟|13600000013|", values(party(c, "litigantList"), "id", "name", "tel"));
    }

    /** Opens the form on the case, as the details' edit does. */
    private void edit(String token, String id) throws Exception {
        // The case is parsed from the getInfo data into GetCasesInfoBean.DataBean and passed under
        // the object extra.
        form = Robolectric.buildActivity(CaseAddActivity.class, new Intent(RuntimeEnvironment.getApplication(), CaseAddActivity.class)
                .putExtra("title", "编辑案件").putExtra("object", new Gson().fromJson(info(token, id), GetCasesInfoBean.DataBean.class)))
                .setup().get();
    }

    @Test
    public void aPartyNameWithAQuoteAndABackslashIsKept() throws Exception {
        String token = TestBackend.loginAs(TestBackend.AUDITOR).getData().getToken();
        edit(token, "203");
        form.findViewById(R.id.rl_second_layout).performClick();
        type(row(0), R.id.et_2_caseadd2, "周\"伟\\");
        form.findViewById(R.id.rl_first_layout).performClick();
        form.findViewById(R.id.rl_second_layout).performClick();
        assertEquals("周\"伟\\|", texts(row(0), R.id.et_2_caseadd2));
        form.findViewById(R.id.ll_save_caseadd).performClick();
        TestBackend.waitUntil(form::isFinishing);
        assertEquals("周\"伟\\|", values(party(info(token, "203"), "litigantList"), "name"));
    }

    @Test
    public void aSaveThatCannotReachTheServerSaysSo() throws Exception {
        edit(TestBackend.loginAs(TestBackend.AUDITOR).getData().getToken(), "203");
        TestBackend.stop();
        form.findViewById(R.id.ll_save_caseadd).performClick();
        TestBackend.waitUntil(() -> "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void showsEveryFieldAndPartyAndFlaggedNamesOpenTheirRecords() throws Exception {
        TestBackend.loginAs(TestBackend.LAWYER);
        CaseDetailsActivity activity = open("204", null);
        StringBuilder fields = new StringBuilder();
        // Fields 1 to 13 are found by resource name, so their texts join in that order into one
        // string.
        for (int i = 1; i <= 13; i++) {
            fields.append(texts(activity, activity.getResources().getIdentifier("tv_" + i + "_casedetails", "id", activity.getPackageName())));
        }
        assertEquals("AJ20200204|已归档|青禾食品有限公司申请执行案|执行|民商事部|执行程序代理人|固定收费|15000.0|固定收费一万五千元|王芳|张明|"
                + "代为提起执行申请:代收执行款物；代为和解、调解；代签代收相关法律文书|申请执行已生效判决。|", fields.toString());

        activity.findViewById(R.id.rl_second_layout).performClick();
        View litigant = ((ViewGroup) activity.findViewById(R.id.ll_dangshiren_add)).getChildAt(0);
        assertEquals("公司|青禾食品有限公司|010-64000004|北京市丰台区南四环4号|", texts(litigant, R.id.tv_1_casedetails_dangshiren,
                R.id.tv_2_casedetails_dangshiren, R.id.tv_5_casedetails_dangshiren, R.id.tv_6_casedetails_dangshiren));
        TextView flagged = litigant.findViewById(R.id.tv_2_casedetails_dangshiren);
        // The client's name is shared by other records, so it is red and opens the list of those
        // records with the name as extra.
        assertEquals(activity.getResources().getColor(R.color.red), flagged.getCurrentTextColor());
        flagged.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnliUserListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("青禾食品有限公司", started.getStringExtra("name"));

        activity.findViewById(R.id.rl_third_layout).performClick();
        View adversary = ((ViewGroup) activity.findViewById(R.id.ll_duifangdangshiren_add)).getChildAt(0);
        assertEquals("个人|马超|110101197803030044|13600000004|", texts(adversary, R.id.tv_7_casedetails_dangshiren,
                R.id.tv_8_casedetails_dangshiren, R.id.tv_14_casedetails_dangshiren, R.id.tv_11_casedetails_dangshiren));
        TextView plain = adversary.findViewById(R.id.tv_8_casedetails_dangshiren);
        // The adversary's name is not flagged: it keeps the blue colour and a tap starts nothing.
        assertEquals(activity.getResources().getColor(R.color.blue_text), plain.getCurrentTextColor());
        plain.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void buttonsFollowTheStatusTheRoleAndAuditMode() throws Exception {
        TestBackend.loginAs(TestBackend.AUDITOR);
        // Case 203 is a draft, 202 awaits audit, 201 is in progress and 204 is archived; 202 shows
        // only approve and reject once the audit title is passed.
        assertEquals("edit submit delete services", buttons("203", null));
        assertEquals("edit submit services", buttons("202", null));
        assertEquals("approve reject", buttons("202", "审核"));
        assertEquals("archive seal services", buttons("201", null));
        assertEquals("services", buttons("204", null));
        // The assistant, role 2, sees no buttons at all, even on a draft.
        TestBackend.loginAs(TestBackend.ASSISTANT);
        assertEquals("none", buttons("203", null));
    }

    @Test
    public void submitThenRejectInAuditModeThenDeleteAfterConfirming() throws Exception {
        String token = TestBackend.loginAs(TestBackend.AUDITOR).getData().getToken();
        CaseDetailsActivity activity = open("203", null);
        // Submitting moves the draft to status 2 and finishes with RESULT_OK.
        activity.findViewById(R.id.cd_submit_casedetails).performClick();
        TestBackend.waitUntil(activity::isFinishing);
        assertEquals("当前案件提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2, info(token, "203").get("caseStatus").getAsInt());

        // Reopened in audit mode, the same case can be rejected, which stores status 4.
        activity = open("203", "审核");
        activity.findViewById(R.id.cd_faile_casedetails).performClick();
        TestBackend.waitUntil(activity::isFinishing);
        assertEquals("审核驳回", ShadowToast.getTextOfLatestToast());
        assertEquals(4, info(token, "203").get("caseStatus").getAsInt());

        activity = open("203", null);
        activity.findViewById(R.id.cd_delete_casedetails).performClick();
        // Delete asks first; only the positive button sends it, after which getInfo finds no case.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否确认删除当前案例？", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitUntil(activity::isFinishing);
        assertEquals("当前案件删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(info(token, "203"));
    }

    @Test
    public void aRowOpensTheCaseForAuditAndApprovalTakesItOffTheQueue() throws Exception {
        TestBackend.loginAs(TestBackend.AUDITOR);
        CaseManagementdActivity queue = Robolectric.buildActivity(CaseManagementdActivity.class).setup().get();
        RecyclerView list = list(queue, R.id.rv);
        // The seed's queue holds two cases awaiting audit.
        TestBackend.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // An extra drain lets the RecyclerView bind its rows, so view holders exist for the
        // lookups below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("孙丽与赵强民间借贷纠纷|", texts(list.findViewHolderForAdapterPosition(0).itemView, R.id.content_item));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(queue).getNextStartedActivity();
        // A row opens the details with the audit title, so they show approve and reject.
        assertEquals("审核", started.getStringExtra("title"));
        CaseDetailsActivity details = Robolectric.buildActivity(CaseDetailsActivity.class, started).setup().get();
        TestBackend.waitUntil(() -> texts(details, R.id.tv_1_casedetails).equals("AJ20200202|"));
        details.findViewById(R.id.cd_success_casedetails).performClick();
        TestBackend.waitUntil(details::isFinishing);
        assertEquals("审核通过", ShadowToast.getTextOfLatestToast());

        // Handing the result back makes the queue reload, and the approved case drops out, leaving
        // one row.
        shadowOf(queue).receiveResult(started, shadowOf(details).getResultCode(), null);
        TestBackend.waitUntil(() -> list.getAdapter().getItemCount() == 1);
    }
}
