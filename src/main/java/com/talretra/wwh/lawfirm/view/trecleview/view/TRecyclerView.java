/*
 * Builds a vertical LinearLayout with three children made in code: a header TextView kept at
 * height 0 until pulled, a tip TextView that starts hidden, and a RecyclerView filling the rest.
 * Touch handling sits on the outer layout: onInterceptTouchEvent takes over a downward drag once
 * the list is at its top, and the header's height then follows half the drag distance. The
 * caller's adapter is wrapped so one footer row follows its rows, and every scroll checks whether
 * that row is visible. refreshing and loadingMore hold back the callbacks until the caller resets
 * them.
 */
package com.talretra.wwh.lawfirm.view.trecleview.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.view.trecleview.listener.IPullRefresh;
import com.talretra.wwh.lawfirm.view.trecleview.listener.IPushRefresh;

/**
 * A vertical list with a pull-to-refresh header above it and a load-more footer as its last row.
 * Pulling down at the top past the threshold and releasing, or setRefresh(true), calls
 * IPullRefresh.pullRefresh; the header's done state (4) calls pullRefreshEnd shortly after.
 * Reaching the footer calls IPushRefresh.loadMore once, until setLoadMore(false), unless the
 * footer shows its end state (2).
 */
public class TRecyclerView extends LinearLayout {
    /**
     * Integer.MIN_VALUE marks the footer's view type; every other type of the wrapped adapter
     * passes through unchanged.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    private final RecyclerView recyclerView;
    private final HeaderHolder headerHolder;
    private final FooterHolder footerHolder = new FooterHolder();
    private final TextView tipView;
    /**
     * Set to 60 dp in pixels, for example 180 px at density 3. Because the header grows by half
     * the drag, the finger must move 120 dp to enable a refresh.
     */
    private final int threshold;
    /**
     * Drags shorter than the platform touch slop stay with the RecyclerView as scrolls or taps.
     */
    private final int touchSlop;
    private IPullRefresh pullRefresh;
    private IPushRefresh pushRefresh;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    /**
     * null means no pull is in progress. Otherwise it holds the last value sent to
     * pullRefreshEnable, so that callback fires only when the value changes.
     */
    private Boolean pullEnable;

    /**
     * Kept as fields so removeCallbacks can cancel a pending post before it is posted again.
     */
    private final Runnable hideTip = new Runnable() {
        @Override
        public void run() {
            tipView.setVisibility(GONE);
        }
    };

    private final Runnable refreshEnd = new Runnable() {
        @Override
        public void run() {
            if (pullRefresh != null) {
                pullRefresh.pullRefreshEnd();
            }
        }
    };

