/*
 * Runs the law-firm login screen. Startup checks runtime permissions, then intitLogin refills
 * saved credentials and either shows the agreement dialog, shows the notification dialog, or logs
 * in automatically. Login is a chain of three posts: Login checks the firm name and receives the
 * server host, Login2 sends the account and password, and Login3 registers the push client id
 * before MainActivity opens. Shared state is loginBean2, the static Constrant URLs, and
 * SharedPreferences keys "xieyi", "login", "loginbean2", "loginbean" and "baseurl", which are
 * written here and read again on the next launch. Network callbacks hand UI work back through
 * runOnUiThread.
 */
package com.talretra.wwh.lawfirm.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.R;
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
 * Holds the three login fields and the saved LoginBean2 that the login chain updates. The nested
 * PermissionsChecker decides whether startup must wait for a permission request.
 */
public class LoginActivity extends Base2Activity {
    private LinearLayout login_login_cv;
    private EditText office_login_et, account_login_et, password_login_et;

    /**
     * Loaded or created in intitLogin and filled in by Login and Login2. Login dereferences it, so
     * intitLogin must have run before a login attempt.
     */
    private LoginBean2 loginBean2;
    private String machineCode;
    private String islogin;
    /**
     * These strings are looked up by reflection on AppOpsManager in isNotificationEnabled, so they
     * must match that class's member names exactly.
     */
    String CHECK_OP_NO_THROW = "checkOpNoThrow";
    String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

