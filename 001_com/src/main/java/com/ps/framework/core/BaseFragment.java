/*
 * Fragment base that mirrors the activity base: the first resume only sets resumedOnce, and later
 * resumes call onResumedAgain, while destruction cancels queued requests tagged with this
 * fragment. The resume, pause, view-created, hidden and user-visible callbacks each report to
 * FragmentTrackHelper after calling the superclass.
 */
package com.ps.framework.core;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;
import com.ps.framework.network.RequestManager;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 基本的Fragment
 *
 */
public class BaseFragment extends Fragment {

	/**
	 * 监测页面是否已经resume，没有不会调用onResumedAgain()
	 */
	public boolean resumedOnce = false;

	public void onResumedAgain() {
	}

    @Override
    @SensorsDataInstrumented
    public void onResume() {
		super.onResume();
		if (!resumedOnce) {
			resumedOnce = true;
		} else {
			onResumedAgain();
		}
		// Tracking runs after the resume flag update on every resume, including the first.
		FragmentTrackHelper.trackFragmentResume(this);
	}
    @Override
	public void onDestroy() {
		//取消 HTTP 请求队列
		RequestQueue queue = RequestManager.getInstance(getActivity()).requestQueue;
		if (queue != null) {
			queue.cancelAll(this);
		}
		super.onDestroy();
    }

	@Override
	@SensorsDataInstrumented
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}

	@Override
	@SensorsDataInstrumented
	public void onHiddenChanged(boolean isHidden) {
		super.onHiddenChanged(isHidden);
		FragmentTrackHelper.trackOnHiddenChanged(this, isHidden);
	}

	@Override
	@SensorsDataInstrumented
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		FragmentTrackHelper.onFragmentViewCreated(this,view, savedInstanceState);

	}

	@Override
	@SensorsDataInstrumented
	public final void onPause() {
		super.onPause();
		FragmentTrackHelper.trackFragmentPause(this);
	}

}
