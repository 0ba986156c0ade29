/*
 * Function0 that installs a given LayoutTransition on a ViewGroup when invoked and returns Unit.
 * Both values of kind do the same thing. A null ViewGroup is skipped, and the transition is passed
 * to setLayoutTransition exactly as it was given, null included.
 */
package com.netease.briritec.activity;

import android.animation.LayoutTransition;
import android.view.ViewGroup;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LayoutTransitionSetter implements Function0 {
    public final int kind;
    public final ViewGroup viewGroup;
    public final LayoutTransition layoutTransition;

    public LayoutTransitionSetter(ViewGroup viewGroup, LayoutTransition layoutTransition, int kind) {
        this.kind = kind;
        this.viewGroup = viewGroup;
        this.layoutTransition = layoutTransition;
    }

    @Override
    public final Object invoke() {
        ViewGroup viewGroup = this.viewGroup;
        LayoutTransition layoutTransition = this.layoutTransition;
        switch (this.kind) {
            case 0: {
                // The null check turns the call into a no-op when no ViewGroup was given, and
                // invoke still returns Unit.
                if (viewGroup != null) {
                    viewGroup.setLayoutTransition(layoutTransition);
                }
                return Unit.INSTANCE;
            }
            default: {
                if (viewGroup != null) {
                    viewGroup.setLayoutTransition(layoutTransition);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
