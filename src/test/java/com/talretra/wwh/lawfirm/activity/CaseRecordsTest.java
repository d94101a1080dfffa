package com.talretra.wwh.lawfirm.activity;

import static com.talretra.wwh.lawfirm.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/** A case's services, its archive application, its files, and the records that name a flagged person. */
@RunWith(RobolectricTestRunner.class)
public class CaseRecordsTest {
    /**
     * The party name the new case is given; the seed's letter and contract already name it, which
     * is what makes it flagged.
     */
    private static final String NAME = "远航科技有限公司";

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    @Test
    public void addOpenEditAndDeleteAServiceOfACase() throws Exception {
        TestBackend.loginAs(TestBackend.LAWYER);
        // The id extra selects case 201, for which the seed holds two services.
        Activity services = Robolectric.buildActivity(CaseServiceActivity.class,
                new Intent().putExtra("id", "201")).setup().get();
        RecyclerView rv = list(services, R.id.rv);
        // The wait also covers the first reply, since the list starts empty until it arrives.
        TestBackend.waitUntil(() -> rv.getAdapter().getItemCount() == 2);

        services.findViewById(R.id.ll_add_caseservice).performClick();
        Activity add = next(services, CaseServiceAddActivity.class);
        add.findViewById(R.id.et_2_caseserviceadd).performClick();
        Activity date = next(add, DateDialogActivity.class);
        // Year and month alone are refused on save with a toast, and the date screen stays open.
        type(date, R.id.et_1_itemdate, "2020");
        type(date, R.id.et_2_itemdate, "6");
        date.findViewById(R.id.tv_save).performClick();
        assertEquals("时间不正确，请检查后再保存", ShadowToast.getTextOfLatestToast());
        type(date, R.id.et_3_itemdate, "3");
        date.findViewById(R.id.tv_save).performClick();
        back(date, add);
        // Back on the form the picked date shows without zero padding, while the list and the edit
        // form below show it padded.
        assertEquals("2020-6-3", text(add, R.id.et_2_caseserviceadd));

        // The form checks the content before the remark, so each missing field gives its own toast
        // in that order.
        add.findViewById(R.id.ll_submit_caseserviceadd).performClick();
        assertEquals("服务内容不可为空", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_1_caseserviceadd, "参加庭前调解");
        add.findViewById(R.id.ll_submit_caseserviceadd).performClick();
        assertEquals("备注不可为空", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_3_caseserviceadd, "双方未达成一致");
        add.findViewById(R.id.ll_submit_caseserviceadd).performClick();
        // The form finishes only once the save's reply has come, so isFinishing marks the save as
        // done.
        TestBackend.waitUntil(add::isFinishing);
        assertEquals("案例服务编辑已提交", ShadowToast.getTextOfLatestToast());
        back(add, services);
        // Both the count and the first row are waited on, since the new service must come first in
        // the reloaded list.
        TestBackend.waitUntil(() -> rv.getAdapter().getItemCount() == 3
                && "参加庭前调解".equals(cell(rv, 0, R.id.tv_content_homepage)));
        assertEquals("2020-06-03", cell(rv, 0, R.id.tv_date_homepage));

        row(rv, 0).performClick();
        Activity details = next(services, CaseServiceDetailsActivity.class);
        TestBackend.waitUntil(() -> "双方未达成一致".equals(text(details, R.id.tv_3_caseservicedetails)));
        details.findViewById(R.id.ll_edit_caseservicedetails).performClick();
        Activity edit = next(details, CaseServiceAddActivity.class);
        // The edit form opened from the details is prefilled with the service's content and its
        // padded date.
        assertEquals("参加庭前调解", text(edit, R.id.et_1_caseserviceadd));
        assertEquals("2020-06-03", text(edit, R.id.et_2_caseserviceadd));
        type(edit, R.id.et_1_caseserviceadd, "参加第二次调解");
        pickDate(edit, edit.findViewById(R.id.et_2_caseserviceadd), "2020-6-10");
        type(edit, R.id.et_3_caseserviceadd, "达成调解协议");
        edit.findViewById(R.id.ll_submit_caseserviceadd).performClick();
        TestBackend.waitUntil(edit::isFinishing);
        assertEquals("案例服务编辑已提交", ShadowToast.getTextOfLatestToast());
        JsonArray stored = TestBackend.table("caseServices");
        assertEquals(2, stored.size());
        JsonObject edited = stored.get(1).getAsJsonObject();
        // The edited row keeps the id the details were opened with, so the edit changed that row
        // rather than adding one.
        assertEquals(details.getIntent().getStringExtra("id"), edited.get("id").getAsString());
        assertEquals("参加第二次调解|达成调解协议|201", edited.get("content").getAsString() + "|"
                + edited.get("remark").getAsString() + "|" + edited.get("caseId").getAsString());
        // serviceAt is stored as epoch milliseconds; formatting it in the JVM's default zone gives
        // back the picked day.
        assertEquals("2020-06-10", new SimpleDateFormat("yyyy-MM-dd").format(new Date(edited.get("serviceAt").getAsLong())));

        details.findViewById(R.id.ll_delete_caseservicedetails).performClick();
        // The negative button closes the dialog without deleting, so the details set no result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNull(shadowOf(details).getResultIntent());
        details.findViewById(R.id.ll_delete_caseservicedetails).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With the positive button the delete goes out and the details finish once it has
        // succeeded.
        TestBackend.waitUntil(details::isFinishing);
        assertEquals("当前服务删除成功", ShadowToast.getTextOfLatestToast());
        back(details, services);
        // The list is back to the seed's two services, with the first seed service on top again.
        TestBackend.waitUntil(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("会见当事人，了解案情并收集证据", cell(rv, 0, R.id.tv_content_homepage));
    }

    @Test
    public void theDatePickersCancelClosesItWithoutAResult() throws Exception {
        TestBackend.loginAs(TestBackend.LAWYER);
        Activity add = Robolectric.buildActivity(CaseServiceAddActivity.class,
                new Intent().putExtra("id", "201").putExtra("requetCode", "101")).setup().get();
        add.findViewById(R.id.et_2_caseserviceadd).performClick();
        Activity date = next(add, DateDialogActivity.class);
        type(date, R.id.et_1_itemdate, "2020");
        // Cancel finishes the date screen with RESULT_CANCELED, so no date goes back even though a
        // year was typed.
        date.findViewById(R.id.tv_cancel).performClick();
        assertTrue(date.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(date).getResultCode());
    }

    @Test
    public void aCaseInProgressIsSentToArchiveReviewAndListedAmongTheFilings() throws Exception {
        TestBackend.loginAs(TestBackend.LAWYER);
        Activity details = Robolectric.buildActivity(CaseDetailsActivity.class,
                new Intent().putExtra("id", "201")).setup().get();
        // The archive application is checked on a case whose status text shows it approved and in
        // progress; the wait also covers the first reply.
        TestBackend.waitUntil(() -> "审批通过（办案中）".equals(text(details, R.id.tv_2_casedetails)));
        details.findViewById(R.id.cd_danganapply_casedetails).performClick();
        Activity add = next(details, ArchivedAddActivity.class);
        // The date is picked first, so the toasts that follow come from the number and the result,
        // checked in that order.
        pickDate(add, add.findViewById(R.id.et_1_danganadd), "2020-6-30");
        add.findViewById(R.id.ll_submit_danganadd).performClick();
        assertEquals("法律文书编号不可为空", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_2_danganadd, "(2020)京0101民初456号");
        add.findViewById(R.id.ll_submit_danganadd).performClick();
        assertEquals("案件结果不可为空", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_3_danganadd, "调解结案");
        add.findViewById(R.id.ll_submit_danganadd).performClick();
        TestBackend.waitUntil(add::isFinishing);
        assertEquals("归档申请已提交", ShadowToast.getTextOfLatestToast());
        back(add, details);
        // After filing, the case moves to archive review and its archive button is hidden, so it
        // cannot be filed twice.
        TestBackend.waitUntil(() -> "归档审核中".equals(text(details, R.id.tv_2_casedetails)));
        assertEquals(View.GONE, details.findViewById(R.id.ll_danganapply_casedetails).getVisibility());

        Activity archived = Robolectric.buildActivity(ArchivedActivity.class).setup().get();
        RecyclerView rv = list(archived, R.id.rv_archived);
        // The archive list holds three filings with the new one first; its row joins the case
        // number, the review status, the typed number and result, and the padded date.
        TestBackend.waitUntil(() -> rv.getAdapter().getItemCount() == 3);
        View row = row(rv, 0);
        assertEquals("AJ20200201|归档审核中|(2020)京0101民初456号|调解结案|2020-06-30", text(row, R.id.date_item) + "|"
                + text(row, R.id.state_item) + "|" + text(row, R.id.tv_1_archiveditem) + "|"
                + text(row, R.id.tv_3_archiveditem) + "|" + text(row, R.id.tv_4_archiveditem));
    }

    @Test
    public void downloadsAFileOfTheCaseThenOpensIt() throws Exception {
        TestBackend.loginAs(TestBackend.LAWYER);
        Activity files = Robolectric.buildActivity(CaseFileActivity.class,
                new Intent().putExtra("id", "201")).setup().get();
        RecyclerView rv = list(files, R.id.rv);
        // The wait is on the third row, so all three files are bound before any of them is
        // checked.
        TestBackend.waitUntil(() -> "证据清单.txt".equals(cell(rv, 2, R.id.tv_content_casefile)));
        assertEquals("委托代理合同.txt", cell(rv, 0, R.id.tv_content_casefile));

        row(rv, 2).findViewById(R.id.tv_download_casefile).performClick();
        TestBackend.waitUntil(() -> "资源不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("下载", cell(rv, 2, R.id.tv_download_casefile));

        row(rv, 0).findViewById(R.id.tv_download_casefile).performClick();
        // A finished download relabels that row's button to view and toasts the folder under
        // external storage where it was saved.
        TestBackend.waitUntil(() -> "查看".equals(cell(rv, 0, R.id.tv_download_casefile)));
        assertEquals("文件已下载到/Download/com.talretra.wwh.lawfirm/files文件夹下", ShadowToast.getTextOfLatestToast());
        File saved = new File(Environment.getExternalStorageDirectory(), "Download/com.talretra.wwh.lawfirm/files/contract.txt");
        assertEquals("委托代理合同\n委托人：赵强\n受托人：正衡律师事务所\n",
                new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        // Tapping the same button again opens the saved file with an ACTION_VIEW intent instead of
        // downloading it again.
        row(rv, 0).findViewById(R.id.tv_download_casefile).performClick();
        Intent view = shadowOf(files).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(saved.getPath(), view.getData().getPath());
    }

    @Test
    public void aRedNameListsItsCaseLetterAndContract() throws Exception {
        // The auditor's token creates the case directly over HTTP, so this test never goes through
        // the case form.
        String token = TestBackend.loginAs(TestBackend.AUDITOR).getData().getToken();
        // A new case names the company that a letter and a contract of the seed already name.
        String caseId = post(token, "app/cases/save", "caseRemark", "咨询案",
                "litigantArr", "[{\"type\":\"2\",\"name\":\"" + NAME + "\"}]").get("caseId").getAsString();

        Activity details = Robolectric.buildActivity(CaseDetailsActivity.class,
                new Intent().putExtra("id", caseId)).setup().get();
        LinearLayout parties = details.findViewById(R.id.ll_dangshiren_add);
        // The case has a single party, which must be bound before its name view is looked up.
        TestBackend.waitUntil(() -> parties.getChildCount() == 1);
        TextView name = parties.getChildAt(0).findViewById(R.id.tv_2_casedetails_dangshiren);
        assertEquals(NAME, name.getText().toString());
        // A name that other records share is drawn in the red colour and opens the list of those
        // records when tapped.
        assertEquals(details.getResources().getColor(R.color.red), name.getCurrentTextColor());
        name.performClick();

        Activity related = next(details, AnliUserListActivity.class);
        LinearLayout rows = related.findViewById(R.id.ll_all_caseadd2);
        // The related list holds three rows: this case first, then the letter, then the contract.
        TestBackend.waitUntil(() -> rows.getChildCount() == 3);
        assertEquals("孙丽|LSH20200402", text(rows.getChildAt(1), R.id.et_0_caseadd2) + "|"
                + text(rows.getChildAt(1), R.id.et_3_caseadd2));
        assertEquals("GW20200501", text(rows.getChildAt(2), R.id.et_3_caseadd2));

        rows.getChildAt(0).findViewById(R.id.et_3_caseadd2).performClick();
        // The first row points back at this case by its id.
        assertEquals(caseId, shadowOf(related).getNextStartedActivity().getStringExtra("id"));
        rows.getChildAt(1).findViewById(R.id.et_3_caseadd2).performClick();
        Activity letter = next(related, UserLvshihanActivity.class);
        // The letter screen loads through its own reply, so it is waited on before its party is
        // read.
        TestBackend.waitUntil(() -> "LSH20200402".equals(text(letter, R.id.date_userlvshihan)));
        assertEquals(NAME, text(letter, R.id.tv_2_userlvshihan));
        rows.getChildAt(2).findViewById(R.id.et_3_caseadd2).performClick();
        Activity contract = next(related, UserGuwendanweiActivity.class);
        TestBackend.waitUntil(() -> NAME.equals(text(contract, R.id.tv_1_guwendanwei)));
        assertEquals("GW20200501", text(contract, R.id.date_guwendanwei));

        contract.findViewById(R.id.ll_service_guwendanwei).performClick();
        Activity services = next(contract, FLGWServiceActivity.class);
        // The contract's services open with the add button gone, while the seed's two services
        // still list.
        assertEquals(View.GONE, services.findViewById(R.id.ll_add_flgwservice).getVisibility());
        RecyclerView rv = list(services, R.id.rv);
        TestBackend.waitUntil(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("审查采购合同并出具修改意见", cell(rv, 0, R.id.tv_content_homepage));
    }

    /** An adviser contract's details fold open when their reply has not come, without a crash. */
    @Test
    public void aContractsDetailsFoldOpenBeforeTheirReply() throws Exception {
        TestBackend.loginAs(TestBackend.LAWYER);
        TestBackend.stop();
        Activity contract = Robolectric.buildActivity(UserGuwendanweiActivity.class, new Intent().putExtra("id", "501")).setup().get();
        // Folding open touches the details' views before any data has filled them; the test passes
        // only if that does not throw.
        contract.findViewById(R.id.ll_click_guwendanwei).performClick();
        assertEquals(View.VISIBLE, contract.findViewById(R.id.ll_click2_guwendanwei).getVisibility());
        assertEquals("点击收起", text(contract, R.id.tv_click_guwendanwei));
    }

    /** Adds n copies of the table's first row, each with an id of its own. */
    private static void copies(String table, int n) {
        // Throws IndexOutOfBoundsException on an empty table, since row 0 is the template.
        JsonArray rows = TestBackend.table(table);
        for (int i = 1; i <= n; i++) {
            // A deep copy, so setting its id leaves the template and the other copies as they
            // were.
            JsonObject copy = rows.get(0).getAsJsonObject().deepCopy();
            // For n = 10 the new ids run "901" to "910".
            copy.addProperty("id", "" + (900 + i));
            // The rows are added to the array that table returns, and the tests then expect the
            // lists to show them.
            rows.add(copy);
        }
    }

    @Test
    public void aServiceListLoadsThePageThatFailedToLoad() throws Exception {
        TestBackend.loginAs(TestBackend.LAWYER);
        copies("caseServices", 10);
        RecyclerView rv = list(Robolectric.buildActivity(CaseServiceActivity.class,
                new Intent().putExtra("id", "201")).setup().get(), R.id.rv);
        // Ten copies give 11 items on the first load, with more rows left for a next page.
        TestBackend.waitUntil(() -> rv.getAdapter().getItemCount() == 11);
        failLoadMore(rv);
        TestBackend.loginAs(TestBackend.LAWYER);
        copies("caseServices", 10);
        loadMore(rv);
        TestBackend.waitUntil(() -> rv.getAdapter().getItemCount() == 12);
    }

    @Test
    public void aServiceListReloadedAfterPagingShowsEachServiceOnce() throws Exception {
        TestBackend.loginAs(TestBackend.LAWYER);
        copies("caseServices", 10);
        CaseServiceActivity services = Robolectric.buildActivity(CaseServiceActivity.class,
                new Intent().putExtra("id", "201")).setup().get();
        RecyclerView rv = list(services, R.id.rv);
        TestBackend.waitUntil(() -> rv.getAdapter().getItemCount() == 11);
        loadMore(rv);
        TestBackend.waitUntil(() -> rv.getAdapter().getItemCount() == 12);
        // updateUI reloads from the first page; the count falling back to 11 shows the reload
        // replaced the paged rows rather than appending them again.
        services.updateUI(201);
        TestBackend.waitUntil(() -> rv.getAdapter().getItemCount() == 11);
    }

    @Test
    public void aFailedLoadOfFilesIsToldAndThatPageLoadsLater() throws Exception {
        TestBackend.loginAs(TestBackend.LAWYER);
        copies("files", 8);
        RecyclerView rv = list(Robolectric.buildActivity(CaseFileActivity.class,
                new Intent().putExtra("id", "201")).setup().get(), R.id.rv);
        TestBackend.waitUntil(() -> rv.getAdapter().getItemCount() == 11);
        failLoadMore(rv);
        TestBackend.loginAs(TestBackend.LAWYER);
        // The failed page is reported with a network toast, already shown by the time the
        // synchronous login returns.
        assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());
        copies("files", 8);
        loadMore(rv);
        TestBackend.waitUntil(() -> rv.getAdapter().getItemCount() == 12);
    }

    @Test
    public void theArchiveListLoadsThePageThatFailedToLoad() throws Exception {
        TestBackend.loginAs(TestBackend.LAWYER);
        // The archive list is paged the same way, here with ten copied filings.
        copies("filings", 10);
        RecyclerView rv = list(Robolectric.buildActivity(ArchivedActivity.class).setup().get(), R.id.rv_archived);
        TestBackend.waitUntil(() -> rv.getAdapter().getItemCount() == 11);
        failLoadMore(rv);
        TestBackend.loginAs(TestBackend.LAWYER);
        copies("filings", 10);
        loadMore(rv);
        TestBackend.waitUntil(() -> rv.getAdapter().getItemCount() == 12);
    }
}
