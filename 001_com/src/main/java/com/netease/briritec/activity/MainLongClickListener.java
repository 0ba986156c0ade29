/*
 * Consumes every long click by returning true and does nothing else.
 */
package com.netease.briritec.activity;

import android.view.View;

public final class MainLongClickListener implements View.OnLongClickListener {

    @Override
    public final boolean onLongClick(View view) {
        return true;
    }
}
