/*
 * Runs the start-up and sign-in flow for the law-firm app. On launch it fills the saved firm name
 * and phone, then either shows the agreement dialog, shows the notification-permission dialog, or
 * skips straight to MainActivity when an earlier login and saved server URLs exist. A sign-in runs
 * three chained posts: checkExpire resolves the firm's server from its name, app/login checks the
 * account, and getui/init registers the push client id. Each step starts the next only on success.
 * The shared Constrant.isclick flag is cleared while the chain runs and restored on each failure.
 * Constrant.baseurl and fileurl are set by the first step and persisted so later launches can
 * reuse them.
 */
package com.talretra.wwh.lawfirm.activity.login;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.activity.Base2Activity;
import com.talretra.wwh.lawfirm.activity.MainActivity;
import com.talretra.wwh.lawfirm.activity.Xieyi2Activity;
import com.talretra.wwh.lawfirm.activity.XieyiActivity;
import com.talretra.wwh.lawfirm.data.BaseBean;
import com.talretra.wwh.lawfirm.data.CheckExpireBean;
import com.talretra.wwh.lawfirm.data.LoginBean;
import com.talretra.wwh.lawfirm.data.LoginBean2;
import com.talretra.wwh.lawfirm.data.SharedPreferencesUtil;
import com.talretra.wwh.lawfirm.util.MD5;
import com.talretra.wwh.lawfirm.util.ToastUtil;
import com.talretra.wwh.lawfirm.util.html.Constrant;
import com.talretra.wwh.lawfirm.util.html.HttpClientUtils;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * loginBean2 is built up across the chain: Login sets the firm name, Login2 sets the phone and
 * saves it, so the next launch can prefill both fields.
 */
public class LoginActivity extends Base2Activity {
    private LinearLayout login_login_cv;
    private EditText office_login_et;
    private EditText account_login_et;
    private EditText password_login_et;
    private String machineCode;
    private String islogin;
    private LoginBean2 loginBean2;
    private Intent myintent;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFull2();
        setContentView(R.layout.activity_login);
        login_login_cv = findViewById(R.id.login_login_cv);
        office_login_et = findViewById(R.id.office_login_et);
        account_login_et = findViewById(R.id.account_login_et);
        password_login_et = findViewById(R.id.password_login_et);

