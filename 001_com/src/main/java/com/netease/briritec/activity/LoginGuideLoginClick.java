package com.netease.briritec.activity;

import android.content.Intent;
import android.view.View;

import fb.l_2;
import gb.j_2;
import gb.k_2;
import ra.t_2;
import t7.a_2;
import t7.c_2;

public final class LoginGuideLoginClick extends k_2 implements l_2 {
    public final LoginGuideActivity.Input input;
    public final LoginGuideActivity this$0;

    public LoginGuideLoginClick(LoginGuideActivity.Input input, LoginGuideActivity loginGuideActivity) {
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
        // Same a_2 or c_2 choice as the back handler, with the "login" label.
        if (flag) {
            c.g0_2.t1(new a_2(source, "login", 3));
        } else {
            c.g0_2.t1(new c_2(source, "login", 3));
        }
        // -1 is Activity.RESULT_OK. The result must be set before finish(), or the caller never
        // receives it.
        this.this$0.setResult(-1, new Intent().putExtra("result", LoginGuideActivity.b_2.LOGIN));
        this.this$0.finish();
        return t_2.a;
    }
}
