// Stand-in for the SmartRefreshLayout library: the refresh layout interface the app talks to.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    /**
     * The library's methods return RefreshLayout for chaining; here they return void.
     */
    void setOnRefreshListener(OnRefreshListener listener);

    void setOnLoadMoreListener(OnLoadMoreListener listener);

    /** Ends the pull-down indicator after delayed ms. */
    void finishRefresh(int delayed);

    /** Ends the pull-up (load more) state after delayed ms. */
    void finishLoadMore(int delayed);
}
