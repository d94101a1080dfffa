/*
 * Tests the address book screens against TestBackend. The list takes its category from the "title"
 * extra and pages and searches by name or phone. The detail screen gets a contact object and a
 * type, and its edit and delete buttons change the backend. The edit screen adds or updates
 * contacts. Results are checked on freshly built lists through assertFound, which searches and
 * then compares the first row. Lists always hold one item more than the matching contacts, so 1
 * means no match and 2 means one match.
 */
package com.talretra.wwh.lawfirm.activity;

import static com.talretra.wwh.lawfirm.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.TestBackend;
import com.talretra.wwh.lawfirm.data.GetPageAddressBookBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The address book's lists, a contact's details, editing, deleting and adding contacts. */
@RunWith(RobolectricTestRunner.class)
public class MailListTest {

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
    public void pagedListSearchByNameAndPhoneAndDial() throws Exception {
        Activity list = Robolectric.buildActivity(MailListActivity.class, new Intent().putExtra("title", "其他律所")).setup().get();
        // The title extra is shown with "通讯录列表" appended.
        assertEquals("其他律所通讯录列表", text(list, R.id.tv_title_maillist));
        RecyclerView rows = list(list, R.id.t_recycle);
        TestBackend.waitUntil(() -> "陈刚".equals(cell(rows, 0, R.id.tv_1_maillistitem)));
        assertEquals("明德律师事务所 13900000011", cell(rows, 0, R.id.date2_maillistitem) + " " + cell(rows, 0, R.id.tv_2_maillistitem));
        // Scrolling to position 10 makes the list load and bind that row.
        rows.scrollToPosition(10);
        TestBackend.waitUntil(() -> "马超".equals(cell(rows, 10, R.id.tv_1_maillistitem)));

        search(list, "刘", "");
        // A partial name matches exactly one contact here, so the count is 2.
        TestBackend.waitUntil(() -> rows.getAdapter().getItemCount() == 2 && "刘静".equals(cell(rows, 0, R.id.tv_1_maillistitem)));
        search(list, "", "0000019");
        TestBackend.waitUntil(() -> "罗军".equals(cell(rows, 0, R.id.tv_1_maillistitem)));
        // Tapping the phone column opens the dialer with a tel: URI and never calls directly.
        row(rows, 0).findViewById(R.id.tv_2_maillistitem).performClick();
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:13900000019", dial.getAction() + " " + dial.getData());
    }

    /** A search while the server can't be reached (no first page, so no adapter yet) leaves the screen usable. */
    @Test
    public void aSearchBeforeAnyPageArrivedDoesNotCrash() throws Exception {
        // With the backend stopped, no first page arrives and the list has no adapter when the
        // search runs.
        TestBackend.stop();
        Activity list = Robolectric.buildActivity(MailListActivity.class, new Intent().putExtra("title", "其他律所")).setup().get();
        search(list, "", "");
        Thread.sleep(1500); // the refresh's 800 ms delay
        // Idling runs the delayed refresh, which must not crash without an adapter.
        shadowOf(Looper.getMainLooper()).idle();

        TestBackend.start();
        // The restarted backend needs a new login before the list can load.
        TestBackend.loginAs(TestBackend.LAWYER);
        search(list, "", "");
        RecyclerView rows = list(list, R.id.t_recycle);
        TestBackend.waitUntil(() -> "陈刚".equals(cell(rows, 0, R.id.tv_1_maillistitem)));
    }

