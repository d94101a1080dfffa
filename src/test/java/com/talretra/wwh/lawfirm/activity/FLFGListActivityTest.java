/*
 * Runs FLFGListActivity under Robolectric against TestBackend, which is started before each test
 * and stopped after it. The one test first reads the seven tab titles and waits for the first
 * tab's first page, then scrolls to load more. It switches to the last tab, opens one of its rows
 * in FLFGDetailsActivity, and goes back to check that a pull-down after a load-more returns the
 * list to its first-page count. The helpers reach each page's RecyclerView through the fragment
 * that the pager's SinglePagerAdapter returns, and settle finishes pager scrolls that no drawn
 * frame would otherwise end.
 */
package com.talretra.wwh.lawfirm.activity;

import static com.talretra.wwh.lawfirm.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.TestBackend;
import com.talretra.wwh.lawfirm.adapter.SinglePagerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The laws by category, seven tabs of paged lists, and a law's details. */
@RunWith(RobolectricTestRunner.class)
public class FLFGListActivityTest {

    @Before
    public void setUp() {
        // Paired with the stop in tearDown, so no test reuses another test's backend.
        TestBackend.start();
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    @Test
    public void eachTabPagesItsTypeAndATapShowsTheLaw() throws Exception {
        // Logs in before the activity is built, so any request made during setup() already runs as
        // the lawyer.
        TestBackend.loginAs(TestBackend.LAWYER);
        FLFGListActivity activity = Robolectric.buildActivity(FLFGListActivity.class).setup().get();
        SmartTabLayout tabs = activity.findViewById(R.id.viewpagertab);
        ViewPager pager = activity.findViewById(R.id.viewpager2);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            // Each tab view is cast to TextView, so every tab must be a plain text view or this
            // line throws.
            titles.add(((TextView) tabs.getTabAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("民商法规", "刑事法规", "社会行政", "合同法规", "诉讼法规", "劳动法规", "其他"), titles);

        // 民商法规 (type 2) holds eleven laws: ten, then one more at the list's end.
        TestBackend.waitUntil(() -> "中华人民共和国公司法（修订草案）".equals(title(pager, 0, 0)));
        // The first page's count is one more than its ten laws; the load-more below raises it to
        // 12.
        assertEquals(11, list(pager, 0).getAdapter().getItemCount());
        // 10000 pixels is far past the list's height, so the scroll reaches the end and triggers
        // the load-more.
        list(pager, 0).scrollBy(0, 10000);
        // Row 10 is the eleventh law, which only the second page brings.
        TestBackend.waitUntil(() -> "中华人民共和国拍卖法".equals(title(pager, 0, 10)));

        // 其他 (type 1)
        tabs.getTabAt(6).performClick();
        // Without settle the pager would not reach page 6, and that page's fragment view would not
        // exist for list(pager, 6).
        settle(pager);
        // Waiting on row 1 shows the page has bound, so row 0 and the count can be asserted at
        // once.
        TestBackend.waitUntil(() -> "优化营商环境条例".equals(title(pager, 6, 1)));
        assertEquals("中华人民共和国个人信息保护法（草案）", title(pager, 6, 0));
        assertEquals(3, list(pager, 6).getAdapter().getItemCount());
        row(list(pager, 6), 1).performClick();
        // The row tap only records an intent, and the details screen is built from that recorded
        // intent.
        Activity details = Robolectric.buildActivity(FLFGDetailsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        TestBackend.waitUntil(() -> "优化营商环境条例".equals(text(details, R.id.tv_title_flfgdetails)));
        // The keyword field shows the category name of the tab the law came from.
        assertEquals("其他", text(details, R.id.tv_keyword_flfgdetails));
        assertEquals("2020-01-01", text(details, R.id.tv_date_flfgdetails));
        assertTrue(text(details, R.id.tv_content_flfgdetails).contains("第一条"));

        // Back on 民商法规: page one again; after a load-more, pulling down reloads page one.
        tabs.getTabAt(0).performClick();
        settle(pager);
        TestBackend.waitUntil(() -> "中华人民共和国公司法（修订草案）".equals(title(pager, 0, 0)));
        // The count is 11 again rather than 12, so leaving and returning to the tab gives page
        // one.
        assertEquals(11, list(pager, 0).getAdapter().getItemCount());
        list(pager, 0).scrollBy(0, 10000);
        TestBackend.waitUntil(() -> list(pager, 0).getAdapter().getItemCount() == 12);
        // Scrolls back to the top so that the downward drag below reaches the list's parent as a
        // pull instead of scrolling the list.
        list(pager, 0).scrollBy(0, -10000);
        View pull = (View) list(pager, 0).getParent();
        // A down at y 10, a move to y 600 and an up there make a 590-pixel downward pull, with 10
        // ms between events.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 600, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 600, 0));
        // The fall from 12 back to 11 shows the reload replaced the rows with page one rather than
        // appending to them.
        TestBackend.waitUntil(() -> list(pager, 0).getAdapter().getItemCount() == 11);
    }

    /** The host draws no frames; these end the pager's smooth scroll as a device's frames do. */
    private static void settle(ViewPager pager) {
        // Idling the main looper for one second runs the tasks that the tab click posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll();
        pager.computeScroll();
    }

    private static RecyclerView list(ViewPager pager, int page) {
        // getItem returns the page's fragment, so its view exists only after the pager has created
        // that page.
        return Screens.list(((SinglePagerAdapter) pager.getAdapter()).getItem(page).getView(), R.id.rv);
    }

    private static String title(ViewPager pager, int page, int row) {
        return cell(list(pager, page), row, R.id.tv_content_homepage);
    }
}
