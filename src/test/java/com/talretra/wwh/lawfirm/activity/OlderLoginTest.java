/*
 * Tests the older LoginActivity, which asks for storage permission when it starts and fills its
 * fields from the login saved under "loginbean2". The test first writes the password into that
 * saved login, then drives both permission outcomes by calling onRequestPermissionsResult
 * directly. A denial must show a dialog whose button opens this app's settings page. A grant must
 * fill the account and password fields and lead to the same expiry toast that LoginTest expects.
 */
package com.talretra.wwh.lawfirm.activity;

import static com.talretra.wwh.lawfirm.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.TestBackend;
import com.talretra.wwh.lawfirm.activity.login.LoginTest;
import com.talretra.wwh.lawfirm.data.LoginBean2;
import com.talretra.wwh.lawfirm.data.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The older login screen: its permission request and settings button, the saved login, the same expiry check. */
@RunWith(RobolectricTestRunner.class)
public class OlderLoginTest {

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
    public void permissionRequestThenExpiryCheck() throws Exception {
        // The saved login is read, given the password and written back, so the grant below has
        // both values to fill in.
        LoginBean2 saved = SharedPreferencesUtil.getLoginBean2(RuntimeEnvironment.getApplication(), "loginbean2");
        saved.setPassword(TestBackend.PASSWORD);
        SharedPreferencesUtil.setLoginBean2(RuntimeEnvironment.getApplication(), "loginbean2", saved);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request must use code 111, and the answers below pass that same code back.
        assertEquals(111, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        // A denial must raise the dialog that sends the user to settings.
        activity.onRequestPermissionsResult(111, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog denied = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("需要开启权限后才能使用", shadowOf(denied).getTitle().toString());
        // Clears intents started earlier, so the next one read is the intent started by the dialog
        // button.
        shadowOf(activity).clearNextStartedActivities();
        denied.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs whatever the click posted to the main looper before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent must target this package through a "package" URI.
        assertEquals(Uri.fromParts("package", activity.getPackageName(), null), settings.getData());

        // After a grant, the fields must hold the saved account and password, and the expiry toast
        // must follow.
        activity.onRequestPermissionsResult(111, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(TestBackend.LAWYER + "|" + TestBackend.PASSWORD, text(activity, R.id.account_login_et)
                + "|" + text(activity, R.id.password_login_et));
        TestBackend.waitUntil(() -> LoginTest.EXPIRED.equals(ShadowToast.getTextOfLatestToast()));
    }
}
