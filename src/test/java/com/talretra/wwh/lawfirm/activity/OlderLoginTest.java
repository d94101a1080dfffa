package com.talretra.wwh.lawfirm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import com.talretra.wwh.lawfirm.TestBackend;
import com.talretra.wwh.lawfirm.activity.login.LoginTest;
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

/** Job 4: the older login screen asks for its permissions, then makes the same expiry check. */
@RunWith(RobolectricTestRunner.class)
public class OlderLoginTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    @Test
    public void permissionRequestThenExpiryCheck() throws Exception {
        SharedPreferencesUtil.setData(RuntimeEnvironment.getApplication(), "xieyi", "true");
        SharedPreferencesUtil.setData(RuntimeEnvironment.getApplication(), "login", "true");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(111, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        activity.onRequestPermissionsResult(111, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog denied = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("需要开启权限后才能使用", shadowOf(denied).getTitle().toString());

        activity.onRequestPermissionsResult(111, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        TestBackend.waitUntil(() -> LoginTest.EXPIRED.equals(ShadowToast.getTextOfLatestToast()));
    }
}
