package com.talretra.wwh.lawfirm.view.trecleview.listener;

/**
 * Load-more callback of TRecyclerView.
 */
public interface IPushRefresh {
    /**
     * The list was scrolled to its end; called again only after setLoadMore(false).
     */
    void loadMore();
}
