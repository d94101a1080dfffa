/*
 * The download starts in the constructor and the object keeps nothing afterwards, so the only
 * result is the local broadcast. OkHttp runs the callback on a background thread, which streams
 * the body to disk. Every failure path sends the fail intent: a network error, a non-successful
 * status, or a read or write error.
 */
package com.talretra.wwh.lawfirm.util;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the update APK into the app's external Download folder as soon as it is created, then
 * sends the in-app (local) broadcast SetUpActivity listens for: status "finish" with the file in
 * "pathstr", or status "fail" with the url in "path".
 */
public class DownLoadUtils {
    /**
     * Receivers must register for this exact action string with LocalBroadcastManager; a
     * system-wide receiver never sees these intents.
     */
    private static final String ACTION = "com.deepreality.broadcasereceivertestdemo1.MY_BROADCAST";

    public DownLoadUtils(final Context context, final String url, String filename) {
        // The application context lets the callback outlive the caller, for example an Activity
        // closed mid-download.
        final Context app = context.getApplicationContext();
        // The file lives in app-specific external storage, and FileOutputStream truncates it, so a
        // later download with the same filename overwrites the earlier one.
        final File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), filename);
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(app, url);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    // The body is never read on this path, so the response is closed here
                    // explicitly.
                    response.close();
                    fail(app, url);
                    return;
                }
                // mkdirs creates the Download folder if it is missing; if it already exists, the
                // call does nothing.
                file.getParentFile().mkdirs();
                try (InputStream in = response.body().byteStream();
                     FileOutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                } catch (IOException e) {
                    fail(app, url);
                    return;
                }
                // The finish broadcast is sent only after the try block has closed both streams,
                // so the file is complete when receivers read it.
                LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(ACTION).putExtra("status", "finish").putExtra("pathstr", file.getAbsolutePath()));
            }
        });
    }

    private static void fail(Context context, String url) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION).putExtra("status", "fail").putExtra("path", url));
    }
}
