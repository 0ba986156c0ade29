/*
 * Activity base that treats the first resume differently from later ones and calls onResumedAgain
 * only on the later ones. On destroy it cancels requests in the shared queue that are tagged with
 * this activity.
 */
package com.ps.framework.core;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.ps.framework.network.RequestManager;

/**
 * 基本的Activity
 *
 */
public class BaseActivity extends AppCompatActivity {

	/**
	 * 监测页面是否已经resume，没有不会调用onResumedAgain()
	 */
	public boolean resumedOnce = false;

	/**
	 * 当activity呈现出现
	 */
	public void onResumedAgain() {

	}

    /**
     * onResume调用时调用
     */
    @Override
	public void onResume() {
		super.onResume();
		// The first resume only sets the flag, so onResumedAgain runs from the second resume
		// onward.
		if (!resumedOnce) {
			resumedOnce = true;
		} else {
			onResumedAgain();
		}
	}

    /**
     * activity销毁时
     */
    @Override
    public void onDestroy() {
        //取消 HTTP 请求队列
        RequestQueue queue = RequestManager.getInstance(this).requestQueue;
        if (queue != null) {
            // cancelAll matches requests by tag, so only requests tagged with this activity are
            // dropped.
            queue.cancelAll(this);
        }
        super.onDestroy();
    }

}
