package com.talretra.wwh.lawfirm;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.talretra.wwh.lawfirm.data.LoginBean;
import com.talretra.wwh.lawfirm.data.LoginBean2;
import com.talretra.wwh.lawfirm.data.SharedPreferencesUtil;
import com.talretra.wwh.lawfirm.util.MD5;
import com.talretra.wwh.lawfirm.util.ToastUtil;
import com.talretra.wwh.lawfirm.util.html.Constrant;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.BackendServer;

/** Starts the backend stand-in for a test, and leaves the state that a past login leaves. */
public final class TestBackend {
    /** The firm's server; the vendor's paths always go to the url2 setting, at BackendServer.PORT. */
    public static final int PORT = Integer.getInteger("standin.port", BackendServer.PORT);
    /**
     * Ends with a slash, so request paths are appended directly, as in URL + "app/login".
     */
    public static final String URL = "http://127.0.0.1:" + PORT + "/";
    /** The seed's firm and users (stubs/server/seed.json); every user's password is PASSWORD. */
    public static final String FIRM = "正衡律师事务所";
    /** Role 1 (may add records) and an auditor. */
    public static final String AUDITOR = "13800000001";
    /** Role 2, no auditor. */
    public static final String ASSISTANT = "13800000002";
    /** Role 1, no auditor. */
    public static final String LAWYER = "13800000003";
    /**
     * Sent only as its MD5.encrypt32 hash, which is the form loginAs posts.
     */
    public static final String PASSWORD = "123456";

    /**
     * Shared by every test in the JVM; null when nothing is running, which stop relies on.
     */
    private static BackendServer server;

    private TestBackend() {
    }

    public static void start() {
        // Stopping first means a second start never leaves an older server holding the port.
        stop();
        server = BackendServer.start(PORT);
        // Clearing ToastUtil.toast and setting Constrant.isclick resets static app state that a
        // previous test may have changed.
        ToastUtil.toast = null;
        Constrant.isclick = true;
    }

    public static void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** The stand-in's rows of one table, as stored now. */
    public static JsonArray table(String name) {
        // Throws NullPointerException when start has not been called or stop has run since.
        return server.table(name);
    }

    /**
     * Logs in through the stand-in's app/login and saves loginbean, loginbean2, login, xieyi, baseurl and fileurl
     * as the login screen does once the firm's expiry check has passed.
     */
    public static LoginBean loginAs(String phone) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FormBody form = new FormBody.Builder().add("username", phone).add("password", MD5.encrypt32(PASSWORD))
                .add("scene", "android").build();
        String json = new OkHttpClient().newCall(new Request.Builder().url(URL + "app/login").post(form).build())
                .execute().body().string();
        LoginBean loginBean = new Gson().fromJson(json, LoginBean.class);
        // The parsed user's lawid is set to "1" before it is stored, whatever the reply held.
        loginBean.getData().setLawid("1");
        LoginBean2 loginBean2 = new LoginBean2();
        loginBean2.setName(FIRM);
        loginBean2.setPhone(phone);
        Constrant.baseurl = URL;
        Constrant.fileurl = URL + "files/";
        SharedPreferencesUtil.setLoginBean(context, "loginbean", loginBean);
        SharedPreferencesUtil.setLoginBean2(context, "loginbean2", loginBean2);
        SharedPreferencesUtil.setData(context, "login", "true");
        SharedPreferencesUtil.setData(context, "xieyi", "true");
        SharedPreferencesUtil.setData(context, "baseurl", Constrant.baseurl);
        SharedPreferencesUtil.setData(context, "fileurl", Constrant.fileurl);
        return loginBean;
    }

    /** Runs the main looper until the condition holds, while the stand-in's replies arrive on OkHttp's threads. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Eight seconds from now; with 20 ms sleeps that is at most about 400 rounds before the
        // AssertionError.
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Only NullPointerException and IndexOutOfBoundsException count as not yet; any
                // other exception from the condition ends the wait at once.
                if (condition.call()) {
                    // what a reply's thread posted before the condition came true runs too
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            } catch (NullPointerException | IndexOutOfBoundsException notYet) {
                // the screen has not filled that view yet
            }
            // The deadline is checked after the condition, so a condition that comes true at the
            // last moment still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The pause lets OkHttp's threads receive replies and post to the main looper before
            // the next drain.
            Thread.sleep(20);
        }
    }
}
