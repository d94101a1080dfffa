package com.talretra.wwh.lawfirm.fragment;

import static com.talretra.wwh.lawfirm.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.TestBackend;
import com.talretra.wwh.lawfirm.activity.EditInfoActivity;
import com.talretra.wwh.lawfirm.activity.FeedBackActivity;
import com.talretra.wwh.lawfirm.activity.MainActivity;
import com.talretra.wwh.lawfirm.activity.MessageListActivity;
import com.talretra.wwh.lawfirm.activity.MineActivity;
import com.talretra.wwh.lawfirm.activity.SetUpActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The mine tab's profile, unread badge and rows; the profile screen; the one-field editor. */
@RunWith(RobolectricTestRunner.class)
public class MinePageFragmentTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    @Test
    public void mineTabShowsTheProfileAndBadgeAndOpensItsScreens() throws Exception {
        TestBackend.loginAs(TestBackend.AUDITOR);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.tv_third_main).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView badge = main.findViewById(R.id.tv_message);
        ImageView photo = main.findViewById(R.id.cimg_head_mine);
        TestBackend.waitUntil(() -> "3".equals(badge.getText().toString())
                && photo.getDrawable() instanceof RoundedBitmapDrawable);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("张明", text(main, R.id.tv_name_minepage));
        assertEquals("主任律师", text(main, R.id.tv_remark_minepage));

        int[] rows = {R.id.ll_person_minepage, R.id.ll_person2_minepage, R.id.ll_feedback_minepage, R.id.ll_setup_minepage};
        Class<?>[] screens = {MineActivity.class, MineActivity.class, FeedBackActivity.class, SetUpActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        ((View) badge.getParent()).performClick();
        assertEquals(MessageListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        TestBackend.loginAs(TestBackend.LAWYER);
        controller.pause().resume();
        TestBackend.waitUntil(() -> "王芳".equals(text(main, R.id.tv_name_minepage)));
        assertEquals(View.GONE, badge.getVisibility());

        Activity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        TestBackend.waitUntil(() -> "执业律师".equals(text(mine, R.id.tv_job_mine)));
        assertEquals("王芳", text(mine, R.id.tv_name_mine));
    }

    @Test
    public void editInfoReturnsItsTextAndRefusesAnEmptyOne() {
        Intent intent = new Intent().putExtra("name", "职务").putExtra("value", "律师");
        Activity activity = Robolectric.buildActivity(EditInfoActivity.class, intent).setup().get();
        assertEquals("职务", text(activity, R.id.tv_title_editinfo));
        EditText info = activity.findViewById(R.id.et_info_editinfo);
        assertEquals("律师", info.getText().toString());
        info.setText("");
        activity.findViewById(R.id.ll_edit_editinfo).performClick();
        assertEquals("修改信息不可为空", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
        info.setText("主任律师");
        activity.findViewById(R.id.ll_edit_editinfo).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("主任律师", shadowOf(activity).getResultIntent().getStringExtra("info"));
        assertTrue(activity.isFinishing());
    }
}
