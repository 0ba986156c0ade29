/*
 * Receives an activity result as a plain Object and casts it to ActivityResult, which throws
 * ClassCastException for any other type; nothing further is done with the result.
 */
package com.netease.briritec.activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class ActivityResultListener implements ActivityResultCallback {
    @Override
    public final void onActivityResult(Object object) {
        ActivityResult activityResult = (ActivityResult) object;
    }
}
