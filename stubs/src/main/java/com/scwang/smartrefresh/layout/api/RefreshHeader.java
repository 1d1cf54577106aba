/*
 * Stand-in for com.scwang.smartrefresh.layout.api.RefreshHeader (SmartRefreshLayout 1.0.x, not
 * served): the callbacks SmartRefreshLayout makes on its header view.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshHeader {

    /** The view the layout places above its content. */
    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    /** Called once the header has been measured: its height and how far it can be dragged beyond. */
    void onInitialized(RefreshKernel kernel, int height, int maxDragHeight);

    boolean isSupportHorizontalDrag();

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    /** While the finger pulls: offset in px, percent = offset / headerHeight. */
    void onPullingDown(float percent, int offset, int headerHeight, int extendHeight);

    /** While the layout moves on its own (release, open, close). */
    void onReleasing(float percent, int offset, int headerHeight, int extendHeight);

    /** The refresh has started and the header stays open. */
    void onStartAnimator(RefreshLayout layout, int headerHeight, int extendHeight);

    /** The refresh has ended; returns how many ms the layout waits before closing. */
    int onFinish(RefreshLayout layout, boolean success);

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
