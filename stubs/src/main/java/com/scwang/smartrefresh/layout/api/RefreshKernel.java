/*
 * Stand-in for com.scwang.smartrefresh.layout.api.RefreshKernel (SmartRefreshLayout 1.0.x, not
 * served): handed to the header in onInitialized; the app's header calls nothing on it.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
