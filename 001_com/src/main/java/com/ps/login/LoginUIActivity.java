package com.ps.login;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.compose.ui.platform.ComposeView;
import androidx.lifecycle.v0_2;
import androidx.lifecycle.w0_2;
import androidx.savedstate.ViewTreeSavedStateRegistryOwner;

import loginstate.LoginUIHolder;

/**
 * Hosts the login screen. Its config and callback live in static fields of LoginUIHolder rather
 * than in the intent.
 */
public final class LoginUIActivity extends ComponentActivity {

    public boolean stateSaved = false;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        re.a_2 configProvider = LoginUIHolder.configProvider;
        // With no config provider there is nothing to show, so the activity closes at once. This
        // happens, for example, when the static fields were lost or already cleared.
        if (configProvider == null) {
            finish();
            return;
        }
        p0.a_2 content = p0.b_2.c(-1915390151, new LoginUIActivityContent(configProvider, this), true);
        ViewGroup.LayoutParams layoutParams = d.c_2.a;
        View childAt = ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        ComposeView composeView = childAt instanceof ComposeView ? (ComposeView) childAt : null;
        // Reuses a ComposeView already present under the content root instead of adding a second
        // one.
        if (composeView != null) {
            composeView.setParentCompositionContext(null);
            composeView.setContent(content);
            return;
        }
        ComposeView composeViewB = new ComposeView(this);
        composeViewB.setParentCompositionContext(null);
        composeViewB.setContent(content);
        // Each decor-view owner is set only when none is already registered, so an existing owner
        // is never replaced.
        View decorView = getWindow().getDecorView();
        if (v0_2.a(decorView) == null) {
            v0_2.b(decorView, this);
        }
        if (w0_2.a(decorView) == null) {
            w0_2.b(decorView, this);
        }
        if (ViewTreeSavedStateRegistryOwner.get(decorView) == null) {
            ViewTreeSavedStateRegistryOwner.set(decorView, this);
        }
        // Runs after the owners are attached to the decor view, so the composition can find them
        // when the content view is set.
        setContentView(composeViewB, d.c_2.a);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once state has been saved, the activity may be recreated and would need the holder's
        // config and callback again. They are cleared only on a final destroy.
        if (!this.stateSaved) {
            LoginUIHolder.configProvider = null;
            LoginUIHolder.callback = null;
        }
    }

    @Override // android.app.Activity
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        this.stateSaved = true;
    }

}
