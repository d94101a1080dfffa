/*
 * Builds each fragment's view in code: a vertical LinearLayout with a centred title TextView row
 * on top and the subclass's content below it. Subclasses supply the content through initView and
 * load their data through initData. The title helpers work only after onCreateView has created
 * ll_titlebar and tv_titlebar; before that, both fields are null.
 */
package com.talretra.wwh.lawfirm.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.R;

/**
 * Base of the tab and list fragments: a title bar above the view that initView returns.
 * initView runs before initData, and both run inside onCreateView.
 */
public abstract class BaseMainFragment extends Fragment {
    private LinearLayout ll_titlebar;
    private TextView tv_titlebar;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout frame = new LinearLayout(getContext());
        frame.setOrientation(LinearLayout.VERTICAL);
        ll_titlebar = new LinearLayout(getContext());
        ll_titlebar.setGravity(Gravity.CENTER);
        // The padding is in raw pixels, not dp, so the bar's height differs with screen density.
        ll_titlebar.setPadding(0, 24, 0, 24);
        tv_titlebar = new TextView(getContext());
        // setTextSize with a single argument uses sp units.
        tv_titlebar.setTextSize(18);
        tv_titlebar.setTextColor(0xFF333333);
        ll_titlebar.addView(tv_titlebar);
        frame.addView(ll_titlebar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // initView runs while the frame is being built, so getView() is still null inside it. Its
        // view gets full width and fills the height left below the title bar.
        frame.addView(initView(), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // initData runs after the content exists but before the frame is returned, so it can fill
        // the views initView made.
        initData();
        return frame;
    }

    protected abstract View initView();

    protected abstract void initData();

    protected void showTitlebar(boolean show) {
        // GONE also removes the bar's space, so the content moves up to the top.
        ll_titlebar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the title bar's text and whether the text shows.
     */
    protected void setTitleIcon(String title, boolean show) {
        tv_titlebar.setText(title);
        // Hiding only the text leaves the bar and its 24 px padding visible; showTitlebar hides
        // the whole bar.
        tv_titlebar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The row holding the unread badge tv_message in the given view opens the messages.
     */
    protected void showMessage(View view, View.OnClickListener listener) {
        ((View) view.findViewById(R.id.tv_message).getParent()).setOnClickListener(listener);
    }
}
