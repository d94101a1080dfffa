package com.talretra.wwh.lawfirm.view.trecleview.listener;

/**
 * Pull-to-refresh callbacks of TRecyclerView.
 */
public interface IPullRefresh {
    /**
     * The list was pulled past the threshold and released, or setRefresh(true) was called.
     */
    void pullRefresh();

    /**
     * While pulling: true once releasing would refresh, false below the threshold.
     */
    void pullRefreshEnable(boolean enable);

    /**
     * The header has shown its done state; the refresh can be closed with setRefresh(false).
     */
    void pullRefreshEnd();
}
