package com.netease.briritec.widget;

import android.view.View;

import androidx.customview.widget.ViewDragHelper;

/**
 * Drag rules of a {@link SourceListMenuLayout}: while the layout is draggable, its child 1 (the
 * row) slides left by up to {@code menuWidth} to uncover child 0 (the menu) and settles open or
 * closed when released; an open row takes no clicks until it is closed again.
 */
final class DragCallback extends ViewDragHelper.Callback {
    private final SourceListMenuLayout layout;

    DragCallback(SourceListMenuLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean tryCaptureView(View child, int pointerId) {
        boolean capture = layout.draggable && child == layout.getChildAt(1);
        // The layout keeps the touch stream only while a row is being dragged.
        layout.touchConsumed = capture;
        return capture;
    }

    @Override
    public int getViewHorizontalDragRange(View child) {
        return layout.menuWidth;
    }

    @Override
    public int clampViewPositionHorizontal(View child, int left, int dx) {
        int closed = layout.getPaddingLeft();
        return Math.max(closed - layout.menuWidth, Math.min(left, closed));
    }

    @Override
    public int clampViewPositionVertical(View child, int top, int dy) {
        return child.getTop();
    }

    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {
        int closed = layout.getPaddingLeft();
        boolean open = xvel < 0 || (xvel == 0 && releasedChild.getLeft() < closed - layout.menuWidth / 2);
        if (layout.dragHelper.settleCapturedViewAt(open ? closed - layout.menuWidth : closed, releasedChild.getTop())) {
            layout.postInvalidate();
        }
        releasedChild.setEnabled(!open);
    }
}