        // Order matters: initLister resets the click flag, push is initialised before any step
        // asks for its client id, and intitLogin may start Login or leave the screen straight
        // away.
        initLister();
        getuiregister();
        intitLogin();
    }

    /**
     * Names of the hidden AppOpsManager method and field, looked up by reflection for Android 4.4
     * to 6.x.
     */
    String CHECK_OP_NO_THROW = "checkOpNoThrow";
    String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

    /**
     * Returns whether this app may post notifications. Below 4.4 it always returns true. From 7.0
     * it asks NotificationManagerCompat. In between it asks AppOpsManager by reflection whether
     * the post-notification op is allowed for this uid and package.
     */
    public boolean isNotificationEnabled(Context context) {
        boolean isOpened = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Android 7.0+ 的新api，直接判断
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                NotificationManagerCompat manager = NotificationManagerCompat.from(context);
                isOpened = manager.areNotificationsEnabled();
            } else {
                // Android 4.4 - Android 6.x 用反射判断
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                    ApplicationInfo appInfo = context.getApplicationInfo();
                    String pkg = context.getApplicationContext().getPackageName();
                    int uid = appInfo.uid;
                    Class appOpsClass = null;
                    try {
                        appOpsClass = Class.forName(AppOpsManager.class.getName());
                        Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
                        Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

                        // The field is static, so the object passed to get is ignored and the op
                        // number is read from the class.
                        int value = (int) opPostNotificationValue.get(Integer.class);
                        // Only MODE_ALLOWED counts as enabled; ignored or errored modes give
                        // false.
                        isOpened = ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

                    } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException | InvocationTargetException | IllegalAccessException | RuntimeException e) {
                        //以防出现一些未知异常，至少开启了权限
                        isOpened = true;
                    }
                }
            }
        }
        return isOpened;
    }

    //去系统通知设置界面
    public void toNotification() {
        // FLAG_ACTIVITY_NEW_TASK opens this package's system app-details page in its own task.
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        localIntent.setData(Uri.fromParts("package", this.getPackageName(), null));
        startActivity(localIntent);
    }


    private void getuiregister() {
        // Starts the push SDK early, because Login3 later asks PushManager for a client id.
        PushManager.getInstance().initialize(this);
    }

    /**
     * Adds nothing, so coming back from the settings page does not run the launch checks in
     * intitLogin again.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    private void intitLogin() {
        // With no saved bean, an empty one with blank name and phone is made so the text fields
        // and the later setters have an object to work on.
        loginBean2 = SharedPreferencesUtil.getLoginBean2(this, "loginbean2");
        if (loginBean2 == null) {
            loginBean2 = new LoginBean2();
            loginBean2.setName("");
            loginBean2.setPhone("");
        }

        office_login_et.setText(loginBean2.getName());
        account_login_et.setText(loginBean2.getPhone());

        islogin = SharedPreferencesUtil.getData(this, "login");
        // Auto sign-in runs only once the agreement was accepted and the last chain ended with
        // "login" set to "true". Otherwise the user stays on this screen and taps the login
        // button.
        if (SharedPreferencesUtil.getData(this, "xieyi").equals("true")) {
            if (islogin.equals("true")) {
                // A disabled notification permission stops auto sign-in and shows the blocking
                // dialog instead.
                if (!isNotificationEnabled(this)) {
                    showtongzhidialog();
                } else {
                    Constrant.baseurl = SharedPreferencesUtil.getData(this, "baseurl");
                    Constrant.fileurl = SharedPreferencesUtil.getData(this, "fileurl");
                    // With a URL missing, the full chain runs again using the prefilled firm name.
                    // Opening MainActivity needs both the base and file URLs.
                    if (isEmpty(Constrant.baseurl) || isEmpty(Constrant.fileurl)) {
                        Login();
                    } else {
                        startActivity(new Intent(this, MainActivity.class));
                        finish();
                    }
                }
            }
        } else {
            showxieyidialog();
        }

    }

    private void showtongzhidialog() {
        // A blocking dialog that offers either the system settings page or leaving the app. It
        // cannot be dismissed by back or by touching outside.
        FrameLayout inflate = (FrameLayout) LayoutInflater.from(this)
                .inflate(R.layout.tongzhi_dialog, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        // show runs before setContentView so the custom layout replaces the content that
        // AlertDialog installs when it is shown.
        dialog.show();
        dialog.getWindow().setContentView(inflate);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView login_again_confirmtxt = (TextView) inflate.findViewById(R.id.login_again_confirmtxt);
        TextView login_again_confirmtxt2 = (TextView) inflate.findViewById(R.id.login_again_confirmtxt2);

        login_again_confirmtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Only the settings page is opened; the dialog is closed and this screen stays
                // underneath.
                toNotification();
            }
        });

        login_again_confirmtxt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Agreement dialog shown until the user accepts. The two links open the two agreement screens
     * without closing it. Accept stores "xieyi" as "true" and then checks notifications. Decline
     * finishes the activity.
     */
    private void showxieyidialog() {
        FrameLayout inflate = (FrameLayout) LayoutInflater.from(this)
                .inflate(R.layout.xieyi_dialog, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(inflate);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView login_again_confirmtxt = (TextView) inflate.findViewById(R.id.login_again_confirmtxt);
        TextView login_again_confirmtxt2 = (TextView) inflate.findViewById(R.id.login_again_confirmtxt2);
        TextView xieyi_confirmtxt = (TextView) inflate.findViewById(R.id.xieyi_confirmtxt);
        xieyi_confirmtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, XieyiActivity.class));
            }
        });
        TextView xieyi2_confirmtxt = (TextView) inflate.findViewById(R.id.xieyi2_confirmtxt);
        xieyi2_confirmtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, Xieyi2Activity.class));
            }
        });

        login_again_confirmtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SharedPreferencesUtil.setData(LoginActivity.this, "xieyi", "true");
                // Accepting does not start a sign-in; it only raises the notification dialog if
                // the permission is off.
                if (!isNotificationEnabled(LoginActivity.this)) {
                    showtongzhidialog();
                }
            }
        });

        login_again_confirmtxt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
    }

    private void initLister() {
        // Logins start only while the flag is true, and every step of the chain sets it back to
        // true when it stops early.
        Constrant.isclick = true;
        login_login_cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constrant.isclick)
                    Login();
            }
        });



    }

    /**
     * First step of the chain. It needs a firm name and posts it to checkExpire. On success with a
     * usable host, the base and file URLs get a trailing slash and are saved. The firm name is
     * then set from the server name, or from the typed name when the server sends none, and Login2
     * runs on the UI thread.
     */
    private void Login() {
        String office = office_login_et.getText().toString();

        if (isEmpty(office)) {
            ToastUtil.toast(this, "律所名称不可为空");
        } else {
            // Cleared only once the name passes the check, so an empty name leaves the button
            // usable.
            Constrant.isclick = false;
            HttpClientUtils httpUrl = new HttpClientUtils();
            FormBody formBody = new FormBody.Builder()
                    .add("name", office)
                    .build();
            Log.e("dfa", "11");
            httpUrl.Post(this, "app/lawFirm/checkExpire", formBody, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("dfa", e.getMessage());
                    Constrant.isclick = true;
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.e("dfa", "1");
                    String json = response.body().string();
                    CheckExpireBean checkExpireBean = new Gson().fromJson(json, CheckExpireBean.class);
                    if (checkExpireBean.isSuccess()) {
                        // 端口为 99055 的地址视为不可用
                        if (!isEmpty(checkExpireBean.getHost()) && Patterns.WEB_URL.matcher(checkExpireBean.getHost()).matches() && !(checkExpireBean.getHost().split(":").length > 2 && checkExpireBean.getHost().split(":")[2].equals("99055"))) {
                            // Set before Login2 runs, so the next posts can go to the firm's own
                            // server.
                            Constrant.baseurl = checkExpireBean.getHost() + "/";
                            Constrant.fileurl = checkExpireBean.getFileHost() + "/";
                            SharedPreferencesUtil.setData(LoginActivity.this, "baseurl", Constrant.baseurl);
                            SharedPreferencesUtil.setData(LoginActivity.this, "fileurl", Constrant.fileurl);


                            if (isEmpty(checkExpireBean.getLawFirmName())) {
                                loginBean2.setName(office);
                            } else {
                                loginBean2.setName(checkExpireBean.getLawFirmName());
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Login2 receives lawFirmId when the server gives it and lawId
                                    // otherwise. It runs on the UI thread because Login2 reads
                                    // views and shows toasts directly.
                                    if (isEmpty(checkExpireBean.getLawFirmId())) {
                                        Login2(checkExpireBean.getLawId());
                                    } else
                                        Login2(checkExpireBean.getLawFirmId());
                                }
                            });


                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    toastmessage("服务器开小差了，请稍后再试");
                                }
                            });
                            // Restores the flag here because return skips the rest of the
                            // callback.
                            Constrant.isclick = true;
                            return;
                        }
                    } else {
                        toastmessage(checkExpireBean.getErrmsg());
                        Constrant.isclick = true;
                    }


                }
            });
        }
    }


    /**
     * Posts the toast to the UI thread so it can be used from the network callbacks.
     */
    private void toastmessage(String errmsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(LoginActivity.this, errmsg);
            }
        });
    }

    /**
     * Second step. It needs an account and a password and restores the click flag when either is
     * missing. The password is sent as a 32-character MD5 value, with the scene fixed to
     * "android".
     */
    private void Login2(String lawId) {
        String account = account_login_et.getText().toString();
        String password = password_login_et.getText().toString();

        if (isEmpty(account)) {
            ToastUtil.toast(this, "账号不可为空");
            Constrant.isclick = true;
        } else if (isEmpty(password)) {
            ToastUtil.toast(this, "密码不可为空");
            Constrant.isclick = true;
        } else {
            HttpClientUtils httpUrl = new HttpClientUtils();
            FormBody formBody = new FormBody.Builder()
                    .add("username", account)
                    .add("password", MD5.encrypt32(password))
                    .add("scene", "android")
                    .build();
            Log.e("dfa", "22");
            httpUrl.Post(this, "app/login", formBody, new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("dfa", e.getMessage());
                    Constrant.isclick = true;
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.e("dfa", "2");
                    String json = response.body().string();
                    LoginBean loginBean = new Gson().fromJson(json, LoginBean.class);
                    // On success the phone and firm name are saved for the next launch. The firm
                    // id passed in from checkExpire is stored on the login data as its lawid
                    // before the bean is saved.
                    if (loginBean.isSuccess()) {
                        loginBean2.setPhone(account);
                        SharedPreferencesUtil.setLoginBean2(LoginActivity.this, "loginbean2", loginBean2);

                        loginBean.getData().setLawid(lawId);

                        SharedPreferencesUtil.setLoginBean(LoginActivity.this, "loginbean", loginBean);
                        // The push client id is read now. Login3 tries again and falls back to a
                        // fixed id when it is still empty.
                        Login3(PushManager.getInstance().getClientid(LoginActivity.this));
                    } else {
                        // A failed login stores "false", so the next launch will not skip to
                        // MainActivity.
                        SharedPreferencesUtil.setData(LoginActivity.this, "login", "false");
                        if (!isEmpty(loginBean.getErrmsg())) {
                            toastmessage(loginBean.getErrmsg());
                        } else
                            toastmessage("账号或密码错误");
                        Constrant.isclick = true;
                    }


                }
            });
        }
    }

    /**
     * Last step. It registers the push client id with the server. Whatever the reply, it then
     * opens MainActivity and finishes this screen. Only a successful registration stores "login"
     * as "true", so auto sign-in on the next launch depends on this step.
     */
    private void Login3(String cid) {

        // A second read covers a client id that was not ready when Login2 ran. If it is still
        // empty, the fixed value is sent so the request is never sent without a client id.
        if (isEmpty(cid)) {
            cid = PushManager.getInstance().getClientid(this);
            if (isEmpty(cid)) {
                cid = "20200914404";
            }
        }

        HttpClientUtils httpUrl = new HttpClientUtils();
        FormBody formBody = new FormBody.Builder()
                .add("clientId", cid)
                .build();
        Log.e("dfa", "33");
        httpUrl.Post(this, "/app/getui/init", formBody, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("dfa", e.getMessage());
                // A network failure only restores the flag: neither the login state nor the screen
                // changes.
                Constrant.isclick = true;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e("dfa", "3");
                String json = response.body().string();
                BaseBean loginBean = new Gson().fromJson(json, BaseBean.class);
                if (loginBean.isSuccess()) {
                    SharedPreferencesUtil.setData(LoginActivity.this, "login", "true");

                } else {
                    SharedPreferencesUtil.setData(LoginActivity.this, "login", "false");
                }
                // Runs for both replies, so a rejected registration still lets the user in for
                // this session.
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
                Constrant.isclick = true;
            }
        });
    }

    /**
     * Only null and zero length count as empty, so a name, account or password made only of spaces
     * passes.
     */
    private boolean isEmpty(String value) {
        if (value == null || value.equals("") || value.length() == 0)
            return true;
        return false;
    }

}
