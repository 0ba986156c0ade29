/*
 * A one-argument Kotlin function object that handles a click on the login guide's login control.
 * It logs the click under the input's source, then returns RESULT_OK with Result.LOGIN under the
 * "result" extra and closes the activity. The input's mode and source are read again on each
 * click.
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

public final class LoginGuideLoginClick extends Lambda implements Function1 {
    /**
     * Supplies the mode flag and the source that tag every click log.
     */
    public final LoginGuideActivity.Input input;
    public final LoginGuideActivity activity;

    public LoginGuideLoginClick(LoginGuideActivity.Input input, LoginGuideActivity loginGuideActivity) {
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
        // Same normal or forced click log choice as the back handler, with the "login" label.
        if (flag) {
            EventLogger.INSTANCE.logEvent(new LoginGuideClickLog(source, "login"));
        } else {
            EventLogger.INSTANCE.logEvent(new LoginGuideForceClickLog(source, "login"));
        }
        // The result must be set before finish(), or the caller never receives it.
        this.activity.setResult(Activity.RESULT_OK, new Intent().putExtra("result", LoginGuideActivity.Result.LOGIN));
        this.activity.finish();
        return Unit.INSTANCE;
    }
}
