/*
 * Stores and opens case-file downloads in a fixed folder on shared external storage. writeFile
 * streams an OkHttp response there on the caller's thread and reports progress through a Handler.
 * Look later rebuilds the path from a row's filePath with the same getFile. A file is found only
 * if both calls reduce to the same last path segment.
 */
package com.talretra.wwh.lawfirm.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.webkit.MimeTypeMap;

import com.talretra.wwh.lawfirm.data.GetCaseFilePageBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Response;

/**
 * Case files are kept in Download/com.talretra.wwh.lawfirm/files on external storage, under the
 * last segment of their path.
 */
public class FileDownloadUtils {

    /**
     * Writes the response body to the file for filename and sends the progress 0-100 to the
     * handler in msg.arg1 whenever it rises; 100 is sent once the file is complete.
     */
    public static void writeFile(Response response, String filename, Handler handler) {
        File file = getFile(filename);
        file.getParentFile().mkdirs();
        // contentLength is -1 when the length is unknown. Every step then computes 0, which equals
        // the initial last value, so only the final 100 is sent.
        long total = response.body().contentLength();
        int last = 0;
        try (InputStream in = response.body().byteStream();
             FileOutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            long done = 0;
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                done += len;
                // Progress is scaled to 99, so 100 comes only from the final send. For example,
                // 4096 of 8192 bytes gives 4096*99/8192 = 49. The long product keeps large files
                // from overflowing int.
                int progress = total > 0 ? (int) (done * 99 / total) : 0;
                if (progress != last) {
                    last = progress;
                    send(handler, progress);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A read or write error returns before the 100 message, so the handler sees 100 only
            // for a fully written file.
            return;
        }
        send(handler, 100);
    }

    /**
     * Opens the downloaded file of the row at position with an ACTION_VIEW intent.
     */
    public static void Look(List<GetCaseFilePageBean.PageBean.ListBean> mDatas, int position, Context context) {
        File file = getFile(mDatas.get(position).getFilePath());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString()));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        context.startActivity(intent);
    }

    private static File getFile(String path) {
        File dir = new File(Environment.getExternalStorageDirectory(), "Download/com.talretra.wwh.lawfirm/files");
        // Only the last segment is kept, so "a/b/c.docx" becomes "c.docx", and two paths ending in
        // the same name share one local file. A path without '/' is used whole, since lastIndexOf
        // returns -1 and the substring starts at 0.
        return new File(dir, path.substring(path.lastIndexOf('/') + 1));
    }

    private static void send(Handler handler, int progress) {
        // obtainMessage takes a pooled Message already targeted at this handler; the handler's
        // looper decides on which thread arg1 is read.
        Message msg = handler.obtainMessage();
        msg.arg1 = progress;
        handler.sendMessage(msg);
    }
}
