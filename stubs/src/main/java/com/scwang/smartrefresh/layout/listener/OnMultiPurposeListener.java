/*
 * Stand-in for com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener
 * (SmartRefreshLayout 1.0.x, not served): the header-move callbacks the app uses.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public interface OnMultiPurposeListener {

    /** The finger pulls the header: offset in px. */
    void onHeaderPulling(RefreshHeader header, float percent, int offset, int headerHeight, int maxDragHeight);

    /** The header moves on its own after release (to the refresh position or closed). */
    void onHeaderReleasing(RefreshHeader header, float percent, int offset, int headerHeight, int maxDragHeight);
}