    public TRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        headerHolder = new HeaderHolder(newText(context));
        headerHolder.view.setGravity(Gravity.CENTER);
        // Height 0 hides the header while keeping it laid out, so changing its height alone
        // reveals the pull.
        addView(headerHolder.view, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        tipView = newText(context);
        tipView.setBackgroundColor(0xFFE8F1FC);
        tipView.setVisibility(GONE);
        addView(tipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // onScrolled also fires with dx and dy of 0 after a layout changes the visible
                // range, so a short list that shows its footer triggers loadMore without any
                // scroll.
                checkLoadMore();
            }
        });
        // Height 0 with weight 1 gives the list all the height the header and tip leave free.
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    private TextView newText(Context context) {
        TextView tv = new TextView(context);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(0xFF999999);
        return tv;
    }

    /**
     * Shows the adapter's rows followed by the footer, which starts in state 0.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        // A new adapter clears loadingMore and resets the footer, so loading can start again for
        // the new data.
        loadingMore = false;
        footerHolder.setState(FooterHolder.STATE_NORMAL);
        recyclerView.setAdapter(new WrapAdapter(adapter));
    }

    public void setPullRefresh(IPullRefresh pullRefresh) {
        this.pullRefresh = pullRefresh;
    }

    public void setPushRefresh(IPushRefresh pushRefresh) {
        this.pushRefresh = pushRefresh;
    }

    public HeaderHolder getHeaderHolder() {
        return headerHolder;
    }

    public FooterHolder getFooterHolder() {
        return footerHolder;
    }

    /**
     * Shows the tip above the list for 1.5 s.
     */
    public void showRefreshTip(String tip) {
        tipView.setText(tip);
        tipView.setVisibility(VISIBLE);
        // Removing the pending hide first restarts the 1.5 s when a new tip arrives before the old
        // one hides.
        removeCallbacks(hideTip);
        postDelayed(hideTip, 1500);
    }

    /**
     * true opens the header and calls pullRefresh; false closes the header.
     */
    public void setRefresh(boolean refresh) {
        // While refreshing is true, canPull refuses new pulls; setRefresh(false) clears it.
        refreshing = refresh;
        setHeaderHeight(refresh ? threshold : 0);
        // Both a released pull and a caller's setRefresh(true) reach pullRefresh through this
        // line.
        if (refresh && pullRefresh != null) {
            pullRefresh.pullRefresh();
        }
    }

    /**
     * false ends the current load, so reaching the footer loads again.
     */
    public void setLoadMore(boolean loadMore) {
        loadingMore = loadMore;
    }

    private void checkLoadMore() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // There is no new load while one is running, when no listener or adapter is set, or when
        // the footer shows its end state.
        if (pushRefresh == null || loadingMore || adapter == null
                || footerHolder.state == FooterHolder.STATE_END) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // The footer is always the last item, so this fires once the footer is at least partly
        // visible. For example, 20 rows give 21 items, and position 20 must be on screen.
        if (manager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
            loadingMore = true;
            pushRefresh.loadMore();
        }
    }

    private void setHeaderHeight(int height) {
        // The header was added with LinearLayout params, so only the height changes here.
        ViewGroup.LayoutParams lp = headerHolder.view.getLayoutParams();
        lp.height = height;
        headerHolder.view.setLayoutParams(lp);
    }

    private boolean canPull() {
        // canScrollVertically(-1) is false only when the list is at its very top, where a downward
        // drag cannot scroll it.
        return pullRefresh != null && !refreshing && !recyclerView.canScrollVertically(-1);
    }

    private void pull(float dy) {
        // The header is half the drag, clamped at 0. For example, a 300 px drag gives a 150 px
        // header; with a 180 px threshold, enable stays false.
        int height = Math.max(0, (int) (dy / 2));
        setHeaderHeight(height);
        boolean enable = height >= threshold;
        // The first move of a pull always reports, because pullEnable starts null; after that only
        // changes are reported.
        if (pullEnable == null || pullEnable != enable) {
            pullEnable = enable;
            pullRefresh.pullRefreshEnable(enable);
        }
    }

    private void release() {
        // The pull state is read and cleared before setRefresh, so the next gesture starts with no
        // pull state.
        boolean enable = pullEnable != null && pullEnable;
        pullEnable = null;
        if (enable) {
            setRefresh(true);
        } else if (!refreshing) {
            setHeaderHeight(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN only records the start point and is never intercepted, so taps and flings
                // still reach the rows.
                downY = ev.getY();
                pullEnable = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop && canPull()) {
                    pull(ev.getY() - downY);
                    // Returning true sends the rest of the gesture to onTouchEvent and a cancel to
                    // the RecyclerView.
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullEnable = null;
                // Consuming DOWN here keeps the rest of a gesture that no child took, such as one
                // starting over empty space below the rows.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once a pull has started, pullEnable is non-null, so later moves keep resizing
                // the header; dragging back up shrinks it to 0 and reports false.
                if (pullEnable != null || (ev.getY() - downY > touchSlop && canPull())) {
                    pull(ev.getY() - downY);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pullEnable != null) {
                    // Only a gesture that actually pulled is released; a plain tap leaves the
                    // header alone.
                    release();
                }
                return true;
        }
        // Other actions, such as a second pointer going down, get LinearLayout's default handling.
        return super.onTouchEvent(ev);
    }

    /**
     * The header's text. States: 6 pull to refresh, 3 release to refresh, 1 refreshing, 4 done
     * (then pullRefreshEnd follows after 0.5 s).
     */
    public class HeaderHolder {
        public static final int STATE_REFRESHING = 1;
        public static final int STATE_RELEASE = 3;
        public static final int STATE_DONE = 4;
        public static final int STATE_PULL = 6;

        private final TextView view;

        HeaderHolder(TextView view) {
            this.view = view;
        }

        public void setState(int state) {
            // Any other state value leaves the text unchanged.
            switch (state) {
                case STATE_REFRESHING:
                    view.setText("正在刷新...");
                    break;
                case STATE_RELEASE:
                    view.setText("松开立即刷新");
                    break;
                case STATE_DONE:
                    view.setText("刷新完成");
                    // removeCallbacks and postDelayed belong to the enclosing TRecyclerView,
                    // because HeaderHolder is an inner class. Repeated done states therefore give
                    // a single pullRefreshEnd, 500 ms after the last one.
                    removeCallbacks(refreshEnd);
                    postDelayed(refreshEnd, 500);
                    break;
                case STATE_PULL:
                    view.setText("下拉刷新");
                    break;
            }
        }
    }

    /**
     * The last row's text. States: 0 more to load, 1 loading, 2 the end (the first text given,
     * e.g. "总要有个结尾吧").
     */
    public class FooterHolder {
        public static final int STATE_NORMAL = 0;
        public static final int STATE_LOADING = 1;
        public static final int STATE_END = 2;

        /**
         * checkLoadMore reads this field directly, so STATE_END stops loading even while no footer
         * row is bound.
         */
        private int state;
        private String text = "上拉加载更多";
        /**
         * This is the most recently bound footer TextView; until a row binds, setState only stores
         * the text.
         */
        private TextView view;

        public void setState(int state, String... texts) {
            this.state = state;
            if (state == STATE_LOADING) {
                text = "正在加载...";
            } else if (state == STATE_END) {
                // texts is varargs, so setState(STATE_END) without a text uses the default end
                // text, and any extra texts are ignored.
                text = texts.length > 0 ? texts[0] : "没有更多了";
            } else {
                text = "上拉加载更多";
            }
            if (view != null) {
                view.setText(text);
            }
        }

        private void bind(TextView view) {
            this.view = view;
            // Binding applies the latest stored text, so a state set before the footer row existed
            // still shows.
            view.setText(text);
        }
    }

    private class WrapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final RecyclerView.Adapter inner;

        WrapAdapter(RecyclerView.Adapter inner) {
            this.inner = inner;
            // Changes in the inner adapter reach the RecyclerView through this observer, which
            // re-sends full and range-change notifications from the wrapper.
            inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The +1 is the footer, so an empty inner adapter still shows one row: the footer at
            // position 0.
            return inner.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // The footer sits at index inner.getItemCount(), after every caller row; for example,
            // with 5 rows it is at position 5.
            return position == inner.getItemCount() ? TYPE_FOOTER : inner.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                TextView tv = newText(parent.getContext());
                tv.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT));
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass holds the
                // footer view.
                return new RecyclerView.ViewHolder(tv) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder.getItemViewType() == TYPE_FOOTER) {
                // Each bind hands the new TextView to the single footerHolder, so setState updates
                // the footer row bound most recently.
                footerHolder.bind((TextView) holder.itemView);
            } else {
                // Positions below the footer index equal the inner adapter's own positions, so
                // they pass through unchanged.
                inner.onBindViewHolder(holder, position);
            }
        }
    }
}
