/*
 * Exercises the finance screens against TestBackend as the logged-in lawyer. The summary activity
 * shows one list per tab, and its popup opens the statistics. The statistics list reloads when a
 * year is typed, and each of its rows carries a twelve-month table. The invoice and collection
 * forms enforce their checks and picker order, then post, and their results appear in the summary
 * or the statistics. Paging tests on the adviser tab use contracts posted through addContracts.
 * Every screen lookup goes through shownList and row, which poll until the visible fragment's
 * RecyclerView has laid out the wanted holder.
 */
package com.talretra.wwh.lawfirm.activity;

import static com.talretra.wwh.lawfirm.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.TestBackend;
import com.talretra.wwh.lawfirm.fragment.FLGWFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The finance summaries, the statistics, a new invoice and a new collection. */
@RunWith(RobolectricTestRunner.class)
public class FinanceTest {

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
    public void summaryTabsShowOneListAtATimeAndThePopupOpensTheStatistics() throws Exception {
        CaiWuGuanLiActivity activity = Robolectric.buildActivity(CaiWuGuanLiActivity.class).setup().get();
        // The first tab's row 1 is checked column by column through assertRow, with "anjian"
        // choosing that tab's item layout ids.
        assertRow(row(activity, 1), "anjian", "AJ20200201", "审批通过（办案中）", "赵强", "宏达贸易有限公司", "张明,王芳", "民事",
                "20000.0", "15000.0", "35000.0");
        // Each tab swaps the shown fragment, so row() resolves against the newly shown list and
        // its own item ids.
        activity.findViewById(R.id.rl_second_layout).performClick();
        assertRow(row(activity, 1), "lvshihan", "LSH20200401", "未收款", "宏达贸易有限公司", "钱进", "张明", "2020-04-15",
                "3000.0", "0.0", "3000.0");
        activity.findViewById(R.id.rl_third_layout).performClick();
        assertRow(row(activity, 1), "flgw", "GW20200501", "部分收款", "2020-01-01", "1年", "远航科技有限公司", "张明",
                "30000.0", "30000.0", "30000.0");
        // Going back to the first tab must bring its list back, checked here by row 1's code only.
        activity.findViewById(R.id.rl_first_layout).performClick();
        assertEquals("AJ20200201", text(row(activity, 1), R.id.date_anjianitem));

        activity.findViewById(R.id.ll_edit_caiwuguanli).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup is taken from the application shadow because it is not part of the activity's
        // view tree.
        popup.getContentView().findViewById(R.id.tv_3).performClick();
        assertEquals(CaiWuStatisticsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Choosing the statistics entry must also dismiss the popup.
        assertFalse(popup.isShowing());
    }

    @Test
    public void statisticsListTheTypedYearsCollectionsAndInvoicesWithTheirMonthlyTables() throws Exception {
        CaiWuStatisticsActivity activity = Robolectric.buildActivity(CaiWuStatisticsActivity.class).setup().get();
        View first = row(activity, 0);
        // The default year's statistics list has 4 rows in the seeded data.
        assertEquals(4, shownList(activity).getAdapter().getItemCount());
        assertEquals("AJ20200201 张明 代理费 赵强 转账 15000.0 2020-03-20", spaced(first, R.id.date_caiwuinvoiceitem,
                R.id.tv_1_caiwuinvoiceitem, R.id.tv_2_caiwuinvoiceitem, R.id.tv_3_caiwuinvoiceitem,
                R.id.tv_4_caiwuinvoiceitem, R.id.tv_5_caiwuinvoiceitem, R.id.tv_6_caiwuinvoiceitem));
        // The three numbers for each month are the tv_1, tv_2 and tv_3 texts of that month's child
        // view, joined by spaces.
        assertMonths(activity, R.id.ll_imgtoadd_caiwuinvoiceitem, "15000 0 15000", "0 30000 30000", "15000 0 15000", "0 0 0");

        TextView year = shown(activity).getView().findViewById(R.id.et_1_caiwuinvoice);
        year.setText("2019");
        // The editor's done action starts a search by itself, so typing 2019 and pressing done
        // narrows the list to 1 row.
        year.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestBackend.waitUntil(() -> shownList(activity).getAdapter().getItemCount() == 1);
        year.setText("2020");
        // Clicking et_3 is the other way to search, and it restores the 4 rows for 2020.
        shown(activity).getView().findViewById(R.id.et_3_caiwuinvoice).performClick();
        TestBackend.waitUntil(() -> shownList(activity).getAdapter().getItemCount() == 4);

        // The second tab swaps in the collection list, which uses its own item ids and table.
        activity.findViewById(R.id.rl_second_layout).performClick();
        first = row(activity, 0);
        assertEquals(4, shownList(activity).getAdapter().getItemCount());
        assertEquals("LSH20200401 张明 律师函费 宏达贸易有限公司 3000.0 3000.0 2020-04-20 00000703", spaced(first,
                R.id.date_caiwucollectionitem, R.id.tv_1_caiwucollectionitem, R.id.tv_2_caiwucollectionitem,
                R.id.tv_3_caiwucollectionitem, R.id.tv_4_caiwucollectionitem, R.id.tv_5_caiwucollectionitem,
                R.id.tv_6_caiwucollectionitem, R.id.tv_8_caiwucollectionitem));
        assertMonths(activity, R.id.ll_imgtoadd_caiwucollectionitem, "0 0 0", "0 30000 30000", "20000 0 20000", "0 3000 3000");
    }

    @Test
    public void newInvoiceWalksItsPickersAndChecksThenCountsInTheSummary() throws Exception {
        // The form built from CaiWuAddCollectionActivity asks for invoice fields, as its toasts
        // show.
        Activity form = Robolectric.buildActivity(CaiWuAddCollectionActivity.class).setup().get();
        View submit = form.findViewById(R.id.ll_submit_caiwuaddcollection);
        View kind = form.findViewById(R.id.et_1_caiwuaddcollection);
        View number = form.findViewById(R.id.et_2_caiwuaddcollection);
        View lawyer = form.findViewById(R.id.et_5_caiwuaddcollection);
        assertToast(submit, "开票内容不可为空");
        // The lawyer picker refuses to open until the invoice content has been picked.
        assertToast(lawyer, "请先选择开票内容");
        pick(form, kind, 0);
        // After the content is chosen, the case-number picker still needs a lawyer first.
        assertToast(number, "请先选择相关律师");
        assertToast(submit, "对应案号不可为空");
        pick(form, lawyer, 0);
        // Number index 1 under lawyer 0 fills in AJ20200201, and the pending invoice amount then
        // loads asynchronously.
        pick(form, number, 1);
        assertEquals("AJ20200201", text(form, R.id.et_2_caiwuaddcollection));
        TestBackend.waitUntil(() -> text(form, R.id.tv_4_caiwuaddcollection).equals("(待开票金额：30000.0)"));
        assertToast(submit, "开票金额不可为空");
        type(form, R.id.et_4_caiwuaddcollection, "5000");
        assertToast(submit, "相关律师不可为空");
        pick(form, lawyer, 1);
        // Picking a different lawyer clears the case number, because the number list depends on
        // the lawyer.
        assertEquals("", text(form, R.id.et_2_caiwuaddcollection));
        pick(form, number, 0);
        submit.performClick();
        TestBackend.waitUntil(() -> "新开票记录已新增".equals(ShadowToast.getTextOfLatestToast()));
        // The form finishes with RESULT_OK after the success toast.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertTrue(form.isFinishing());

        CaiWuGuanLiActivity summary = Robolectric.buildActivity(CaiWuGuanLiActivity.class).setup().get();
        // Row 1's tv_5 column showed 20000.0 before and shows 25000.0 after the 5000 invoice, so
        // the new invoice counts in a freshly built summary.
        assertEquals("25000.0", text(row(summary, 1), R.id.tv_5_anjianitem));
    }

    @Test
    public void newCollectionWalksItsPickersAndChecksThenShowsInTheStatistics() throws Exception {
        // The form built from CaiWuAddInvoiceActivity asks for collection fields, as its toasts
        // show.
        Activity form = Robolectric.buildActivity(CaiWuAddInvoiceActivity.class).setup().get();
        View submit = form.findViewById(R.id.ll_submit_caiwuaddinvoice);
        assertToast(submit, "款项性质不可为空");
        // The person picker (et_6) refuses to open before the nature of the payment is picked.
        assertToast(form.findViewById(R.id.et_6_caiwuaddinvoice), "请先选择款项性质");
        pick(form, R.id.et_1_caiwuaddinvoice, 2);
        pick(form, R.id.et_6_caiwuaddinvoice, 3);
        assertToast(submit, "对应案号不可为空");
        pick(form, R.id.et_2_caiwuaddinvoice, 0);
        assertEquals("顾问费 王芳 GW20200502", spaced(form.getWindow().getDecorView(), R.id.et_1_caiwuaddinvoice,
                R.id.et_6_caiwuaddinvoice, R.id.et_2_caiwuaddinvoice));
        assertToast(submit, "收款方式不可为空");
        pick(form, R.id.et_4_caiwuaddinvoice, 1);
        assertToast(submit, "收款金额不可为空");
        type(form, R.id.et_5_caiwuaddinvoice, "12000");
        submit.performClick();
        TestBackend.waitUntil(() -> "新收款记录已新增".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(form.isFinishing());

        // The new collection is dated now, so it appears only under the current year.
        CaiWuStatisticsActivity stats = Robolectric.buildActivity(CaiWuStatisticsActivity.class).setup().get();
        // the default year's rows and statistics first, so neither lands after the typed year's
        TestBackend.waitUntil(() -> !month(stats, R.id.ll_imgtoadd_caiwuinvoiceitem, 1).equals("0 0 0"));
        TextView year = shown(stats).getView().findViewById(R.id.et_1_caiwuinvoice);
        Calendar now = Calendar.getInstance();
        // The current year is typed rather than a fixed one, so the test does not depend on when
        // it runs.
        year.setText(String.valueOf(now.get(Calendar.YEAR)));
        year.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestBackend.waitUntil(() -> text(row(stats, 0), R.id.date_caiwuinvoiceitem).equals("GW20200502"));
        View first = row(stats, 0);
        assertEquals("现金 12000.0", spaced(first, R.id.tv_4_caiwuinvoiceitem, R.id.tv_5_caiwuinvoiceitem));
        // Calendar.MONTH is zero-based, like the table's child index, so January reads child 0.
        TestBackend.waitUntil(() -> month(stats, R.id.ll_imgtoadd_caiwuinvoiceitem, now.get(Calendar.MONTH)).equals("0 12000 12000"));
    }

    @Test
    public void anAdviserSummaryAsksForTheSamePageAfterAFailedLoadMore() throws Exception {
        // Ten contracts make the adviser tab long enough to page.
        addContracts(10, "100");
        CaiWuGuanLiActivity activity = adviserSummary();
        // A failed load more must show the network toast and give back its page number.
        Screens.failLoadMore(shownList(activity));
        assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());
        // More contracts are added before the retry, so the retried page has rows to return.
        addContracts(10, "100");
        Screens.loadMore(shownList(activity));
        // 13 items is the count the test expects when the retry asks again for the page that
        // failed.
        TestBackend.waitUntil(() -> shownList(activity).getAdapter().getItemCount() == 13);
    }

    @Test
    public void anAdviserSummaryReloadedAfterPagingShowsPageOneOnce() throws Exception {
        addContracts(10, "100");
        CaiWuGuanLiActivity activity = adviserSummary();
        // A large scroll triggers load more, which grows the list to 13 items.
        shownList(activity).scrollBy(0, 10000);
        TestBackend.waitUntil(() -> shownList(activity).getAdapter().getItemCount() == 13);
        ((FLGWFragment) shown(activity)).updateUI(201);
        // Reloading with updateUI(201) must replace the list with page one, leaving 11 items
        // rather than appending page one to 13.
        TestBackend.waitUntil(() -> shownList(activity).getAdapter().getItemCount() == 11);
    }

    @Test
    public void aLargeOutstandingAmountKeepsItsCents() throws Exception {
        addContracts(1, "123456.78");
        // A six-digit outstanding amount must still show both decimal places in tv_7.
        assertEquals("123456.78", text(row(adviserSummary(), 0), R.id.tv_7_flgwitem));
    }

    private static void addContracts(int count, String amount) throws Exception {
        // Logging in again here only yields the token for the direct posts and leaves the screens'
        // session unchanged.
        String token = TestBackend.loginAs(TestBackend.LAWYER).getData().getToken();
        for (int i = 1; i <= count; i++) {
            // Every contract shares one date and term, and the numbered unit names let
            // adviserSummary recognise the added rows.
            post(token, "app/consultantContract/save", "unitName", "顾问单位" + i, "contractAt", "2020-06-08",
                    "contractLife", "12", "amount", amount);
        }
    }

    /** The summary on its adviser tab, its first page shown. */
    private static CaiWuGuanLiActivity adviserSummary() throws Exception {
        CaiWuGuanLiActivity activity = Robolectric.buildActivity(CaiWuGuanLiActivity.class).setup().get();
        activity.findViewById(R.id.rl_third_layout).performClick();
        // The wait ends only when row 0 shows an added contract's unit, so callers always see the
        // loaded first page.
        TestBackend.waitUntil(() -> text(row(activity, 0), R.id.tv_3_flgwitem).startsWith("顾问单位"));
        return activity;
    }

    private static void assertToast(View view, String toast) {
        view.performClick();
        // Idling the main looper lets a toast posted from the click handler land before the
        // assertion reads it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static RecyclerView shownList(AppCompatActivity activity) {
        // The list is looked up in whichever fragment is shown now, so the lookup follows tab
        // switches.
        return list(shown(activity).getView(), R.id.rv);
    }

    private static View row(AppCompatActivity activity, int position) throws Exception {
        TestBackend.waitUntil(() -> {
            // Scrolling on every poll makes the holder at the position get laid out. Otherwise
            // findViewHolderForAdapterPosition stays null for off-screen rows.
            shownList(activity).scrollToPosition(position);
            // The count must exceed position + 1, so row 1 waits for at least 3 items.
            return shownList(activity).getAdapter().getItemCount() > position + 1
                    && shownList(activity).findViewHolderForAdapterPosition(position) != null;
        });
        return shownList(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Code, status, the four names, invoiced, paid and outstanding of a summary row. */
    private static void assertRow(View row, String tab, String... expected) {
        String[] ids = {"date", "state", "tv_1", "tv_2", "tv_3", "tv_4", "tv_5", "tv_6", "tv_7"};
        for (int i = 0; i < ids.length; i++) {
            // Ids are looked up by name, for example "tv_5_anjianitem" for tab "anjian", so one
            // helper serves all three tabs' layouts.
            int id = row.getResources().getIdentifier(ids[i] + "_" + tab + "item", "id", row.getContext().getPackageName());
            // The id prefix is the failure message, so a failed assertion names the column.
            assertEquals(ids[i], expected[i], text(row, id));
        }
    }

    /** The first months of the first row's monthly table, each as "y1 y2 y3", once the statistics arrive. */
    private static void assertMonths(AppCompatActivity activity, int table, String... months) throws Exception {
        // Month 1 stays "0 0 0" until the statistics arrive, so this works only for rows whose
        // data has something in month 1.
        TestBackend.waitUntil(() -> !month(activity, table, 1).equals("0 0 0"));
        // The table holds one child per month.
        assertEquals(12, ((ViewGroup) row(activity, 0).findViewById(table)).getChildCount());
        for (int m = 0; m < months.length; m++) {
            assertEquals(months[m], month(activity, table, m));
        }
    }

    private static String month(AppCompatActivity activity, int table, int month) {
        // Only row 0's holder is read, and it must already be laid out, which callers ensure
        // through row() or assertMonths.
        ViewGroup t = shownList(activity).findViewHolderForAdapterPosition(0).itemView.findViewById(table);
        return spaced(t.getChildAt(month), R.id.tv_1, R.id.tv_2, R.id.tv_3);
    }

    private static String spaced(View view, int... ids) {
        StringBuilder b = new StringBuilder();
        // The separator is added only after the first text, so the result has no leading space.
        for (int id : ids) b.append(b.length() == 0 ? "" : " ").append(text(view, id));
        return b.toString();
    }
}
