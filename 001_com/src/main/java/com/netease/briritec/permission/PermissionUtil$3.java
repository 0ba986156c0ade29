/*
 * Dialog button listener in the permission package whose onClick carries the analytics SDK's
 * instrumentation annotation.
 */
package com.netease.briritec.permission;

import android.content.DialogInterface;

import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class PermissionUtil$3 implements DialogInterface.OnClickListener {
	@Override
	@SensorsDataInstrumented
    public final void onClick(DialogInterface dialog, int which) {
        throw null;
    }
}
