/*
 * Debounces clicks. onClick forwards to the subclass's onDebouncedClick only when 800 ms of
 * elapsedRealtime have passed since the last accepted click. Every click, skipped or not, is
 * reported to the analytics auto-track helper.
 */
package com.ps.framework.view;

import android.os.SystemClock;
import android.view.View;

import androidx.annotation.NonNull;

import com.ps.framework.utils.DebugUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 防快速点击事件, 限制按钮在 800 毫秒内只能点击一次
 */
public abstract class OnViewClickListener implements View.OnClickListener {

    /**
     * Holds the time of the last accepted click. A skipped click leaves it unchanged: clicks at
     * 5000, 5500 and 5900 give accept, skip, then accept, because 5900 is 900 ms after 5000.
     */
    public long lastClickTime = 0L;

    @Override
    @SensorsDataInstrumented
    public final void onClick(@NonNull View view) {
        // 距上次点击不足 800 毫秒时跳过本次点击
        if (SystemClock.elapsedRealtime() - lastClickTime < 800L) {
            DebugUtils.log("No more than 800 milliseconds since last click, skip local click");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        onDebouncedClick(view);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 防抖动点击回调 对应 {@link #onClick(View v)}
     *
     * @param view {@link View}
     */
    public abstract void onDebouncedClick(@NonNull View view);
}
