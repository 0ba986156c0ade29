/*
 * Activity result callback that casts the result to ActivityResult and takes no other action on
 * it.
 */
package com.netease.briritec.fragment;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class MediaLibraryResultCallback implements ActivityResultCallback {
    @Override
    public final void onActivityResult(Object obj) {
        ActivityResult result = (ActivityResult) obj;
    }
}
