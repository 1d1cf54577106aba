/*
 * Stand-in for com.scwang.smartrefresh.layout.constant.RefreshState (SmartRefreshLayout 1.0.x,
 * not served): the header states the layout goes through on a pull.
 */
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    RefreshFinish
}
