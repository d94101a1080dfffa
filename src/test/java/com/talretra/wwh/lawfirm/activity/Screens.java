/*
 * Static helpers that let the activity tests move between screens without a running system. next
 * turns the last started intent into a built activity, and back returns that activity's result
 * code and intent. pick and pickDate combine the two for fields that open a chooser. The view
 * readers assume the TRecyclerView layout and a bound row, so callers wait before reading. post,
 * failLoadMore and loadMore work against TestBackend directly.
 */
package com.talretra.wwh.lawfirm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.TestBackend;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Opens the screens a screen starts, reads and fills their views, and asks the stand-in what was saved. */
public final class Screens {
    /**
     * No instances: every member is static.
     */
    private Screens() {
    }

    /** Opens the screen that the activity started last, as the system would. */
    public static <T extends Activity> T next(Activity activity, Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // opened only once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Hands the finished screen's result back to the screen that started it. */
    public static void back(Activity from, Activity to) {
        // The finished screen's own intent is passed as the request, which receiveResult matches
        // to the request code the starting screen used.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Taps the field, then the row of the DialogActivity it opens (and its submit when the picker allows several), and hands the pick back. */
    public static void pick(Activity form, View field, int row) throws Exception {
        field.performClick();
        Activity dialog = next(form, DialogActivity.class);
        ViewGroup rows = dialog.findViewById(R.id.ll_item);
        // The chooser may fill its rows later, so this waits until the wanted row exists.
        TestBackend.waitUntil(() -> rows.getChildCount() > row);
        rows.getChildAt(row).performClick();
        // A chooser that takes one value finishes on the row tap. One still open takes several
        // values, so its submit button closes it.
        if (!dialog.isFinishing()) {
            dialog.findViewById(R.id.tv_submit).performClick();
        }
        assertTrue(dialog.isFinishing());
        back(dialog, form);
    }

    public static void pick(Activity form, int field, int row) throws Exception {
        pick(form, form.findViewById(field), row);
    }

    /** Taps a date field and hands back the date DateDialogActivity would give. */
    public static void pickDate(Activity form, View field, String date) {
        field.performClick();
        Intent picker = shadowOf(form).getNextStartedActivity();
        assertEquals(DateDialogActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("value", date));
    }

    /** The one fragment that shows. */
    public static Fragment shown(FragmentActivity activity) {
        // Collects every visible fragment, so the assertion fails when none or more than one
        // shows.
        List<Fragment> shown = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) shown.add(f);
        }
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    /** The RecyclerView inside a TRecyclerView (after its header and tip views). */
    public static RecyclerView list(View root, int id) {
        // Child 2 of the TRecyclerView container is the list itself. A change in that container's
        // child order breaks every list helper.
        return (RecyclerView) ((ViewGroup) root.findViewById(id)).getChildAt(2);
    }

    public static RecyclerView list(Activity activity, int id) {
        return list(activity.getWindow().getDecorView(), id);
    }

    public static View row(RecyclerView rv, int row) {
        // Only rows with a bound view holder can be read. For an unbound row this throws a
        // NullPointerException.
        return rv.findViewHolderForAdapterPosition(row).itemView;
    }

    public static String cell(RecyclerView rv, int row, int id) {
        return text(row(rv, row), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The texts of the views, each followed by "|". */
    public static String texts(View root, int... ids) {
        StringBuilder s = new StringBuilder();
        // Every text, the last included, is followed by "|", so two empty fields give "||".
        for (int id : ids) s.append(text(root, id)).append('|');
        return s.toString();
    }

    public static String texts(Activity activity, int... ids) {
        return texts(activity.getWindow().getDecorView(), ids);
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    public static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    /** Posts the form to the stand-in with the user's token. */
    public static JsonObject post(String token, String path, String... params) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // params alternate name and value. An odd count throws when the last name has no value.
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        Request request = new Request.Builder().url(TestBackend.URL + path).header("token", token).post(form.build()).build();
        // Reads the whole response body and parses it as one JSON object. A body that is not an
        // object throws.
        return JsonParser.parseString(new OkHttpClient().newCall(request).execute().body().string()).getAsJsonObject();
    }

    /** The text of a TRecyclerView's footer, its last row. */
    public static String footer(RecyclerView rv) {
        // The footer is the adapter's last item, and its view is itself a TextView.
        return ((TextView) row(rv, rv.getAdapter().getItemCount() - 1)).getText().toString();
    }

    /** Loads more while the stand-in is down, then starts it again (with only its seed) once the list has given up. */
    public static void failLoadMore(RecyclerView rv) throws Exception {
        TestBackend.stop();
        rv.scrollBy(0, 10000);
        // The loading text must show right after the scroll, before the failed request comes back.
        assertEquals("正在加载...", footer(rv));
        TestBackend.waitUntil(() -> "上拉加载更多".equals(footer(rv)));
        TestBackend.start();
    }

    /** Scrolls back and to the end again, which loads the next page. */
    public static void loadMore(RecyclerView rv) {
        // Scrolling away first lets the second scroll reach the end of the list again.
        rv.scrollBy(0, -10000);
        rv.scrollBy(0, 10000);
    }
}
