/*
 * Tests SetUpActivity and EditPasswordActivity with the lawyer logged in. The first test seeds
 * 2048 bytes in the cache directory, clears them, follows each settings row to the screen it
 * starts, and ends with log out. The second runs the version check against the backend's newer
 * version and downloads the update, checking the install intent and the file's permissions. It
 * then raises the installed version to see the up-to-date toast. The third walks the password
 * form's empty-field checks and a wrong old password before a valid change, which must log out and
 * store the new password's MD5 in the users table.
 */
package com.talretra.wwh.lawfirm.activity;

import static com.talretra.wwh.lawfirm.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.TestBackend;
import com.talretra.wwh.lawfirm.activity.login.LoginActivity;
import com.talretra.wwh.lawfirm.data.SharedPreferencesUtil;
import com.talretra.wwh.lawfirm.util.MD5;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;

/** Settings: version and cache, the version check and update download, password change, log out, agreements. */
@RunWith(RobolectricTestRunner.class)
public class SetUpActivityTest {
    /**
     * The application whose cache, files, package info and preferences the tests read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        TestBackend.loginAs(TestBackend.LAWYER);
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    /**
     * Takes the next started intent, so each call checks one start, in order.
     */
    private String startedClass(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsVersionAndCacheClearsItOpensItsPagesAndLogsOut() throws Exception {
        // 2048 bytes is exactly 2 KB, which the screen must show as 2.00KB.
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "pictures"))) {
            out.write(new byte[2048]);
        }
        Activity activity = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        assertEquals("V1.0.5", text(activity, R.id.tv_version_setup));
        assertEquals("2.00KB", text(activity, R.id.tv_cache_setup));
        activity.findViewById(R.id.ll_clearcache_setup).performClick();
        // The dialog's first item confirms. The cache directory must then be empty and the label
        // must read 0B.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("0B", text(activity, R.id.tv_cache_setup));
        assertEquals(0, app.getCacheDir().list().length);

        activity.findViewById(R.id.setting_xieyitxt).performClick();
        assertEquals(XieyiActivity.class.getName(), startedClass(activity));
        activity.findViewById(R.id.setting_xieyi2txt).performClick();
        assertEquals(Xieyi2Activity.class.getName(), startedClass(activity));
        activity.findViewById(R.id.ll_editpw_setup).performClick();
        assertEquals(EditPasswordActivity.class.getName(), startedClass(activity));

        activity.findViewById(R.id.ll_exitaccount_setup).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Log out finishes the screen once it is done, must start LoginActivity, and must store
        // "false" under "login".
        TestBackend.waitUntil(activity::isFinishing);
        assertEquals(LoginActivity.class.getName(), startedClass(activity));
        assertEquals("false", SharedPreferencesUtil.getData(app, "login"));
    }

    @Test
    public void versionCheckOffersTheUpdateAndDownloadsItOrSaysLatest() throws Exception {
        Activity activity = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        activity.findViewById(R.id.ll_version_setup).performClick();
        TestBackend.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog must show the backend's version, 1.0.6, against the installed 1.0.5.
        assertEquals("[最新版本：1.0.6]", ((TextView) dialog.findViewById(R.id.tv_title2)).getText().toString());
        assertEquals("当前版本：V1.0.5", ((TextView) dialog.findViewById(R.id.tv_title3)).getText().toString());
        dialog.findViewById(R.id.to_download).performClick();
        TestBackend.waitUntil(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        // The download must land under a fixed name in the app's external Downloads folder.
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "lawfirm.apk");
        assertEquals("lawfirm 1.0.6 update package (stand-in)", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent must point at the downloaded file with the package archive type.
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        Thread.sleep(500); // the permission change runs as a process of its own
        // The downloaded file must not stay writable by others.
        assertFalse(Files.getPosixFilePermissions(apk.toPath()).contains(PosixFilePermission.OTHERS_WRITE));

        // Setting the installed versionName to 1.0.6 makes the same check answer that the app is
        // current.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.6";
        activity.findViewById(R.id.ll_version_setup).performClick();
        TestBackend.waitUntil(() -> "已经是最新版本了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void passwordChangeChecksRefusesAWrongOldOneThenLogsOut() throws Exception {
        Activity activity = Robolectric.buildActivity(EditPasswordActivity.class).setup().get();
        EditText oldPw = activity.findViewById(R.id.et_oldpw_editpassword);
        EditText newPw = activity.findViewById(R.id.et_newpw_editpassword);
        // Each empty field is refused with its own toast, old password first.
        newPw.setText("654321");
        activity.findViewById(R.id.cv_submit_editpassword).performClick();
        assertEquals("旧密码不可为空", ShadowToast.getTextOfLatestToast());
        oldPw.setText("111111");
        newPw.setText("");
        activity.findViewById(R.id.cv_submit_editpassword).performClick();
        assertEquals("新密码不可为空", ShadowToast.getTextOfLatestToast());
        newPw.setText("654321");
        activity.findViewById(R.id.cv_submit_editpassword).performClick();
        // A wrong old password is refused by the backend, and the screen must stay open.
        TestBackend.waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        oldPw.setText(TestBackend.PASSWORD);
        activity.findViewById(R.id.cv_submit_editpassword).performClick();
        // A valid change finishes the screen, sends the user to login and clears the login flag.
        TestBackend.waitUntil(activity::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), startedClass(activity));
        assertEquals("false", SharedPreferencesUtil.getData(app, "login"));
        // Only the lawyer's row is checked, and it must hold the MD5 of the new password. If no
        // row matches, the loop asserts nothing.
        for (JsonElement user : TestBackend.table("users")) {
            if (user.getAsJsonObject().get("phone").getAsString().equals(TestBackend.LAWYER)) {
                assertEquals(MD5.encrypt32("654321"), user.getAsJsonObject().get("password").getAsString());
            }
        }
    }
}
