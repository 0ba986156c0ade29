// Stand-in for SensorsData Analytics (com.sensorsdata.analytics.android, not served here): the members the
// app calls. It sends nothing anywhere; events are kept in memory and written to logcat when logging is on.
package com.sensorsdata.analytics.android.autotrack.aop;

import android.os.Bundle;
import android.view.View;

/** Fragment page-view tracking calls that the autotrack plug-in inserts: nothing is recorded by this stand-in. */
public final class FragmentTrackHelper {
    private FragmentTrackHelper() {}

    public static void onFragmentViewCreated(Object object, View rootView, Bundle bundle) {
    }

    public static void trackFragmentResume(Object object) {
    }

    public static void trackFragmentPause(Object object) {
    }

    public static void trackFragmentSetUserVisibleHint(Object object, boolean isVisibleToUser) {
    }

    public static void trackOnHiddenChanged(Object object, boolean hidden) {
    }
}
