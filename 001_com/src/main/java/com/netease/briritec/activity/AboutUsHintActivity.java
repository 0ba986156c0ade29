/*
 * Builds a hint screen from a layout with a button, a title and a message, then fills the texts
 * from the launching intent. onCreate looks up the three child views in a fixed order, wraps them
 * in the binding, sets the layout's root as the content, attaches the button's click handler and
 * copies the "title" and "message" extras into the text views. A missing view ends in a
 * NullPointerException naming that view, and a missing extra ends in an IllegalArgumentException.
 */
package com.netease.briritec.activity;

import kotlin.jvm.internal.Intrinsics;

import com.netease.briritec.databinding.AboutUsHintBinding;

import androidx.viewbinding.ViewBindings;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.briritec.utils.ViewClicksKt;

import com.netease.briritec.R;
import com.netease.filmlytv.core.FilmlyActivity;

public final class AboutUsHintActivity extends FilmlyActivity {

    public static final int DEFAULT_STATE;

    /**
     * Stays null until onCreate has found all three views, and each later read checks it and
     * throws if it is still unset.
     */
    public AboutUsHintBinding binding;

    static {
        // Assigned here in the static initializer rather than where it is declared.
        DEFAULT_STATE = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated with no parent and without attaching, so it can be handed to
        // setContentView, and its root must be a FrameLayout for the cast further down.
        View inflate = getLayoutInflater().inflate(R.layout.activity_about_us_hint, null, false);
        // missingViewId is updated before each lookup so that it always names the view
        // currently being searched for.
        int missingViewId = R.id.button;
        // Views are looked up in the order button, message, title, and the first one that is not
        // found skips straight to the exception at the end.
        Button button = (Button) ViewBindings.findChildViewById(inflate, R.id.button);
        if (button != null) {
            missingViewId = R.id.message;
            TextView textView = (TextView) ViewBindings.findChildViewById(inflate, R.id.message);
            if (textView != null) {
                missingViewId = R.id.title;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(inflate, R.id.title);
                if (textView2 != null) {
                    FrameLayout frameLayout = (FrameLayout) inflate;
                    this.binding = new AboutUsHintBinding(frameLayout, button, textView, textView2);
                    setContentView(frameLayout);
                    AboutUsHintBinding aboutUsHintBinding = this.binding;
                    if (aboutUsHintBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    ViewClicksKt.setClickListener(aboutUsHintBinding.button, true, new ClickHandler(1, this));
                    AboutUsHintBinding aboutUsHintBinding2 = this.binding;
                    if (aboutUsHintBinding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    TextView textView3 = aboutUsHintBinding2.title;
                    // The title is set before the message extra is read, so a missing message
                    // fails only after the title text has been filled in.
                    String stringExtra = getIntent().getStringExtra("title");
                    if (stringExtra != null) {
                        textView3.setText(stringExtra);
                        AboutUsHintBinding aboutUsHintBinding3 = this.binding;
                        if (aboutUsHintBinding3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        TextView textView4 = aboutUsHintBinding3.message;
                        String stringExtra2 = getIntent().getStringExtra("message");
                        if (stringExtra2 != null) {
                            textView4.setText(stringExtra2);
                            // This return is the only normal way out of onCreate, and every other
                            // path throws.
                            return;
                        }
                        throw new IllegalArgumentException("Required value was null.");
                    }
                    throw new IllegalArgumentException("Required value was null.");
                }
            }
        }
        // Reached only when a required child view is missing; missingViewId then holds the ID of
        // the first lookup that failed, so the message names that view.
        String resourceName = inflate.getResources().getResourceName(missingViewId);
        // For example, if the message view is absent, missingViewId is R.id.message and the
        // message ends with that resource's full "package:id/message" name.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
