package com.talretra.wwh.lawfirm.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.TestBackend;

import org.robolectric.Robolectric;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Opens the screens a screen starts, reads and fills their views, and asks the stand-in what was saved. */
final class Screens {
    private Screens() {
    }

    /** Opens the screen that the activity started last, as the system would. */
    static <T extends Activity> T next(Activity activity, Class<T> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Hands the finished screen's result back to the screen that started it. */
    static void back(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** The RecyclerView inside a TRecyclerView (after its header and tip views). */
    static RecyclerView list(Activity activity, int id) {
        return (RecyclerView) ((ViewGroup) activity.findViewById(id)).getChildAt(2);
    }

    static View row(RecyclerView rv, int row) {
        return rv.findViewHolderForAdapterPosition(row).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    static String post(String token, String path, FormBody form) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(TestBackend.URL + path).header("token", token)
                .post(form).build()).execute().body().string();
    }
}
