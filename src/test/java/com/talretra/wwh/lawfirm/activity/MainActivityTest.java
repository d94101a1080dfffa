/*
 * Drives MainActivity under Robolectric against the backend that TestBackend starts before each
 * test and stops after it. The one test switches tabs by clicking their text views and polls with
 * waitUntil, because fragment switches and list loads finish on their own time. The helpers cases
 * and state always read through whichever fragment shown reports as the single visible one. So
 * they only make sense while the case management tab is on screen.
 */
package com.talretra.wwh.lawfirm.activity;

import static com.talretra.wwh.lawfirm.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.TestBackend;
import com.talretra.wwh.lawfirm.fragment.CaseManagementPageFragment;
import com.talretra.wwh.lawfirm.fragment.HomePageFragment;
import com.talretra.wwh.lawfirm.fragment.MinePageFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The main screen's three tabs, and a case details result (request code 203) handed on to the case list. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    @Test
    public void tabsSwitchAndACaseDetailsResultReloadsTheCaseList() throws Exception {
        // The token is kept only for the direct post further down, which changes the case on the
        // backend without going through the details screen.
        String token = TestBackend.loginAs(TestBackend.LAWYER).getData().getToken();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home tab must be the one visible fragment before any tab is clicked.
        TestBackend.waitUntil(() -> shown(activity) instanceof HomePageFragment);

        activity.findViewById(R.id.tv_second_main).performClick();
        TestBackend.waitUntil(() -> shown(activity) instanceof CaseManagementPageFragment);
        TestBackend.waitUntil(() -> "已保存".equals(state(activity)));
        // Tapping the first case must start CaseDetailsActivity for a result, with request code
        // 203 and the case id as the "id" extra. getNextStartedActivityForResult captures that
        // request instead of launching the screen.
        row(cases(activity), 0).performClick();
        ShadowActivity.IntentForResult details = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(203, details.requestCode);
        assertEquals(CaseDetailsActivity.class.getName(), details.intent.getComponent().getClassName());
        assertEquals("203", details.intent.getStringExtra("id"));

        // The details screen submits the case, then returns.
        post(token, "app/cases/commit", "id", "203");
        // The captured intent is fed back as a RESULT_OK result. The test expects this result
        // alone to make the case list reload, so the wait below only passes once row 0 shows the
        // new state.
        shadowOf(activity).receiveResult(details.intent, Activity.RESULT_OK, new Intent());
        TestBackend.waitUntil(() -> "审批中".equals(state(activity)));

        // Visiting the third tab and coming back to the first checks that each click leaves
        // exactly one visible fragment, because shown asserts that.
        activity.findViewById(R.id.tv_third_main).performClick();
        TestBackend.waitUntil(() -> shown(activity) instanceof MinePageFragment);
        activity.findViewById(R.id.tv_first_main).performClick();
        TestBackend.waitUntil(() -> shown(activity) instanceof HomePageFragment);
    }

    /**
     * Reads the list through the visible fragment's view, so it is only valid while the case tab
     * shows.
     */
    private static RecyclerView cases(MainActivity activity) {
        return list(shown(activity).getView(), R.id.rv);
    }

    /**
     * Reads row 0's state_item text, so the first row must already be bound when this is called.
     */
    private static String state(MainActivity activity) {
        return cell(cases(activity), 0, R.id.state_item);
    }
}
