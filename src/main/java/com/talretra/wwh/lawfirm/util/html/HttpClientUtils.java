/*
 * Sends form POSTs and paged GETs through one OkHttpClient per instance, and downloads files. Post
 * and Get show a non-cancelable loading dialog on the UI thread and build the request, adding
 * version and token headers when a saved login has data. They then enqueue it and dismiss the
 * dialog on the UI thread before passing the result to the caller's Callback. downloadFile
 * resolves relative paths against Constrant.fileurl and writes the body on a new thread.
 */
package com.talretra.wwh.lawfirm.util.html;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.data.LoginBean;
import com.talretra.wwh.lawfirm.data.SharedPreferencesUtil;
import com.talretra.wwh.lawfirm.util.FileDownloadUtils;
import com.talretra.wwh.lawfirm.util.ToastUtil;
import com.talretra.wwh.lawfirm.view.LoadingDialog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClientUtils {
    /**
     * Each instance builds its own OkHttpClient, so clients and their connection pools are not
     * shared between instances.
     */
    private OkHttpClient okHttpClient = null;

    public HttpClientUtils() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
    }

    /**
     * post请求
     */
    public void Post(final Activity mContext, String address, final FormBody formBody, final Callback callback) {
        //显示loding
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialog(mContext,null);
            }
        });
        // The saved login is fetched again under key loginbean on each call, so the token sent is
        // whatever is stored at request time.
        LoginBean loginBean=SharedPreferencesUtil.getLoginBean(mContext,"loginbean");
        Request request;
        // These two endpoints use the host in string resource url2 and get only the version
        // header, with no scene or token, even when logged in. Every other address is appended to
        // Constrant.baseurl.
        if (address.equals("app/lawFirm/checkExpire") || address.equals("app/lawAppUpdate/checkVer")) {
            request = new Request.Builder()
                    .url(mContext.getString(R.string.url2) + address)
                    .addHeader("version", Constrant.myver)
                    .post(formBody)
                    .build();
        } else {
            // With no login, or a login whose data is null, the request carries no headers at all,
            // not even version.
            if (loginBean!=null&&loginBean.getData()!=null){
                request = new Request.Builder()
                        .url(Constrant.baseurl + address)
                        .addHeader("scene", "android")
                        .addHeader("version", Constrant.myver)
                        .addHeader("token",loginBean.getData().getToken())
                        .post(formBody)
                        .build();
            }else {
                request = new Request.Builder()
                        .url(Constrant.baseurl + address)
                        .post(formBody)
                        .build();
            }
        }
        // OkHttp runs these callbacks on a worker thread. The dismiss is therefore posted to the
        // UI thread, while the caller's callback runs directly on the worker thread and must post
        // its own UI work.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                    }
                });
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                    }
                });
                callback.onResponse(call, response);
            }
        });
    }
    /**
     * get请求
     */
    public void Get(final Activity mContext, String address, final FormBody formBody, final Callback callback) {
        //显示loding
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialog(mContext,null);
            }
        });
        // Unlike Post, every address here goes to Constrant.baseurl; there is no url2 case.
        LoginBean loginBean=SharedPreferencesUtil.getLoginBean(mContext,"loginbean");
        Request request;
        if (loginBean!=null&&loginBean.getData()!=null){
            // The form body is read by position only, and its field names are ignored. Values 0, 1
            // and 2 become pageNum, pageSize and type, so the body needs at least three fields in
            // that order; e.g. values 1, 10, 2 give address?pageNum=1&pageSize=10&type=2.
            request = new Request.Builder()
                    .url(Constrant.baseurl
                            + address
                            +"?pageNum="+formBody.value(0)
                            +"&pageSize="+formBody.value(1)
                            +"&type="+formBody.value(2))
                    .addHeader("scene", "android")
                    .addHeader("version", Constrant.myver)
                    .addHeader("token",loginBean.getData().getToken())
                    .get()
                    .build();
        }else {
            request = new Request.Builder()
                    .url(Constrant.baseurl
                            + address
                            +"?pageNum="+formBody.value(0)
                            +"&pageSize="+formBody.value(1)
                            +"&type="+formBody.value(2))
                    .get()
                    .build();
        }
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                    }
                });
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                    }
                });
                callback.onResponse(call, response);
            }
        });
    }

    /**
     * 下载文件，相对路径拼接文件服务器地址
     */
    public void downloadFile(final Activity mContext, String path, final String filename, final Handler handler) {
        String url = "";
        // Any path starting with http, including https, is used as the full URL. Anything else is
        // appended to Constrant.fileurl, so files/a.pdf becomes fileurl followed by files/a.pdf.
        if (path.startsWith("http")) {
            url = path;
        } else {
            url = Constrant.fileurl + path;
        }

        // This request sends no headers and shows no loading dialog; the response and handler go
        // straight to FileDownloadUtils.writeFile.
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 下载失败
                Log.i("myTag", "下载失败");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.isSuccessful()) {
                    // The toast must run on the UI thread, but writing the body there would block
                    // it, so the write moves to a new thread started from the UI runnable.
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.toast(mContext, "资源下载中");
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    FileDownloadUtils.writeFile(response, filename, handler);
                                }
                            }).start();
                        }
                    });

                } else {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.toast(mContext, "资源不存在");
                        }
                    });

                }
            }
        });
    }

    LoadingDialog dialog;

    /**
     * A dialog still showing is dismissed before a new one replaces the field. Overlapping
     * requests therefore leave only one dialog visible, and whichever call finishes first
     * dismisses it.
     */
    public void showDialog(Context context, DialogInterface.OnDismissListener listener) {
        if (dialog == null) {
            dialog = new LoadingDialog(context, R.style.selectorDialog);
        } else {
            dismissDialog();
            dialog = new LoadingDialog(context, R.style.selectorDialog);
        }
        // Back presses and outside touches cannot close it. Post and Get pass a null listener.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.showDialog(listener);
    }

    public void dismissDialog() {
        // Does nothing when no dialog exists or it is already hidden. The dialog object stays in
        // the field until showDialog replaces it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
