/*
 * Lets the second child of each row slide under a ViewDragHelper and eases it back to the left
 * padding, with each animation frame driven through computeScroll. The helper gets a DragCallback
 * built on this layout, and every touch passes through the helper in both intercept and touch
 * handling. MenuInterceptListener sits on the RecyclerView, lets touches on a row's first child
 * through, and otherwise closes one other open row while consuming the touch.
 */
package com.netease.briritec.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import androidx.customview.widget.ViewDragHelper;


import com.netease.briritec.utils.ContextUtils;

/**
 * 播放资源列表的布局
 */
public final class SourceListMenuLayout extends FrameLayout {

    public final int menuWidth;

    public final ViewDragHelper dragHelper;

    /**
     * Returned unchanged from onTouchEvent, so it alone decides whether this layout claims the
     * touch stream after the helper has seen each event.
     */
    public boolean touchConsumed;

    /**
     * MenuInterceptListener only closes rows whose flag is true.
     */
    public boolean draggable;

    public SourceListMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        menuWidth = ContextUtils.INSTANCE.dpToPx(context, 78f);

        DragCallback dragCallback = new DragCallback(this);
        dragHelper = ViewDragHelper.create(this, dragCallback);
    }

    /**
     * Acts only when the helper is idle and a second child exists; smoothSlideViewTo returns false
     * when no movement is needed, so no redraw is posted then.
     */
    public void settleMenu() {
        // 0 means the drag helper is idle
        boolean ableToSettle = (dragHelper.getViewDragState() == 0);
        View menu = getChildAt(1);
        if (ableToSettle && (menu != null)) {

            // slide the child back to the left padding
            if (dragHelper.smoothSlideViewTo(menu, getPaddingLeft(), 0)) {
                // the settle animation continues through computeScroll
                postInvalidate();
            }
            // The child is re-enabled even when it was already at the padding and no slide began.
            menu = getChildAt(1);
            if (menu != null) {
                menu.setEnabled(true);
            }
        }
    }

    @Override
    public void computeScroll() {
        // Each posted redraw calls computeScroll again, stepping the slide frame by frame until
        // continueSettling returns false.
        if (dragHelper.continueSettling(true)) {
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = ChildHitTester.findChildUnder(this, ev);
        // Releasing over the second child starts the slide back, yet the event still reaches the
        // helper's intercept check below.
        if (target == getChildAt(1) && ev.getAction() == MotionEvent.ACTION_UP) {
            settleMenu();
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return touchConsumed;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public final static class ChildHitTester {
        public static View findChildUnder(ViewGroup parent, MotionEvent ev) {
            // Scans from the last child down so the topmost drawn child wins; bounds are
            // half-open, so with left 0 and right 100 an x of 100 misses. Returns null if no child
            // contains the point.
            for (int i = parent.getChildCount()-1; -1 < i; i--) {
                View child = parent.getChildAt(i);
                if ((ev.getX() >= child.getLeft()) &&
                    (ev.getX() < child.getRight()) &&
                    (ev.getY() >= child.getTop()) &&
                    (ev.getY() < child.getBottom())) {
                    return child;
                }
            }
            return null;
        }
    }

    public final static class MenuInterceptListener extends RecyclerView.SimpleOnItemTouchListener {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            // touches on the first child of a menu layout are not intercepted
            View target = ChildHitTester.findChildUnder(rv, e);
            if (target instanceof SourceListMenuLayout) {
                // Shifts the event into row-local coordinates for the inner hit test, then
                // restores it because the RecyclerView keeps using the same event.
                e.offsetLocation(-target.getLeft(), -target.getTop());
                View child = ChildHitTester.findChildUnder((ViewGroup) target, e);
                e.offsetLocation(target.getLeft(), target.getTop());
                if (((SourceListMenuLayout) target).getChildAt(0) == child) {
                    return false;
                }
            }

            // settle the first other open menu and consume the touch
            for (int i = 0; i < rv.getChildCount(); i++) {
                View child = rv.getChildAt(i);
                if (child == null) {
                    throw new IndexOutOfBoundsException();
                }
                if (child instanceof SourceListMenuLayout) {
                    if (child == target) {
                        continue;
                    }
                    SourceListMenuLayout top = (SourceListMenuLayout) child;
                    if (top.draggable) {
                        View menu = top.getChildAt(1);
                        // A row counts as open when its second child's left differs from the
                        // padding, e.g. padding 0 and left -50; consuming the touch stops it
                        // reaching the tapped row.
                        if ((menu != null) && (menu.getLeft() != top.getPaddingLeft())) {
                            top.settleMenu();
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }
}
