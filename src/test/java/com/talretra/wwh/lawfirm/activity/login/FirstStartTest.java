/*
 * Tests the first start, from the manifest's launch intent up to the agreement dialog's three
 * buttons. launch resolves the launch intent, checks that it targets the login screen, and builds
 * that screen from it. The first test opens both agreement pages from the dialog's links and then
 * agrees; the second declines. Agreeing is recorded under the "xieyi" preference, which the other
 * login tests set beforehand so that the dialog is skipped.
 */
package com.talretra.wwh.lawfirm.activity.login;

import static com.talretra.wwh.lawfirm.activity.Screens.next;
import static com.talretra.wwh.lawfirm.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.activity.Xieyi2Activity;
import com.talretra.wwh.lawfirm.activity.XieyiActivity;
import com.talretra.wwh.lawfirm.data.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The first start, from the manifest's launcher, shows the agreement dialog. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    /**
     * No backend is started here, because these tests check only the dialog and the preference.
     */
    private Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Fails if the manifest's launcher entry points anywhere other than LoginActivity.
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    @Test
    public void agreementLinksOpenTheirPagesAndAgreeIsSaved() throws Exception {
        Activity activity = launch();
        // The dialog is shown because this test sets no "xieyi" preference beforehand.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.xieyi_confirmtxt).performClick();
        // next builds the screen that the link started, so its page text can be read. Each link
        // opens its own agreement page.
        assertTrue(text(next(activity, XieyiActivity.class), R.id.xieyi_text).contains("律所为您开通的账号"));
        dialog.findViewById(R.id.xieyi2_confirmtxt).performClick();
        assertTrue(text(next(activity, Xieyi2Activity.class), R.id.xieyi2_text).contains("密码的摘要"));
        // Agreeing closes the dialog and saves "true". The login screen stays open for the user to
        // log in.
        dialog.findViewById(R.id.login_again_confirmtxt).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("true", SharedPreferencesUtil.getData(activity, "xieyi"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void declineClosesTheApp() throws Exception {
        Activity activity = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.login_again_confirmtxt2).performClick();
        assertTrue(activity.isFinishing());
        // Declining finishes the screen and saves nothing, so the preference still reads back
        // empty and the dialog will show on the next start.
        assertEquals("", SharedPreferencesUtil.getData(activity, "xieyi"));
    }
}
