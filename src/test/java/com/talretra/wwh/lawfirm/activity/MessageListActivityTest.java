/*
 * Checks MessageListActivity for the auditor login: the list fills from the backend, rows show
 * title and sender, and each row's action button starts the right screen. The config qualifier
 * makes the screen 1000dp tall, so the first four rows are laid out together and get view holders.
 * Only rows 0 to 3 are read. The last step builds WebActivity from the started intent and fetches
 * the page it loads over HTTP, to check the body the backend serves there.
 */
package com.talretra.wwh.lawfirm.activity;

import static com.talretra.wwh.lawfirm.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The user's messages, newest first, and where each message's action leads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MessageListActivityTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    @Test
    public void messagesListedAndTheirActionsOpenPageLinkOrCase() throws Exception {
        TestBackend.loginAs(TestBackend.AUDITOR);
        Activity activity = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        RecyclerView recycler = list(activity, R.id.t_recycle);
        // Waits for the view holder at position 3, the last row the test reads, rather than for
        // the item count. row() can only reach views of rows that are already bound.
        TestBackend.waitUntil(() -> recycler.findViewHolderForAdapterPosition(3) != null);
        assertEquals(5, recycler.getAdapter().getItemCount());
        View[] rows = new View[4];
        for (int i = 0; i < 4; i++) {
            rows[i] = row(recycler, i);
        }
        assertEquals("案件提醒", text(rows[0], R.id.tv_title));
        assertEquals("王芳", text(rows[0], R.id.tv_senderName));
        assertEquals("欢迎使用", text(rows[3], R.id.tv_title));
        // The fourth message has no action, so its action view must be gone.
        assertEquals(View.GONE, rows[3].findViewById(R.id.tv_caozuo).getVisibility());

        // Each click only records the started intent. getNextStartedActivity takes them in order,
        // so each click is checked before the next one.
        rows[0].findViewById(R.id.tv_caozuo).performClick();
        Intent caseDetails = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaseDetailsActivity.class.getName(), caseDetails.getComponent().getClassName());
        assertEquals("201", caseDetails.getStringExtra("id"));

        // The second message's action passes its link inside a "data" bundle, under "url".
        rows[1].findViewById(R.id.tv_caozuo).performClick();
        assertEquals("http://127.0.0.1:18085/files/notice/rules.html",
                shadowOf(activity).getNextStartedActivity().getBundleExtra("data").getString("url"));

        rows[2].findViewById(R.id.tv_caozuo).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        // WebActivity is built from the third action's intent to see which URL its WebView loads.
        // That URL is then fetched directly to check the message text is in the page.
        Activity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.webview_web)).getLastLoadedUrl();
        assertEquals(TestBackend.URL + "/app/message/detail?id=32", url);
        String html = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        assertTrue(html.contains("例会通知"));
    }
}
