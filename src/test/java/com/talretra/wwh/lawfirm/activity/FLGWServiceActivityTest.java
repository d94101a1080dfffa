/*
 * Runs the services of one adviser contract under Robolectric: FLGWServiceActivity lists them,
 * FLGWServiceAddActivity adds and edits them, and FLGWServiceDetailsActivity shows and deletes
 * them. TestBackend is started and logged in as the lawyer before each test and stopped after it.
 * Each next screen is built from the intent the previous one recorded. Results go back through
 * receiveResult, except after the edit, where a fresh list is built from the contract's intent and
 * reads what was stored. The other tests check a failed save, a failed load-more that is asked for
 * again, and a reload with updateUI(201) that drops rows added by a load-more.
 */
package com.talretra.wwh.lawfirm.activity;

import static com.talretra.wwh.lawfirm.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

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

/** A contract's services: add, details, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class FLGWServiceActivityTest {
    /**
     * The service that heads contract row 1's list before any add, used to tell which row is
     * newest.
     */
    private static final String SEEDED = "审查采购合同并出具修改意见";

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
    public void aServiceIsAddedShownEditedAndDeleted() throws Exception {
        Activity contracts = Robolectric.buildActivity(FLGWActivity.class).setup().get();
        TestBackend.waitUntil(() -> list(contracts, R.id.t_recycle).findViewHolderForAdapterPosition(1) != null);
        // The service button's intent identifies the contract and is kept as ofContract to build a
        // fresh list later.
        row(list(contracts, R.id.t_recycle), 1).findViewById(R.id.ll_service_flgwitem).performClick();
        Intent ofContract = shadowOf(contracts).getNextStartedActivity();
        Activity services = Robolectric.buildActivity(FLGWServiceActivity.class, ofContract).setup().get();
        TestBackend.waitUntil(() -> SEEDED.equals(content(services, 0)));

        services.findViewById(R.id.ll_add_flgwservice).performClick();
        Intent addIntent = shadowOf(services).getNextStartedActivity();
        Activity add = Robolectric.buildActivity(FLGWServiceAddActivity.class, addIntent).setup().get();
        // The date field is filled before anything is typed, and the details screen must show that
        // same value.
        String day = text(add, R.id.et_2_flgwserviceadd);
        type(add, R.id.et_1_flgwserviceadd, "起草股权激励方案");
        type(add, R.id.et_3_flgwserviceadd, "待客户确认");
        add.findViewById(R.id.ll_submit_flgwserviceadd).performClick();
        TestBackend.waitUntil(add::isFinishing);
        shadowOf(services).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        TestBackend.waitUntil(() -> "起草股权激励方案".equals(content(services, 0)));
        // The new service is listed first, which pushes the seeded service to position 1.
        assertEquals(SEEDED, content(services, 1));

        row(list(services, R.id.rv), 0).performClick();
        Activity details = Robolectric.buildActivity(FLGWServiceDetailsActivity.class,
                shadowOf(services).getNextStartedActivity()).setup().get();
        TestBackend.waitUntil(() -> "起草股权激励方案".equals(text(details, R.id.tv_1_flgwservicedetails)));
        assertEquals(day, text(details, R.id.tv_2_flgwservicedetails));
        assertEquals("待客户确认", text(details, R.id.tv_3_flgwservicedetails));

        // Edit reuses the add activity, opened filled with the service from details.
        details.findViewById(R.id.ll_edit_flgwservicedetails).performClick();
        Activity edit = Robolectric.buildActivity(FLGWServiceAddActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        EditText content = edit.findViewById(R.id.et_1_flgwserviceadd);
        assertEquals("起草股权激励方案", content.getText().toString());
        content.setText("修订股权激励方案");
        edit.findViewById(R.id.ll_submit_flgwserviceadd).performClick();
        TestBackend.waitUntil(edit::isFinishing);

        // The edit's result is never handed back; a new list built from ofContract shows what the
        // backend stored.
        Activity again = Robolectric.buildActivity(FLGWServiceActivity.class, ofContract).setup().get();
        TestBackend.waitUntil(() -> "修订股权激励方案".equals(content(again, 0)));
        // Three rows: the edit changed a row in place and added none.
        assertEquals(3, list(again, R.id.rv).getAdapter().getItemCount());

        row(list(again, R.id.rv), 0).performClick();
        Intent detailsIntent = shadowOf(again).getNextStartedActivity();
        Activity delete = Robolectric.buildActivity(FLGWServiceDetailsActivity.class, detailsIntent).setup().get();
        delete.findViewById(R.id.ll_delete_flgwservicedetails).performClick();
        // Deleting asks for confirmation first, so the dialog's positive button is what sends the
        // delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.waitUntil(delete::isFinishing);
        shadowOf(again).receiveResult(detailsIntent, Activity.RESULT_OK, shadowOf(delete).getResultIntent());
        TestBackend.waitUntil(() -> SEEDED.equals(content(again, 0)));
        // Back to two rows, with the seeded service first again.
        assertEquals(2, list(again, R.id.rv).getAdapter().getItemCount());
    }

    private static String content(Activity activity, int position) {
        return cell(list(activity, R.id.rv), position, R.id.tv_content_homepage);
    }

    /** A service save that fails on the network tells the user and keeps the form. */
    @Test
    public void aServiceSaveThatFailsIsTold() throws Exception {
        // Contract 501 is the one that addServices posts to, so the form saves under that
        // contract.
        Activity add = Robolectric.buildActivity(FLGWServiceAddActivity.class,
                new Intent().putExtra("id", "501").putExtra("requetCode", "101")).setup().get();
        type(add, R.id.et_1_flgwserviceadd, "起草股权激励方案");
        type(add, R.id.et_3_flgwserviceadd, "待客户确认");
        // Stopped after typing, so only the save request fails.
        TestBackend.stop();
        add.findViewById(R.id.ll_submit_flgwserviceadd).performClick();
        TestBackend.waitUntil(() -> "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
    }

    /** A load more that fails tells the user and gives its page back, so the next load more asks for that page. */
    @Test
    public void aFailedLoadMoreIsToldAndItsPageAskedForAgain() throws Exception {
        addServices();
        // The list opens for contract 501, where the ten extra services make the first load 11
        // rows.
        RecyclerView list = list(Robolectric.buildActivity(FLGWServiceActivity.class, new Intent().putExtra("id", "501")).setup().get(), R.id.rv);
        TestBackend.waitUntil(() -> list.getAdapter().getItemCount() == 11);
        failLoadMore(list);
        assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());
        addServices();
        loadMore(list);
        // One more row than before the failure, so the retry did get rows back.
        TestBackend.waitUntil(() -> list.getAdapter().getItemCount() == 12);
    }

    /** A reload (201) after a load more starts again at page one, so no service shows twice. */
    @Test
    public void aReloadAfterALoadMoreShowsEachServiceOnce() throws Exception {
        addServices();
        FLGWServiceActivity services = Robolectric.buildActivity(FLGWServiceActivity.class, new Intent().putExtra("id", "501")).setup().get();
        RecyclerView list = list(services, R.id.rv);
        TestBackend.waitUntil(() -> list.getAdapter().getItemCount() == 11);
        // Scrolling far past the end triggers a load-more, which raises the count to 12.
        list.scrollBy(0, 10000);
        TestBackend.waitUntil(() -> list.getAdapter().getItemCount() == 12);
        // Called directly on the activity, standing for whatever sends 201; falling back to 11
        // rows shows the rows were replaced, not appended.
        services.updateUI(201);
        TestBackend.waitUntil(() -> list.getAdapter().getItemCount() == 11);
    }

    private static void addServices() throws Exception {
        // The token lets the services be saved straight to the backend, without the UI.
        String token = TestBackend.loginAs(TestBackend.LAWYER).getData().getToken();
        for (int i = 1; i <= 10; i++) {
            post(token, "app/consultantService/save", "content", "服务" + i, "serviceAt", "2020-07-01", "contractId", "501", "remark", "无");
        }
    }
}