    /**
     * The order matters: views are bound before initLister and intitLogin use them. Push is
     * initialised before any automatic login, because Login3 reads its client id.
     * verifyStoragePermissions goes last because, when everything is already granted, it calls
     * intitLogin straight away.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFull2();
        setContentView(R.layout.activity_login);

        login_login_cv = (LinearLayout) findViewById(R.id.login_login_cv);
        office_login_et = (EditText) findViewById(R.id.office_login_et);
        account_login_et = (EditText) findViewById(R.id.account_login_et);
        password_login_et = (EditText) findViewById(R.id.password_login_et);
        initLister();
        getuiregister();
        verifyStoragePermissions(this);
    }

    /**
     * Reports whether the app may post notifications. It defaults to true, so devices below
     * KitKat, and any failure on the reflective path, are treated as enabled and are never blocked
     * by the notification dialog.
     */
    public boolean isNotificationEnabled(Context context) {
        boolean isEnable = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0手机以上
            // From Android N onward the compat API answers directly, without reflection.
            if (((NotificationManagerCompat.from(context)).areNotificationsEnabled())) {
                isEnable = true;
            } else {
                isEnable = false;
            }
        } else {  //7.0手机以下
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                ApplicationInfo appInfo = context.getApplicationInfo();
                String pkg = context.getApplicationContext().getPackageName();
                int uid = appInfo.uid;

                try {
                    Class appOpsClass = null;
                    // Between KitKat and N the check calls AppOpsManager.checkOpNoThrow
                    // reflectively, passing the op code, the app uid and the package name. Only
                    // MODE_ALLOWED counts as enabled.
                    appOpsClass = Class.forName(AppOpsManager.class.getName());

                    Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
                    Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

                    // OP_POST_NOTIFICATION is a static field, so the object passed to get is
                    // ignored and the op code is read from the class.
                    int value = (int) opPostNotificationValue.get(Integer.class);
                    isEnable = ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

                } catch (ClassNotFoundException e) {
                    isEnable = true;
                } catch (NoSuchMethodException e) {
                    isEnable = true;
                } catch (NoSuchFieldException e) {
                    isEnable = true;
                } catch (InvocationTargetException e) {
                    isEnable = true;
                } catch (IllegalAccessException e) {
                    isEnable = true;
                } catch (RuntimeException e) {
                    isEnable = true;
                }
            }
        }
        return isEnable;
    }
    /**
     * Opens this app's system details page in settings. Both the notification dialog and the
     * permission-denied dialog send the user there to change settings by hand.
     */
    public void toNotification() {
        Intent intent=new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }
    private void getuiregister() {
        PushManager.getInstance().initialize(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Runs only after every requested permission is granted. Saved name and phone are copied into
     * the fields, and a missing bean becomes a blank one so later setters have a target.
     */
    private void intitLogin() {
        loginBean2 = SharedPreferencesUtil.getLoginBean2(this, "loginbean2");
        if (loginBean2 == null) {
            loginBean2 = new LoginBean2();
            loginBean2.setName("");
            loginBean2.setPhone("");
        }
        office_login_et.setText(loginBean2.getName());
        account_login_et.setText(loginBean2.getPhone());
        password_login_et.setText(loginBean2.getPassword());
        // The office field is always overwritten with this fixed firm name, whatever was saved.
        office_login_et.setText("示例律师事务所");
        islogin = SharedPreferencesUtil.getData(this, "login");
        // Decision order. If the agreement has not been accepted, the agreement dialog is shown
        // and nothing else happens. If it has, automatic login happens only when "login" was
        // stored as "true" by an earlier successful Login2, and it is held back by the
        // notification dialog while notifications are off.
        if (SharedPreferencesUtil.getData(this, "xieyi").equals("true")) {
            if (islogin.equals("true")) {
                if (!isNotificationEnabled(this)) {
                    showtongzhidialog();
                } else {
                    Login();
                }
            }
        } else {
            showxieyidialog();
        }
    }

    /**
     * A modal dialog with no back or outside cancel, so the user must pick one of the two buttons.
     * One opens the settings page and the other closes the login screen.
     */
    private void showtongzhidialog() {
        FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.tongzhi_dialog, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(frameLayout);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView login_again_confirmtxt = frameLayout.findViewById(R.id.login_again_confirmtxt);
        TextView login_again_confirmtxt2 = frameLayout.findViewById(R.id.login_again_confirmtxt2);
        login_again_confirmtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                toNotification();
            }
        });
        login_again_confirmtxt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });

    }

    /**
     * The agreement dialog, also not cancellable. The two links open the agreement screens without
     * closing the dialog. Accepting stores "xieyi" as "true" so the dialog is skipped next time,
     * but it does not log in by itself.
     */
    private void showxieyidialog() {
        FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.xieyi_dialog, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(frameLayout);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView login_again_confirmtxt = frameLayout.findViewById(R.id.login_again_confirmtxt);
        TextView login_again_confirmtxt2 = frameLayout.findViewById(R.id.login_again_confirmtxt2);
        TextView xieyi_confirmtxt = frameLayout.findViewById(R.id.xieyi_confirmtxt);
        xieyi_confirmtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, XieyiActivity.class));
            }
        });
        TextView xieyi2_confirmtxt = frameLayout.findViewById(R.id.xieyi2_confirmtxt);
        xieyi2_confirmtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, Xieyi2Activity.class));
            }
        });
        login_again_confirmtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The flag is saved before the notification check, so the agreement is remembered
                // even if the user then leaves through the notification dialog.
                SharedPreferencesUtil.setData(LoginActivity.this,"xieyi","true");
                if (!isNotificationEnabled(LoginActivity.this)) {
                    showtongzhidialog();
                }
            }
        });
        login_again_confirmtxt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });

    }

    /**
     * 校验是否具备手机的操作许可
     */
    public void verifyStoragePermissions(Activity activity) {
        // If any permission is missing, request code 111 is used, and login setup is delayed until
        // onRequestPermissionsResult. Otherwise intitLogin runs at once.
        PermissionsChecker mPermissionsChecker = new PermissionsChecker(this);
        String[] PERMISSIONS = getPermission();
        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            // 请求权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(PERMISSIONS, 111);
            } else {
                ActivityCompat.requestPermissions(
                        activity,
                        PERMISSIONS,
                        111
                );
            }
        } else {
            // 已经授权
            intitLogin();

        }
    }

    private String[] getPermission() {
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.VIBRATE,
                Manifest.permission.GET_TASKS,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.BLUETOOTH,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA
        };
    }

    /**
     * Holds the application context rather than the activity, so the checker keeps no reference to
     * this screen.
     */
    public class PermissionsChecker {
        private final Context mContext;

        public PermissionsChecker(Context context) {
            mContext = context.getApplicationContext();
        }

        /**
         * Returns true at the first denied permission. An empty list returns false.
         */
        public boolean lacksPermissions(String... permissions) {
            for (String permission : permissions) {
                if (lacksPermission(permission)) {
                    return true;
                }
            }
            return false;
        }

        private boolean lacksPermission(String permission) {
            return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED;
        }
    }
    void getinfo(){
        PackageManager manager = this.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = manager.getPackageInfo("com.talretra.wwh.lawfirm",PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String ss = MD5.hexdigest(packageInfo.signatures[0].toByteArray());
        if(ss!=null){
            Log.e("签名",ss);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, for WRITE_EXTERNAL_STORAGE in getPermission's order, decides
        // whether intitLogin runs. The request code is not checked.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 已经授权
            intitLogin();
        } else {
            // On denial nothing is retried automatically. The user can cancel, or go to the app
            // settings page and grant permissions there.
            new AlertDialog.Builder(this).setTitle("需要开启权限后才能使用")
                    .setNegativeButton("取消", null).
                    setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            toNotification();
                        }
                    })
                    .show(); // 显示对话框
            // 提示用户权限被拒绝


        }
    }

    /**
     * The login button always restarts the whole chain at the firm check, even if an earlier
     * attempt got part of the way through.
     */
    private void initLister() {
        login_login_cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Login();

            }
        });
    }

    /**
     * First step of the login chain. It posts the firm name to checkExpire, and a successful reply
     * supplies the host that the later steps use. A network failure is only logged, so the user
     * gets no message and stays on this screen.
     */
    private void Login() {
        final String office = office_login_et.getText().toString();
        if (isEmpty(office)) {
            ToastUtil.toast(this, "律所名称不可为空");
        } else {
            final HttpClientUtils httpUrl = new HttpClientUtils();
            FormBody formBody = new FormBody.Builder()
                    .add("name", office)
                    .build();
            httpUrl.Post(this, "app/lawFirm/checkExpire", formBody, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("dfa", e.getMessage());

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The callback may run off the main thread, so every toast and dialog below is
                    // routed through runOnUiThread.
                    String result = response.body().string();
                    final CheckExpireBean checkExpireBean = new Gson().fromJson(result, CheckExpireBean.class);
                    if (checkExpireBean.isSuccess()) {
                        if (isEmpty(checkExpireBean.getHost())) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    toastmessage("服务器开小差了，请稍后再试");
                                }
                            });
                        } else {
                            // 端口号 99055 视为不可用的服务器
                            String[] hostParts = checkExpireBean.getHost().split(":");
                            if (!Patterns.WEB_URL.matcher(checkExpireBean.getHost()).matches() || (hostParts.length > 2 && hostParts[2].equals("99055"))) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        toastmessage("服务器开小差了，请稍后再试");
                                    }
                                });
                            } else {
                                // A slash is appended to each host, and the base URL is also saved
                                // to preferences. This happens before Login2 is scheduled, so the
                                // next requests in the chain come after the new host is stored.
                                Constrant.baseurl = checkExpireBean.getHost() + "/";
                                Constrant.fileurl = checkExpireBean.getFileHost() + "/";
                                SharedPreferencesUtil.setData(LoginActivity.this, "baseurl", Constrant.baseurl);
                                loginBean2.setName(office);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Login2 reads the edit texts, so it is posted to the UI
                                        // thread. The lawId from this reply is carried through to
                                        // the saved login data.
                                        Login2(checkExpireBean.getLawId());

                                    }
                                });
                            }
                        }


                    } else {
                        toastmessage(checkExpireBean.getErrmsg());
                    }
                }
            });

        }
    }

    private void toDialog(String s) {
        FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.tongzhi_dialog2, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(frameLayout);
        TextView login_again_confirmtxt = frameLayout.findViewById(R.id.login_again_confirmtxt);
        login_again_confirmtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Safe to call from any thread, because the toast is always posted to the UI thread.
     */
    private void toastmessage(final String errmsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(LoginActivity.this, errmsg);
            }
        });
    }

    /**
     * Second step of the chain. It checks the account field first, then the password, and stops at
     * the first empty one with a toast. Only the MD5.encrypt32 form of the password is sent, along
     * with the fixed scene "android".
     */
    private void Login2(final String lawId) {
        final String account = account_login_et.getText().toString();
        final String password = password_login_et.getText().toString();
        if (isEmpty(account)) {
            ToastUtil.toast(this, "账号不可为空");
        } else if (isEmpty(password)) {
            ToastUtil.toast(this, "密码不可为空");
        } else {
            HttpClientUtils httpUrl = new HttpClientUtils();
            FormBody formBody = new FormBody.Builder()
                    .add("username", account)
                    .add("password", MD5.encrypt32(password))
                    .add("scene", "android")
                    .build();
            httpUrl.Post(this, "app/login", formBody, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("dfa", "" + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = response.body().string();
                    LoginBean loginBean = new Gson().fromJson(result, LoginBean.class);
                    //正确返回的判断
                    if (loginBean.isSuccess()) {
                        // On success the typed account and password go into loginBean2 and are
                        // persisted, which lets intitLogin refill the fields on the next start.
                        // Setting "login" to "true" turns on automatic login for later launches.
                        loginBean2.setPhone(account);
                        loginBean2.setPassword(password);
                        SharedPreferencesUtil.setLoginBean2(LoginActivity.this, "loginbean2", loginBean2);
                        // The lawId from the firm check is attached to the login data before it is
                        // saved under "loginbean", so the saved record holds both replies.
                        loginBean.getData().setLawid(lawId);
                        SharedPreferencesUtil.setData(LoginActivity.this, "login", "true");
                        SharedPreferencesUtil.setLoginBean(LoginActivity.this, "loginbean", loginBean);
                        Login3(PushManager.getInstance().getClientid(LoginActivity.this));
                    } else {
                        // A failed login clears the automatic-login flag, so the next start waits
                        // for the user to press login. The server's message is shown if it has
                        // one, and a generic message otherwise.
                        SharedPreferencesUtil.setData(LoginActivity.this, "login", "false");
                        if (!isEmpty(loginBean.getErrmsg())) {
                            toastmessage(loginBean.getErrmsg());
                        } else {
                            toastmessage("账号或密码错误");
                        }

                    }
                }
            });

        }
    }

    /**
     * Final step. It sends the push client id to the server and then opens MainActivity.
     */
    private void Login3(String cid) {
        // 等待个推分配 clientId
        while (isEmpty(cid)) {
            cid = PushManager.getInstance().getClientid(this);
        }
        final HttpClientUtils httpUrl = new HttpClientUtils();
        FormBody formBody = new FormBody.Builder()
                .add("clientId", cid)
                .build();
        httpUrl.Post(this, "/app/getui/init", formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("dfa", "" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                BaseBean loginBean = new Gson().fromJson(result, BaseBean.class);
                // Both branches open MainActivity and close this screen, so a failed push
                // registration does not stop entry. Only a network failure, which is just logged,
                // leaves the user on the login screen.
                if (loginBean.isSuccess()) {
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    finish();
                }
            }
        });
    }

    /**
     * Treats null and the zero-length string alike, and is used for every empty-field and
     * empty-host check in this class.
     */
    private boolean isEmpty(String str) {
        if (str == null || str.equals("") || str.length() == 0) {
            return true;
        } else {
            return false;
        }
    }


}
