/*
 * Routes activity results for the new-source screen by mode. Modes 0 and 1 take an
 * AuthActivity.Result and mode 2 a Boolean; any other mode ignores the result and tries again to
 * add external storage. Auth failures go to the companion's showAuthFailure and successes to
 * handleAddResult.
 */
package com.netease.briritec.activity;

import androidx.activity.result.ActivityResultCallback;

import com.netease.briritec.utils.ToastUtil;

public final class NewSourceResultCallback implements ActivityResultCallback {

    public final int mode;
    public final NewSourceActivity activity;

    /**
     * The int argument is the mode, which also decides the type onActivityResult casts obj to.
     */
    public NewSourceResultCallback(NewSourceActivity newSourceActivity, int i) {
        this.mode = i;
        this.activity = newSourceActivity;
    }

    @Override
    public final void onActivityResult(Object obj) {
        NewSourceActivity newSourceActivity = this.activity;
        switch (this.mode) {
            case 0:
                AuthActivity.Result result = (AuthActivity.Result) obj;
                NewSourceActivity.Companion companion = NewSourceActivity.Companion;
                // A failure that asks to finish the page closes the screen and shows no failure
                // message.
                if (result instanceof AuthActivity.Result.Failure) {
                    AuthActivity.Result.Failure failure = (AuthActivity.Result.Failure) result;
                    if (failure.finishPage) {
                        newSourceActivity.finish();
                        return;
                    } else {
                        // The failure's type, code and message and the screen's
                        // fromAddPlatformSource flag are passed on unchanged.
                        NewSourceActivity.Companion.showAuthFailure(companion, failure.sourceType, failure.code, failure.message, newSourceActivity.fromAddPlatformSource);
                        return;
                    }
                }
                if (result instanceof AuthActivity.Result.Success) {
                    AuthActivity.Result.Success success = (AuthActivity.Result.Success) result;
                    // In this mode the autoScan and showResult flags come from the result itself.
                    newSourceActivity.handleAddResult(success.sourceType, success.sourceData, success.autoScan, success.showResult);
                    return;
                }
                // Results that are neither Failure nor Success are ignored.
                return;
            case 1:
                AuthActivity.Result result2 = (AuthActivity.Result) obj;
                // Unlike mode 0, a failure here never finishes the screen, even when finishPage is
                // set.
                if (result2 instanceof AuthActivity.Result.Failure) {
                    NewSourceActivity.Companion companion2 = NewSourceActivity.Companion;
                    AuthActivity.Result.Failure failure2 = (AuthActivity.Result.Failure) result2;
                    NewSourceActivity.Companion.showAuthFailure(companion2, failure2.sourceType, failure2.code, failure2.message, newSourceActivity.fromAddPlatformSource);
                    return;
                } else {
                    NewSourceActivity.Companion companion3 = NewSourceActivity.Companion;
                    if (result2 instanceof AuthActivity.Result.Success) {
                        AuthActivity.Result.Success success2 = (AuthActivity.Result.Success) result2;
                        // Both flags are passed as false, whatever the success carried.
                        newSourceActivity.handleAddResult(success2.sourceType, success2.sourceData, false, false);
                        return;
                    }
                    return;
                }
            case 2:
                // obj must be a non-null Boolean. True adds the external storage source; false
                // only shows a toast.
                Boolean bool = (Boolean) obj;
                NewSourceActivity.Companion companion4 = NewSourceActivity.Companion;
                if (bool.booleanValue()) {
                    newSourceActivity.addExternalStorageSource();
                    return;
                } else {
                    ToastUtil.INSTANCE.showResource(2131886485);
                    return;
                }
            default:
                // Calls the static form of tryAddExternalStorage with the activity as its
                // argument.
                NewSourceActivity.tryAddExternalStorage(newSourceActivity);
                return;
        }
    }
}
