/*
 * A one-argument Kotlin function object that handles a click on the login guide's skip control. It
 * logs the click under the input's source, then returns RESULT_OK with Result.GUEST under the
 * "result" extra and finishes the activity, in that order.
 */
package com.netease.briritec.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import com.netease.briritec.log.LoginGuideClickLog;
import com.netease.briritec.log.LoginGuideForceClickLog;
import com.netease.briritec.logger.EventLogger;

public final class LoginGuideSkipLoginClick extends Lambda implements Function1 {
    public final LoginGuideActivity.Input input;
    public final LoginGuideActivity activity;

    public LoginGuideSkipLoginClick(LoginGuideActivity.Input input, LoginGuideActivity loginGuideActivity) {
        super(1);
        this.input = input;
        this.activity = loginGuideActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        View view = (View) obj;
        // Throws on a null view before the log or the result is produced.
        Intrinsics.checkNotNullParameter(view, "it");
        boolean flag = this.input.isNormalMode();
        String source = this.input.getSource();
        // Same normal or forced click log choice, with the "skip_login" label.
        if (flag) {
            EventLogger.INSTANCE.logEvent(new LoginGuideClickLog(source, "skip_login"));
        } else {
            EventLogger.INSTANCE.logEvent(new LoginGuideForceClickLog(source, "skip_login"));
        }
        // RESULT_OK is used here as well, so a caller must read the Result.GUEST extra to tell a
        // skip from a login.
        this.activity.setResult(Activity.RESULT_OK, new Intent().putExtra("result", LoginGuideActivity.Result.GUEST));
        this.activity.finish();
        return Unit.INSTANCE;
    }
}
