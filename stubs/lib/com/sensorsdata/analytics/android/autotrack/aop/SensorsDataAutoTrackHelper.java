// Stand-in for SensorsData Analytics (com.sensorsdata.analytics.android, not served here): the members the
// app calls. It sends nothing anywhere; events are kept in memory and written to logcat when logging is on.
package com.sensorsdata.analytics.android.autotrack.aop;

import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioGroup;

/** Click tracking calls that the autotrack plug-in inserts: nothing is recorded by this stand-in. */
public final class SensorsDataAutoTrackHelper {
    private SensorsDataAutoTrackHelper() {}

    public static void trackViewOnClick(View view) {
    }

    public static void trackDialog(DialogInterface dialogInterface, int whichButton) {
    }

    public static void trackRadioGroup(RadioGroup view, int checkedId) {
    }

    public static void trackTabLayoutSelected(Object object, Object tab) {
    }
}
