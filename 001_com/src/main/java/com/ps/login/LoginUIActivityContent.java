/*
 * Serves as the two-argument composable body set by LoginUIActivity. It renders LoginTheme with
 * the value from content.y() and a LoginUIActivityScreen bound to the activity, unless the early
 * return skips the work.
 */
package com.ps.login;

import i0.e0_2;
import i0.e0_2$b;
import i0.i_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import loginconfig.LoginUIConfig;

import logintheme.LoginThemeKt;

public final class LoginUIActivityContent extends Lambda implements Function2 {

    public final re.a_2<LoginUIConfig> content;
    public final LoginUIActivity activity;

    public LoginUIActivityContent(re.a_2<LoginUIConfig> content, LoginUIActivity activity) {
        super(2);
        this.content = content;
        this.activity = activity;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // Skip recomposition when the composer reports nothing changed.
        if ((((Number) obj2).intValue() & 11) == 2 && ((i_2) obj).u()) {
            ((i_2) obj).x();
            return Unit.INSTANCE;
        }
        e0_2$b runtimeMarker = e0_2.a_5;
        // The screen lambda is wrapped with the same composer and handed to LoginTheme as its
        // content.
        LoginThemeKt.LoginTheme(this.content.y(), false, p0.b_2.b((i_2) obj, 182051540, new LoginUIActivityScreen(this.activity)), (i_2) obj, 392, 2);
        return Unit.INSTANCE;
    }


}
