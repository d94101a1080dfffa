package com.talretra.wwh.lawfirm.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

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

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Job 5: the main screen's three tabs, and a case details result (request code 203) handed on to the case list. */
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
        String token = TestBackend.loginAs(TestBackend.LAWYER).getData().getToken();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.waitUntil(() -> shown(activity) instanceof HomePageFragment);

        activity.findViewById(R.id.tv_second_main).performClick();
        TestBackend.waitUntil(() -> shown(activity) instanceof CaseManagementPageFragment);
        TestBackend.waitUntil(() -> "已保存".equals(state(activity)));
        cases(activity).findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult details = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(203, details.requestCode);
        assertEquals(CaseDetailsActivity.class.getName(), details.intent.getComponent().getClassName());
        assertEquals("203", details.intent.getStringExtra("id"));

        // The details screen submits the case, then returns.
        new OkHttpClient().newCall(new Request.Builder().url(TestBackend.URL + "app/cases/commit").header("token", token)
                .post(new FormBody.Builder().add("id", "203").build()).build()).execute().close();
        shadowOf(activity).receiveResult(details.intent, Activity.RESULT_OK, new Intent());
        TestBackend.waitUntil(() -> "审批中".equals(state(activity)));

        activity.findViewById(R.id.tv_third_main).performClick();
        TestBackend.waitUntil(() -> shown(activity) instanceof MinePageFragment);
        activity.findViewById(R.id.tv_first_main).performClick();
        TestBackend.waitUntil(() -> shown(activity) instanceof HomePageFragment);
    }

    private static Fragment shown(MainActivity activity) {
        Fragment shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                assertEquals(null, shown);
                shown = f;
            }
        }
        return shown;
    }

    private static RecyclerView cases(MainActivity activity) {
        return (RecyclerView) ((ViewGroup) shown(activity).getView().findViewById(R.id.rv)).getChildAt(2);
    }

    private static String state(MainActivity activity) {
        return ((TextView) cases(activity).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.state_item))
                .getText().toString();
    }
}
