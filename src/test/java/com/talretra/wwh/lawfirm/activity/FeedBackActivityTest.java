/*
 * Drives the feedback screen against a TestBackend that is started before and stopped after the
 * test. Submit rejects an empty contact first and an empty suggestion second, and neither
 * rejection stores anything. A complete form is then stored under the logged-in user's id, and
 * both fields are emptied.
 */
package com.talretra.wwh.lawfirm.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback's two checks, in order; a sent feedback is stored and the form clears. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    @Test
    public void checksThenSendsAndClears() throws Exception {
        // Logging in before the activity is built gives the screen the user whose id the stored
        // row must carry.
        TestBackend.loginAs(TestBackend.LAWYER);
        Activity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        EditText phone = activity.findViewById(R.id.et_phone_feedback);
        EditText suggest = activity.findViewById(R.id.et_suggest_feedback);
        suggest.setText("希望增加日程提醒");
        // Only the suggestion is filled in here, so the toast that follows shows the contact check
        // runs before the suggestion check.
        activity.findViewById(R.id.cv_submit_feedback).performClick();
        assertEquals("联系方式不可为空", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000003");
        suggest.setText("");
        activity.findViewById(R.id.cv_submit_feedback).performClick();
        assertEquals("没有输入任何建议哦！", ShadowToast.getTextOfLatestToast());
        // Neither rejected click may reach the backend, so the feedback table is still empty.
        assertEquals(0, TestBackend.table("feedback").size());

        suggest.setText("希望增加日程提醒");
        activity.findViewById(R.id.cv_submit_feedback).performClick();
        // Sending is asynchronous, so the test polls for the success toast before it checks the
        // cleared fields and the stored row.
        TestBackend.waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", phone.getText().toString());
        assertEquals("", suggest.getText().toString());
        JsonObject stored = TestBackend.table("feedback").get(0).getAsJsonObject();
        assertEquals("3", stored.get("userId").getAsString());
        assertEquals("13800000003", stored.get("contact").getAsString());
        assertEquals("希望增加日程提醒", stored.get("content").getAsString());
    }
}