    @Test
    public void detailsShowEditAndDeleteAContactButJudgesAreReadOnly() throws Exception {
        // Gson reads these single-quoted, unquoted-key literals, and sex 1 is shown as 男.
        GetPageAddressBookBean.PageBean.ListBean contact = new Gson().fromJson("{id:'23',name:'陈刚',tel:'13900000011',"
                + "company:'明德律师事务所',department:'刑事部',sex:1,role:1}", GetPageAddressBookBean.PageBean.ListBean.class);
        Activity details = Robolectric.buildActivity(MailListDetailActivity.class,
                new Intent().putExtra("type", 2).putExtra("object", contact)).setup().get();
        assertEquals("陈刚 性别 男 明德律师事务所 刑事部 13900000011", text(details, R.id.tv_1_maillistdetails) + " "
                + text(details, R.id.tv_title2_maillistdetails) + " " + text(details, R.id.tv_2_maillistdetails) + " "
                + text(details, R.id.tv_3_maillistdetails) + " " + text(details, R.id.tv_4_maillistdetails) + " "
                + text(details, R.id.tv_5_maillistdetails));

        details.findViewById(R.id.cd_edit_maillistdetails).performClick();
        // The next activity is built from the intent that the details screen started.
        Activity edit = next(details, MailListEditActivity.class);
        assertEquals("明德律师事务所", text(edit, R.id.et_3_maillistadd));
        type(edit, R.id.et_2_maillistadd, "13900000031");
        edit.findViewById(R.id.ll_submit_maillistadd).performClick();
        TestBackend.waitUntil(() -> edit.isFinishing() && "联系人信息已更新".equals(ShadowToast.getTextOfLatestToast()));
        // Returning the edit result makes the details screen show the new phone.
        back(edit, details);
        assertEquals("13900000031", text(details, R.id.tv_5_maillistdetails));
        // Searching the other firms' list by the new phone finds the contact's name.
        assertFound("其他律所", "", "13900000031", "陈刚");

        details.findViewById(R.id.cd_delete_maillistdetails).performClick();
        TestBackend.waitUntil(() -> details.isFinishing() && "当前通讯录人员删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the delete, a name search finds nothing, so the list holds only its extra item.
        assertFound("其他律所", "陈刚", "", "");

        GetPageAddressBookBean.PageBean.ListBean judge = new Gson().fromJson("{id:'25',name:'黄立',tel:'13700000021',"
                + "telephone:'010-66001001',company:'东城区人民法院',sex:1,role:2}", GetPageAddressBookBean.PageBean.ListBean.class);
        // Type 3 opens the details read-only, with edit and delete hidden and the landline shown
        // in place of the label.
        Activity judgeDetails = Robolectric.buildActivity(MailListDetailActivity.class,
                new Intent().putExtra("type", 3).putExtra("object", judge)).setup().get();
        assertEquals(View.GONE, judgeDetails.findViewById(R.id.ll_edit_maillistdetails).getVisibility());
        assertEquals(View.GONE, judgeDetails.findViewById(R.id.ll_delete_maillistdetails).getVisibility());
        assertEquals("固话 010-66001001", text(judgeDetails, R.id.tv_title2_maillistdetails) + " " + text(judgeDetails, R.id.tv_2_maillistdetails));
        judgeDetails.findViewById(R.id.tv_2_maillistdetails).performClick();
        // Tapping the landline starts an intent with that number as a tel: URI.
        assertEquals("tel:010-66001001", shadowOf(judgeDetails).getNextStartedActivity().getData().toString());
    }

    @Test
    public void addContactsForTheOwnFirmAndForAnotherFirm() throws Exception {
        Activity own = Robolectric.buildActivity(MailListEditActivity.class, new Intent().putExtra("type", 1)).setup().get();
        // A type 1 form is for the own firm, so the company field is prefilled with
        // TestBackend.FIRM.
        assertEquals(TestBackend.FIRM, text(own, R.id.et_3_maillistadd));
        own.findViewById(R.id.ll_submit_maillistadd).performClick();
        // The checks run in the order name, phone, sex.
        assertEquals("姓名不可为空", ShadowToast.getTextOfLatestToast());
        type(own, R.id.et_1_maillistadd, "林雪");
        own.findViewById(R.id.ll_submit_maillistadd).performClick();
        assertEquals("手机号不可为空", ShadowToast.getTextOfLatestToast());
        type(own, R.id.et_2_maillistadd, "13800000009");
        own.findViewById(R.id.ll_submit_maillistadd).performClick();
        assertEquals("性别不可为空", ShadowToast.getTextOfLatestToast());
        save(own, 1);
        assertFound("本律所", "林雪", "", TestBackend.FIRM);

        Activity other = Robolectric.buildActivity(MailListEditActivity.class, new Intent().putExtra("type", 2)).setup().get();
        // A type 2 form shows et_33, the company field, which must be filled before saving.
        assertEquals(View.VISIBLE, other.findViewById(R.id.et_33_maillistadd).getVisibility());
        type(other, R.id.et_1_maillistadd, "许峰");
        type(other, R.id.et_2_maillistadd, "13900000032");
        other.findViewById(R.id.ll_submit_maillistadd).performClick();
        assertEquals("工作单位不可为空", ShadowToast.getTextOfLatestToast());
        type(other, R.id.et_33_maillistadd, "金诚律师事务所");
        save(other, 0);
        assertFound("其他律所", "许峰", "", "金诚律师事务所");
    }

    /** Picks the sex in the form's dialog and saves a new contact. */
    private static void save(Activity form, int sex) throws Exception {
        form.findViewById(R.id.et_5_maillistadd).performClick();
        // Picking from the dialog sets the sex by item index.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(sex);
        // Without this reset the wait would pass at once on the previous save's identical toast.
        ShadowToast.reset(); // a second contact's toast says what the first one's did
        form.findViewById(R.id.ll_submit_maillistadd).performClick();
        TestBackend.waitUntil(() -> form.isFinishing() && "新增联系人信息成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void search(Activity list, String name, String tel) {
        // Both fields are typed even when empty, so an earlier search term cannot linger.
        type(list, R.id.et_1_maillist, name);
        type(list, R.id.et_2_maillist, tel);
        list.findViewById(R.id.et_3_maillist).performClick();
    }

    /** Searches a fresh list of the category; waits for the first row's company (by name) or name (by phone), or no row. */
    private static void assertFound(String title, String name, String tel, String expected) throws Exception {
        Activity list = Robolectric.buildActivity(MailListActivity.class, new Intent().putExtra("title", title)).setup().get();
        RecyclerView rows = list(list, R.id.t_recycle);
        // Waiting for the first page before searching stops that page from arriving later and
        // replacing the search results.
        TestBackend.waitUntil(() -> rows.getAdapter().getItemCount() > 2);
        search(list, name, tel);
        // With a name search, row 0's company is compared, and with a phone search, its name. An
        // empty expected value means no match.
        TestBackend.waitUntil(() -> rows.getAdapter().getItemCount() == (expected.isEmpty() ? 1 : 2) && (expected.isEmpty()
                || expected.equals(cell(rows, 0, name.isEmpty() ? R.id.tv_1_maillistitem : R.id.date2_maillistitem))));
    }
}
