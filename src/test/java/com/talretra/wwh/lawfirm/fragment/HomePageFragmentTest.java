/*
 * Tests the home tab of the main screen while logged in as a lawyer. It waits until the six newest
 * laws have been added as rows and checks the firm name and each row's title, content and date,
 * newest first. Then it taps one law row and each shortcut card in turn, and checks from the
 * started Intents which screens they open.
 */
package com.talretra.wwh.lawfirm.fragment;

import static com.talretra.wwh.lawfirm.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.TestBackend;
import com.talretra.wwh.lawfirm.activity.CaiWuGuanLiActivity;
import com.talretra.wwh.lawfirm.activity.FLFGDetailsActivity;
import com.talretra.wwh.lawfirm.activity.FLFGListActivity;
import com.talretra.wwh.lawfirm.activity.FLGWActivity;
import com.talretra.wwh.lawfirm.activity.LvShiHanActivity;
import com.talretra.wwh.lawfirm.activity.MainActivity;
import com.talretra.wwh.lawfirm.activity.YinZhangActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home tab's firm name, its six newest laws, its four cards and "more". */
@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    @Test
    public void homeShowsTheFirmAndTheSixNewestLawsAndOpensItsScreens() throws Exception {
        TestBackend.loginAs(TestBackend.LAWYER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The law rows are added as children once the backend's answer arrives, so the check waits
        // for exactly six.
        TestBackend.waitUntil(() -> ((LinearLayout) activity.findViewById(R.id.ll_flfglist)).getChildCount() == 6);
        assertEquals(TestBackend.FIRM, text(activity, R.id.homepage_lawname_tv));
        LinearLayout laws = activity.findViewById(R.id.ll_flfglist);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < laws.getChildCount(); i++) {
            View row = laws.getChildAt(i);
            // Joins title, content and date with "|" so that a whole row is compared as one
            // string.
            rows.add(text(row, R.id.tv_title_homepage) + "|" + text(row, R.id.tv_content_homepage) + "|" + text(row, R.id.tv_date_homepage));
        }
        assertEquals(Arrays.asList("劳动法规|关于审理劳动争议案件适用法律问题的解释（一）|2020-12-29",
                "刑事法规|中华人民共和国刑法修正案（十一）|2020-12-26", "民商法规|中华人民共和国公司法（修订草案）|2020-12-24",
                "其他|中华人民共和国个人信息保护法（草案）|2020-10-21", "社会行政|中华人民共和国行政处罚法|2020-07-02",
                "民商法规|中华人民共和国民法典|2020-05-28"), rows);

        laws.getChildAt(2).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(FLFGDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The third row opens the details screen with that law's id as the "id" extra.
        assertEquals("108", details.getStringExtra("id"));

        // Parallel arrays: tapping cards[i] must start screens[i], and the last pair checks that
        // "more" opens the full law list.
        int[] cards = {R.id.cv_lshm_homepage, R.id.cv_yizhang_homepage, R.id.cv_flgw_homepage, R.id.cv_caiwu_homepage,
                R.id.tv_more_homepage};
        Class<?>[] screens = {LvShiHanActivity.class, YinZhangActivity.class, FLGWActivity.class,
                CaiWuGuanLiActivity.class, FLFGListActivity.class};
        for (int i = 0; i < cards.length; i++) {
            activity.findViewById(cards[i]).performClick();
            // Each tap's Intent is taken off the recorded queue before the next tap, so every card
            // is matched with its own screen.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
