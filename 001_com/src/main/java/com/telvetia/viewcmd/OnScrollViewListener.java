/*
 * Callback for a scroll view to report that scrolling stopped or that it left its window.
 */
package com.telvetia.viewcmd;

public interface OnScrollViewListener {
    // 停止滚动
    void onScrollStop();

    void onDetachedFromWindow();
}
