package com.telvetia.viewcmd;

import android.view.View;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

/**
 * The gestures that voice commands run on scrolling views (the *Task runnables post them on the
 * view). For the page gestures a page is the view's own height or width; int values are pixels.
 */
public class GestureUtils {

    // ScrollView: 0 page up, 1 page down, 2 top, other bottom.
    public static void scrollViewAction0(ScrollView v) { v.smoothScrollBy(0, -v.getHeight()); }
    public static void scrollViewAction1(ScrollView v) { v.smoothScrollBy(0, v.getHeight()); }
    public static void scrollViewAction2(ScrollView v) { v.fullScroll(View.FOCUS_UP); }
    public static void scrollViewActionDefault(ScrollView v) { v.fullScroll(View.FOCUS_DOWN); }

    // ScrollView by a distance: 0 up, 1 down, 2 smooth to y, other jump to y.
    public static void scrollViewIntAction0(ScrollView v, int value) { v.smoothScrollBy(0, -value); }
    public static void scrollViewIntAction1(ScrollView v, int value) { v.smoothScrollBy(0, value); }
    public static void scrollViewIntAction2(ScrollView v, int value) { v.smoothScrollTo(0, value); }
    public static void scrollViewIntActionDefault(ScrollView v, int value) { v.scrollTo(0, value); }

    // HorizontalScrollView: 0 page left, 1 page right, 2 start, other end.
    public static void horizontalScrollAction0(HorizontalScrollView v) { v.smoothScrollBy(-v.getWidth(), 0); }
    public static void horizontalScrollAction1(HorizontalScrollView v) { v.smoothScrollBy(v.getWidth(), 0); }
    public static void horizontalScrollAction2(HorizontalScrollView v) { v.fullScroll(View.FOCUS_LEFT); }
    public static void horizontalScrollActionDefault(HorizontalScrollView v) { v.fullScroll(View.FOCUS_RIGHT); }

    public static void horizontalScrollIntAction0(HorizontalScrollView v, int value) { v.smoothScrollBy(-value, 0); }
    public static void horizontalScrollIntAction1(HorizontalScrollView v, int value) { v.smoothScrollBy(value, 0); }
    public static void horizontalScrollIntAction2(HorizontalScrollView v, int value) { v.smoothScrollTo(value, 0); }
    public static void horizontalScrollIntActionDefault(HorizontalScrollView v, int value) { v.scrollTo(value, 0); }

    // ViewPager: 0 smooth to position, 1 previous, 2 next, other jump to position.
    public static void viewPagerAction0(ViewPager p, int position) { p.setCurrentItem(position, true); }
    public static void viewPagerAction1(ViewPager p, int position) { p.setCurrentItem(Math.max(0, p.getCurrentItem() - 1), true); }
    public static void viewPagerAction2(ViewPager p, int position) { p.setCurrentItem(p.getCurrentItem() + 1, true); }
    public static void viewPagerActionDefault(ViewPager p, int position) { p.setCurrentItem(position, false); }

    // ViewPager2: 0 smooth to position, 1 previous, 2 next, 3 first, 4 last, 5 jump to position,
    // 6 move by position pages, other jump to position.
    public static void viewPager2Action0(ViewPager2 p, int position) { p.setCurrentItem(position, true); }
    public static void viewPager2Action1(ViewPager2 p, int position) { p.setCurrentItem(Math.max(0, p.getCurrentItem() - 1), true); }
    public static void viewPager2Action2(ViewPager2 p, int position) { p.setCurrentItem(Math.min(pageCount(p) - 1, p.getCurrentItem() + 1), true); }
    public static void viewPager2Action3(ViewPager2 p, int position) { p.setCurrentItem(0, true); }
    public static void viewPager2Action4(ViewPager2 p, int position) { p.setCurrentItem(Math.max(0, pageCount(p) - 1), true); }
    public static void viewPager2Action5(ViewPager2 p, int position) { p.setCurrentItem(position, false); }
    public static void viewPager2Action6(ViewPager2 p, int position) { p.setCurrentItem(Math.max(0, p.getCurrentItem() + position), true); }
    public static void viewPager2ActionDefault(ViewPager2 p, int position) { p.setCurrentItem(position, false); }

    private static int pageCount(ViewPager2 p) {
        RecyclerView.Adapter<?> adapter = p.getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    // WebView: 0 page up, other page down.
    public static void webViewAction0(WebView v) { v.pageUp(false); }
    public static void webViewActionDefault(WebView v) { v.pageDown(false); }

    public static void webViewIntAction0(WebView v, int value) { v.scrollBy(0, -value); }
    public static void webViewIntAction1(WebView v, int value) { v.scrollBy(0, value); }
    public static void webViewIntAction2(WebView v, int value) { v.scrollBy(-value, 0); }
    public static void webViewIntActionDefault(WebView v, int value) { v.scrollBy(value, 0); }

    public static void webViewIntPairAction0(WebView v, int x, int y) { v.scrollTo(x, y); }
    public static void webViewIntPairActionDefault(WebView v, int x, int y) { v.scrollBy(x, y); }

    // RecyclerView, in the order of ScrollRecyclerRunnable's kinds 1..6 and its default.
    /** Smooth scroll to an adapter position. */
    public static void P(RecyclerView v, int position) { v.smoothScrollToPosition(position); }
    /** Up by a distance. */
    public static void T(RecyclerView v, int distance) { v.smoothScrollBy(0, -distance); }
    /** Down by a distance. */
    public static void a(RecyclerView v, int distance) { v.smoothScrollBy(0, distance); }
    /** Left by a distance. */
    public static void N(RecyclerView v, int distance) { v.smoothScrollBy(-distance, 0); }
    /** Right by a distance. */
    public static void c(RecyclerView v, int distance) { v.smoothScrollBy(distance, 0); }
    /** Jump to an adapter position. */
    public static void p(RecyclerView v, int position) { v.scrollToPosition(position); }
    /** Jump to the last item. */
    public static void C(RecyclerView v, int position) {
        RecyclerView.Adapter<?> adapter = v.getAdapter();
        if (adapter != null && adapter.getItemCount() > 0) {
            v.scrollToPosition(adapter.getItemCount() - 1);
        }
    }
}
