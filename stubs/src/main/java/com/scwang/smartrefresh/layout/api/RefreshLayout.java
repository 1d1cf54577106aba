/*
 * Stand-in for com.scwang.smartrefresh.layout.api.RefreshLayout (SmartRefreshLayout 1.0.x, not
 * served): the layout as its header and listeners see it.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Ends a running refresh: the header shows its finish, then the layout closes. */
    RefreshLayout finishRefresh();

    RefreshLayout setEnableRefresh(boolean enable);

    /** Opens the header and refreshes as a pull would; false if refresh is off or one runs. */
    boolean autoRefresh();
}
