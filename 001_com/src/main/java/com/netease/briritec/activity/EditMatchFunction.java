/*
 * Function0 whose result depends on kind: kind 0 builds a new LoadingDialog for EditMatchActivity
 * and returns it, and any other kind asks the activity to fetch related data and returns Unit.
 */
package com.netease.briritec.activity;

import com.netease.briritec.dialog.LoadingDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class EditMatchFunction implements Function0 {
    public final int kind;
    public final EditMatchActivity activity;

    public EditMatchFunction(EditMatchActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        EditMatchActivity editMatchActivity = this.activity;
        switch (this.kind) {
            case 0: {
                // Each invoke builds a new dialog instead of reusing an earlier one.
                return new LoadingDialog(editMatchActivity, null);
            }
            default: {
                editMatchActivity.fetchRelatedData();
                return Unit.INSTANCE;
            }
        }
    }
}
