/*
 * Shows a screen for one playback option, skip intro, and keeps its switch icon in step with the
 * shared AppSettings playback object. onCreate inflates the layout, checks each required child
 * view in turn and builds the binding. It then wires the toolbar action to back navigation and the
 * row click to a toggle that saves the setting and redraws the icon. updateSwitchIcon reads the
 * binding, so it can run only after onCreate has assigned it.
 */
package com.netease.briritec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.netease.briritec.R;
import com.netease.briritec.core.BaseActivity;
import com.ps.common.components.toolbar.PSToolbar;

import databinding.SettingSwitchBinding;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import settings.AppSettings;
import storage.SettingsStorage;
import com.netease.briritec.utils.ViewClicksKt;
import androidx.viewbinding.ViewBindings;

public final class PlaybackSettingActivity extends BaseActivity {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    public SettingSwitchBinding binding;

    /**
     * Chooses the drawable from the current skipIntro flag: the on icon when true, the dark off
     * icon when false. Throws if binding is still null, so calling it before onCreate builds the
     * binding fails.
     */
    public final void updateSwitchIcon() {
        SettingSwitchBinding currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ((ImageView) currentBinding.switchImage).setImageResource(AppSettings.INSTANCE.getPlayback().skipIntro ? R.drawable.ic_switch_on : R.drawable.ic_switch_off_dark);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Inflated with no parent and not attached, because the root view is handed to
        // setContentView once every child has been found.
        View inflate = getLayoutInflater().inflate(R.layout.activity_playback_setting, null, false);
        // missingId is overwritten just before each lookup, so when a lookup returns null it still
        // names the view that was absent. For example, if skip_intro_switch is missing, the chain
        // stops with missingId equal to skip_intro_switch.
        int missingId = R.id.divider;
        View divider = ViewBindings.findChildViewById(inflate, R.id.divider);
        if (divider != null) {
            missingId = R.id.skip_intro;
            ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(inflate, R.id.skip_intro);
            if (constraintLayout != null) {
                missingId = R.id.skip_intro_switch;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(inflate, R.id.skip_intro_switch);
                if (imageView != null) {
                    missingId = R.id.skip_intro_title;
                    TextView textView = (TextView) ViewBindings.findChildViewById(inflate, R.id.skip_intro_title);
                    if (textView != null) {
                        missingId = R.id.toolbar;
                        PSToolbar toolbar = (PSToolbar) ViewBindings.findChildViewById(inflate, R.id.toolbar);
                        if (toolbar != null) {
                            // The binding is assigned before setContentView and before
                            // updateSwitchIcon, which both depend on it being set.
                            this.binding = new SettingSwitchBinding((ConstraintLayout) inflate, divider, constraintLayout, imageView, textView, toolbar, 2);
                            setContentView(this.binding.getRoot());
                            SettingSwitchBinding currentBinding = this.binding;
                            if (currentBinding == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                            // Routes the toolbar action through the back-press dispatcher, so it
                            // behaves like the system back button, including any registered back
                            // callbacks.
                            final class BackClickAction extends Lambda implements Function0 {
                                public BackClickAction() {
                                    super(0);
                                }

                                @Override
                                public final Object invoke() {
                                    PlaybackSettingActivity.this.getOnBackPressedDispatcher().onBackPressed();
                                    return Unit.INSTANCE;
                                }
                            }
                            ((PSToolbar) currentBinding.toolbar).setOnActionClick(new BackClickAction()::invoke);
                            // Draws the icon once from the stored flag so the switch is correct
                            // before any click.
                            updateSwitchIcon();
                            SettingSwitchBinding currentBinding2 = this.binding;
                            if (currentBinding2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                            ConstraintLayout constraintLayout2 = (ConstraintLayout) currentBinding2.itemLayout;
                            Intrinsics.checkNotNullExpressionValue(constraintLayout2, "skipIntro");
                            // Toggles the skip-intro setting, saves it and refreshes the switch icon
                            final class SkipIntroClickAction extends Lambda implements Function1 {
                                public SkipIntroClickAction() {
                                    super(1);
                                }

                                @Override
                                public final Object invoke(Object obj) {
                                    Intrinsics.checkNotNullParameter((View) obj, "it");
                                    AppSettings settings = AppSettings.INSTANCE;
                                    // Flips the flag in place on the shared settings object, so
                                    // other readers of AppSettings see the new value at once. It
                                    // is saved before the icon is redrawn, so the icon reflects
                                    // the value just written.
                                    settings.getPlayback().skipIntro = !settings.getPlayback().skipIntro;
                                    SettingsStorage.save();
                                    PlaybackSettingActivity.this.updateSwitchIcon();
                                    return Unit.INSTANCE;
                                }
                            }
                            // The listener is set on the whole row layout rather than only the
                            // switch image, so tapping anywhere on the row toggles the setting.
                            ViewClicksKt.setClickListener(constraintLayout2, false, new SkipIntroClickAction());
                            return;
                        }
                    }
                }
            }
        }
        // Reached only when one of the nested lookups returned null. The resource name of that id
        // is added to the exception message.
        String resourceName = inflate.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
