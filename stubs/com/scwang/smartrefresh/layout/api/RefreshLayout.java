// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served): the layout as seen by a listener.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** Ends the refresh animation. */
    RefreshLayout finishRefresh();
}
