/*
 * Shows the login screen as Compose content built from LoginUIHolder.configProvider, and finishes
 * at once if no provider is set. The provider and callback are shared static state. onDestroy
 * clears them unless onSaveInstanceState ran first, so they survive when the activity is being
 * recreated.
 */
package com.ps.login;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.compose.ui.platform.ComposeView;
import androidx.lifecycle.ViewTreeLifecycleOwner;
import androidx.lifecycle.ViewTreeViewModelStoreOwner;
import androidx.savedstate.ViewTreeSavedStateRegistryOwner;

import loginstate.LoginUIHolder;

public final class LoginUIActivity extends ComponentActivity {

    /**
     * Set to true by onSaveInstanceState and read by onDestroy.
     */
    public boolean stateSaved = false;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        re.a_2 configProvider = LoginUIHolder.configProvider;
        // Without a provider there is nothing to render, so the activity closes without setting
        // content.
        if (configProvider == null) {
            finish();
            return;
        }
        kotlin.jvm.functions.Function2 content = androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-1915390151, true, new LoginUIActivityContent(configProvider, this));
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // If the content frame already holds a ComposeView as its first child, only its content is
        // replaced.
        View childAt = ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        ComposeView composeView = childAt instanceof ComposeView ? (ComposeView) childAt : null;
        if (composeView != null) {
            composeView.setParentCompositionContext(null);
            composeView.setContent(content);
            return;
        }
        ComposeView composeViewB = new ComposeView(this);
        composeViewB.setParentCompositionContext(null);
        composeViewB.setContent(content);
        View decorView = getWindow().getDecorView();
        // A newly created ComposeView needs lifecycle, ViewModel-store and saved-state owners on
        // its view tree, so the activity fills in each one that is still missing on the decor
        // view.
        if (ViewTreeLifecycleOwner.get(decorView) == null) {
            ViewTreeLifecycleOwner.set(decorView, this);
        }
        if (ViewTreeViewModelStoreOwner.get(decorView) == null) {
            ViewTreeViewModelStoreOwner.set(decorView, this);
        }
        if (ViewTreeSavedStateRegistryOwner.get(decorView) == null) {
            ViewTreeSavedStateRegistryOwner.set(decorView, this);
        }
        setContentView(composeViewB, layoutParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When state was saved the activity is expected to be recreated, so the shared provider
        // and callback are kept for the new instance.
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
