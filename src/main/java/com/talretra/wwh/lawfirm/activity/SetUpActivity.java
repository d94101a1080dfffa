/*
 * Runs the settings screen: back navigation, logout, cache size and clearing, password change, the
 * two agreement pages, and the app version check with its update dialog. Every button is wired in
 * initData, which initView calls after looking up the views. checkVersion asks the server for a
 * newer version, and when one exists updateapk shows a dialog that starts a DownLoadUtils
 * download. The download result comes back through a local broadcast. A success installs the APK,
 * and a failure opens the download URL in a browser. The receiver is registered in initData and
 * unregistered in onDestroy, so it only works while this screen exists.
 */
package com.talretra.wwh.lawfirm.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.activity.login.LoginActivity;
import com.talretra.wwh.lawfirm.data.CheckVerBean;
import com.talretra.wwh.lawfirm.data.SharedPreferencesUtil;
import com.talretra.wwh.lawfirm.util.BaeInfoUtils;
import com.talretra.wwh.lawfirm.util.DataCleanManager;
import com.talretra.wwh.lawfirm.util.DownLoadUtils;
import com.talretra.wwh.lawfirm.util.ToastUtil;
import com.talretra.wwh.lawfirm.util.html.HttpClientUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

public class SetUpActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout ll_back_setup;
    LinearLayout ll_version_setup;
    LinearLayout ll_clearcache_setup;
    LinearLayout ll_editpw_setup;
    TextView tv_version_setup;
    TextView tv_cache_setup;
    private String path;
    private String pathstr;
    LinearLayout ll_exitaccount_setup;
    private TextView setting_xieyitxt;
    private TextView setting_xieyi2txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        initView();
    }

    private void initView() {
        ll_back_setup = findViewById(R.id.ll_back_setup);
        ll_exitaccount_setup = findViewById(R.id.ll_exitaccount_setup);
        ll_version_setup = findViewById(R.id.ll_version_setup);
        ll_clearcache_setup = findViewById(R.id.ll_clearcache_setup);
        ll_editpw_setup = findViewById(R.id.ll_editpw_setup);
        tv_version_setup = findViewById(R.id.tv_version_setup);
        tv_cache_setup = findViewById(R.id.tv_cache_setup);
        setting_xieyitxt = findViewById(R.id.setting_xieyitxt);
        setting_xieyi2txt = findViewById(R.id.setting_xieyi2txt);
        initData();
    }

    private void initData() {
        ll_back_setup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        ll_exitaccount_setup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ExitAccount();
            }
        });
        ll_clearcache_setup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClearCache();
            }
        });
        ll_editpw_setup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(SetUpActivity.this, EditPasswordActivity.class));
            }
        });
        // This uses a local broadcast, so only senders in this app's process can reach the
        // receiver. The matching unregister is in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("com.deepreality.broadcasereceivertestdemo1.MY_BROADCAST"));
        ll_version_setup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkVersion();
            }
        });
        setting_xieyitxt.setOnClickListener(this);
        setting_xieyi2txt.setOnClickListener(this);
        refreshview();
    }

    private void ExitAccount() {
        final String items[] = {"退出", "取消", };
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("是否确认退出账号？")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The index matches the items array: 0 is the logout entry and 1 is
                        // cancel.
                        switch (which) {
                            case 0:
                                exitApp();
                                break;
                            case 1:
                                dialog.dismiss();
                                break;

                            default:
                                break;
                        }
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * The request body is empty. Any response, successful or not, clears the login flag, opens the
     * login screen and closes this one. A network failure is only logged, and the user stays
     * logged in.
     */
    private void exitApp() {
        HttpClientUtils httpUrl = new HttpClientUtils();
        FormBody formBody = new FormBody.Builder().build();
        httpUrl.Post(this, "app/index/logout", formBody, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("dfa", "" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                SharedPreferencesUtil.setData(SetUpActivity.this, "login", "false");
                startActivity(new Intent(SetUpActivity.this, LoginActivity.class));
                finish();
            }
        });

    }

    private void toastmessage(String errmsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(SetUpActivity.this, errmsg);
            }
        });
    }

    /**
     * A failure while measuring the cache leaves the label empty. The version label is the local
     * version name with a "V" in front.
     */
    private void refreshview() {
        String size = "";
        try {
            size = DataCleanManager.getTotalCacheSize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_cache_setup.setText(size);
        String version = BaeInfoUtils.getLocalVersionName(this);
        tv_version_setup.setText("V" + version);
    }


    private void ClearCache() {
        final String items[] = {"立即清除", "取消", };
        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle("请选择").

                setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // The size is read again after clearing, so the label shows what
                                // is left rather than assuming zero.
                                DataCleanManager.clearAllCache(SetUpActivity.this);
                                String size = "";
                                try {
                                    size = DataCleanManager.getTotalCacheSize(SetUpActivity.this);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                dialog.dismiss();
                                tv_cache_setup.setText(size);
                                break;
                            case 1:
                                dialog.dismiss();
                                break;

                            default:
                                break;
                        }
                    }
                })
                .create();
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Only the two agreement text views use this listener. Every other button has its own
        // anonymous listener.
        switch (v.getId()) {
            case R.id.setting_xieyi2txt:
                Intent intent3 = new Intent(this, Xieyi2Activity.class);
                startActivity(intent3);
                break;
            case R.id.setting_xieyitxt:
                Intent intent2 = new Intent(this, XieyiActivity.class);
                startActivity(intent2);
                break;

        }
    }

    private void checkVersion() {
        HttpClientUtils httpUrl = new HttpClientUtils();
        // This reads the stored login bean and expects a user to be logged in. The lawId from that
        // bean is sent together with deviceType "1" and the local version name.
        String lawId = SharedPreferencesUtil.getLoginBean(this, "loginbean").getData().getLawid();
        String ver = BaeInfoUtils.getLocalVersionName(this);
        FormBody formBody = new FormBody.Builder()
                .add("lawId", lawId)
                .add("deviceType", "1")
                .add("ver", ver)
                .build();
        httpUrl.Post(this, "app/lawAppUpdate/checkVer", formBody, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("dfa", "" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String json = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The JSON is parsed on the UI thread, and the update dialog appears only
                        // when three conditions hold. The request must succeed, hasNewVer must be
                        // non-zero, and the server version string must differ from the local one.
                        // For example, local "1.2.0" with server "1.3.0" shows the dialog, while
                        // server "1.2.0" shows the up-to-date toast. Every other case shows that
                        // same toast.
                        CheckVerBean checkVerBean = new Gson().fromJson(json, CheckVerBean.class);
                        if (checkVerBean.isSuccess()) {
                            if (checkVerBean.getHasNewVer() != 0) {
                                if (!checkVerBean.getData().getVer().equals(ver)) {
                                    updateapk(checkVerBean);
                                } else {
                                    toastmessage("已经是最新版本了");
                                }
                            } else {
                                toastmessage("已经是最新版本了");
                            }
                        } else {
                            toastmessage("已经是最新版本了");
                        }
                    }
                });
            }
        });
    }

    /**
     * The dialog is shown before its views are filled in. The layout is inflated into it, and the
     * labels are then set from the server data and the local version.
     */
    private void updateapk(final CheckVerBean checkVerBean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();
        View view = View.inflate(this, R.layout.confirm_dialog2, null);
        dialog.setView(view);
        dialog.show();
        TextView tv_title2 = view.findViewById(R.id.tv_title2);
        TextView tv_title3 = view.findViewById(R.id.tv_title3);
        TextView tv_title4 = view.findViewById(R.id.tv_title4);
        tv_title4.setText(checkVerBean.getData().getUpdateCont());
        tv_title3.setText("当前版本：V" + BaeInfoUtils.getLocalVersionName(this));
        tv_title2.setText("[最新版本：" + checkVerBean.getData().getVerDesc() + "]");
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView to_download = view.findViewById(R.id.to_download);
        // In a forced update, back, an outside touch and the hidden cancel button all fail to
        // close the dialog, so downloading is the only way out. The cancel listener set below has
        // no visible button to trigger it.
        if (checkVerBean.getData().getForce().equals("1")) {//1代表强制需要更新
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            tv_cancel.setVisibility(View.GONE);
            to_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The download goes to a file named lawfirm.apk. Its result arrives later
                    // through the broadcast receiver, not through this call.
                    new DownLoadUtils(SetUpActivity.this, checkVerBean.getData().getPath(), "lawfirm.apk");
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            to_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    new DownLoadUtils(SetUpActivity.this, checkVerBean.getData().getPath(), "lawfirm.apk");
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Only a declined optional update writes "false" to isupdateapk here. The
                    // receiver also writes it after any download result.
                    SharedPreferencesUtil.setData(SetUpActivity.this, "isupdateapk", "false");
                }
            });
        }
    }

    /**
     * A "finish" status counts as success. Any other value, including a missing status, is handled
     * as a failure, and a failure falls back to opening the URL in the "path" extra only when that
     * URL is non-empty and contains "http".
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //根据Status 的类型 判断
            String status = intent.getStringExtra("status");
            if (status != null && status.equals("finish")) {
                ToastUtil.toast(SetUpActivity.this, "下载完成");
                SharedPreferencesUtil.setData(SetUpActivity.this, "isupdateapk", "false");
                //获取传递过来的本地路径
                pathstr = intent.getStringExtra("pathstr");
                galleryAddPic(SetUpActivity.this, pathstr);
                installAPK(pathstr);
            } else {
                //下载失败
                ToastUtil.toast(SetUpActivity.this, "下载失败");
                SharedPreferencesUtil.setData(SetUpActivity.this, "isupdateapk", "false");
                path = intent.getStringExtra("path");
                if (!TextUtils.isEmpty(path)) {
                    if (path.contains("http")) {
                        toDownloadO(path);
                    }
                }
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    private boolean isEmpty(String url) {
        if (url == null || url.equals("") || url.length() == 0)
            return true;

        return false;
    }

    //打开浏览器下载
    private void toDownloadO(String path) {
        pathstr = path;
        Intent intent2 = new Intent();
        intent2.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(pathstr);
        intent2.setData(content_url);
        startActivity(intent2);
    }

    /**
     * 通知系统媒体库扫描文件
     */
    public static void galleryAddPic(Context context, String path) {
        // This sends a media-scanner broadcast for the file so that the system indexes it. It does
        // not wait for the scan to finish.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(path);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Built on the first install call and reused afterwards, so later calls start the intent with
     * the first file's URI.
     */
    private Intent myintent;

    private void installAPK(String pathstr) {
        // File mode 644 gives read access to group and others, so the package installer can open
        // the downloaded file. The chmod runs before the install intent is started.
        setPermission(pathstr);
        if (myintent == null) {
            myintent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK starts the installer in its own task.
            myintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            File file = new File(pathstr);
            Uri uri = Uri.fromFile(file);
            myintent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        startActivity(myintent);
    }

    private void setPermission(String absolutePath) {
        // The command runs as a separate process without waiting for it to exit. Only an
        // IOException from starting it is caught, and that error is just printed.
        String[] command = {"chmod", "644", absolutePath};
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
