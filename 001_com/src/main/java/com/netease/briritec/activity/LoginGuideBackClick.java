/*
 * A one-argument Kotlin function object that handles a click on the login guide's back control. It
 * logs the click under the input's source and then passes the press to the activity's back
 * dispatcher rather than finishing the activity itself, so any registered back callbacks run
 * first.
 */
package com.netease.briritec.activity;

import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import com.netease.briritec.log.LoginGuideClickLog;
import com.netease.briritec.log.LoginGuideForceClickLog;
import com.netease.briritec.logger.EventLogger;

public final class LoginGuideBackClick extends Lambda implements Function1 {
    public final LoginGuideActivity.Input input;
    public final LoginGuideActivity activity;

    public LoginGuideBackClick(LoginGuideActivity.Input input, LoginGuideActivity loginGuideActivity) {
        super(1);
        this.input = input;
        this.activity = loginGuideActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        View view = (View) obj;
        // The Kotlin null check throws on a null view before anything is logged.
        Intrinsics.checkNotNullParameter(view, "it");
        boolean flag = this.input.isNormalMode();
        String source = this.input.getSource();
        // isNormalMode picks the normal or the forced click log; both take the same source and the "back" label.
        if (flag) {
            EventLogger.INSTANCE.logEvent(new LoginGuideClickLog(source, "back"));
        } else {
            EventLogger.INSTANCE.logEvent(new LoginGuideForceClickLog(source, "back"));
        }
        // Unlike the login and skip handlers, no result is set here.
        this.activity.getOnBackPressedDispatcher().onBackPressed();
        return Unit.INSTANCE;
    }
}
