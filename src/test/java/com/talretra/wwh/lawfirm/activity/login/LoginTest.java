/*
 * Tests the login screen against a test backend in three cases: a fresh login, a returning user,
 * and push registration. The fresh login checks the firm-name rule and then the backend's expiry
 * refusal. The returning user has a session from TestBackend.loginAs and is sent straight on to
 * the main screen. The push test checks that the push client id appears on the first launch of the
 * login screen and stays the same on the next one.
 */
package com.talretra.wwh.lawfirm.activity.login;

import static com.talretra.wwh.lawfirm.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.igexin.sdk.PushManager;
import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.TestBackend;
import com.talretra.wwh.lawfirm.activity.MainActivity;
import com.talretra.wwh.lawfirm.data.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The login form, the returning user, the push client id. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The refusal text the backend's answer leads the login screen to show as a toast. It is
     * public, so other tests can compare with the same string.
     */
    public static final String EXPIRED = "该律所服务已到期，请联系管理员续费";

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    @Test
    public void loginChecksTheFirmNameThenShowsTheExpiryRefusal() throws Exception {
        // Saving the agreement first keeps the first-start dialog from covering the form.
        SharedPreferencesUtil.setData(RuntimeEnvironment.getApplication(), "xieyi", "true");
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.login_login_cv).performClick();
        // An empty form is refused on the firm name before any request is sent.
        assertEquals("律所名称不可为空", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.office_login_et, TestBackend.FIRM);
        type(activity, R.id.account_login_et, TestBackend.LAWYER);
        type(activity, R.id.password_login_et, TestBackend.PASSWORD);
        activity.findViewById(R.id.login_login_cv).performClick();
        // A complete form reaches the backend, whose answer for this firm is the expiry refusal.
        TestBackend.waitUntil(() -> EXPIRED.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // After a refused login the screen starts nothing and does not store the "baseurl"
        // preference.
        assertEquals("", SharedPreferencesUtil.getData(activity, "baseurl"));
    }

    @Test
    public void returningUserGoesStraightToTheMainScreen() throws Exception {
        // A saved session makes the login screen forward to the main screen and finish during
        // setup.
        TestBackend.loginAs(TestBackend.LAWYER);
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theLoginScreenGivesThisInstallAPushClientId() {
        Context context = RuntimeEnvironment.getApplication();
        // Before any login screen has been set up this install has no push client id.
        assertNull(PushManager.getInstance().getClientid(context));
        Robolectric.buildActivity(LoginActivity.class).setup();
        String clientId = PushManager.getInstance().getClientid(context);
        assertNotNull(clientId);
        Robolectric.buildActivity(LoginActivity.class).setup();
        // A second launch keeps the id from the first, instead of registering a new one.
        assertEquals(clientId, PushManager.getInstance().getClientid(context));
    }
}
