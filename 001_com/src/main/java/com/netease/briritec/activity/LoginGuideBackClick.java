package com.netease.briritec.activity;

import android.view.View;

import fb.l_2;
import gb.j_2;
import gb.k_2;
import ra.t_2;
import t7.a_2;
import t7.c_2;

public final class LoginGuideBackClick extends k_2 implements l_2 {
    public final LoginGuideActivity.Input input;
    public final LoginGuideActivity this$0;

    public LoginGuideBackClick(LoginGuideActivity.Input input, LoginGuideActivity loginGuideActivity) {
        super(1);
        this.input = input;
        this.this$0 = loginGuideActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        View view = (View) obj;
        j_2.f(view, "it");
        boolean flag = this.input.a;
        String source = this.input.c;
        // input.a picks a_2 or c_2; both take the same source and the "back" label.
        if (flag) {
            c.g0_2.t1(new a_2(source, "back", 3));
        } else {
            c.g0_2.t1(new c_2(source, "back", 3));
        }
        // No result is set here, unlike the login and skip handlers.
        this.this$0.getOnBackPressedDispatcher().c();
        return t_2.a;
    }
}
