/*
 * Handles a toolbar back click for one of several FilmlyActivity subclasses: kind names the
 * expected subclass, and the host is cast to it. Most kinds call the activity's
 * OnBackPressedDispatcher.onBackPressed(), so registered back callbacks run as they would for a
 * system back press. Kind 8 (FeedbackActivity) and the default (WebViewActivity) call finish()
 * directly instead. Kind 13 does not navigate; it sets RecentPlayedActivity's edit status based on
 * the current status's ordinal, then refreshes its edit views. Each branch reports the click
 * through SensorsDataAutoTrackHelper.trackViewOnClick, including the branch that throws.
 */
package com.netease.briritec.activity;

import android.app.Activity;
import android.view.View;

import androidx.activity.ComponentActivity;

import com.netease.filmlytv.core.FilmlyActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import kotlin.NoWhenBranchMatchedException;

public final class ToolbarBackClickListener implements View.OnClickListener {
    // Selects which activity type the click is handled for.
    public final int kind;
    public final FilmlyActivity activity;

    /**
     * The caller must pair kind with a host whose runtime class matches it; otherwise the cast in
     * onClick throws ClassCastException on the first click.
     */
    public ToolbarBackClickListener(FilmlyActivity filmlyActivity, int kind) {
        this.kind = kind;
        this.activity = filmlyActivity;
    }

    @Override
    public final void onClick(View view) {
        FilmlyActivity host = this.activity;
        // The kind-to-class pairing lives only in this switch, so a new kind needs its own case
        // placed before the default.
        switch (this.kind) {
            case 0: {
                ComponentActivity activity = (AboutUsActivity) host;
                // The dispatcher runs the most recently added enabled back callback; if none is
                // enabled, it falls back to the activity's default back handling.
                activity.getOnBackPressedDispatcher().onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            case 1: {
                ComponentActivity activity = (AuthActivity) host;
                activity.getOnBackPressedDispatcher().onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            case 2: {
                ComponentActivity activity = (ContactActivity) host;
                activity.getOnBackPressedDispatcher().onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            case 3: {
                ComponentActivity activity = (DetailDownloadActivity) host;
                activity.getOnBackPressedDispatcher().onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            case 4: {
                ComponentActivity activity = (DownloadManageActivity) host;
                activity.getOnBackPressedDispatcher().onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            case 5: {
                ComponentActivity activity = (EditMatchActivity) host;
                activity.getOnBackPressedDispatcher().onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            case 6: {
                ComponentActivity activity = (EditSearchActivity) host;
                activity.getOnBackPressedDispatcher().onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            case 7: {
                ComponentActivity activity = (EmbyAlbumListActivity) host;
                activity.getOnBackPressedDispatcher().onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            case 8: {
                Activity activity = (FeedbackActivity) host;
                // finish() closes the activity directly, so no OnBackPressedDispatcher callbacks
                // registered on it are consulted.
                activity.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            case 9: {
                ComponentActivity activity = (GuangyaLoginActivity) host;
                activity.getOnBackPressedDispatcher().onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            case 10: {
                ComponentActivity activity = (M115LoginActivity) host;
                activity.getOnBackPressedDispatcher().onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            case 11: {
                ComponentActivity activity = (QrCodeFeedbackActivity) host;
                activity.getOnBackPressedDispatcher().onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            case 12: {
                ComponentActivity activity = (QrcodeScanActivity) host;
                activity.getOnBackPressedDispatcher().onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            case 13: {
                RecentPlayedActivity activity = (RecentPlayedActivity) host;
                // The branch depends on the enum ordinal of the current status, not on its name,
                // so reordering EditStatus constants changes which status is set.
                int n = activity.editStatus.ordinal();
                if (n != 0) {
                    if (n != 1) {
                        // Any ordinal other than 0 or 1 records the click and then throws
                        // NoWhenBranchMatchedException, the exception a Kotlin when raises when no
                        // branch matches.
                        NoWhenBranchMatchedException exception = new NoWhenBranchMatchedException();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        throw exception;
                    }
                    // Ordinal 1 leads to EDIT; ordinal 0, in the else branch, leads to DEFAULT.
                    activity.setEditStatus(RecentPlayedActivity.EditStatus.EDIT, true);
                } else {
                    activity.setEditStatus(RecentPlayedActivity.EditStatus.DEFAULT, true);
                }
                // This runs only after one of the two setEditStatus calls, so it sees the status
                // just set.
                activity.refreshEditViews(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            case 14: {
                ComponentActivity activity = (ResourceLibEditMatchActivity) host;
                activity.getOnBackPressedDispatcher().onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            case 15: {
                ComponentActivity activity = (ResourceLibEditSearchActivity) host;
                activity.getOnBackPressedDispatcher().onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            case 16: {
                ComponentActivity activity = (VideoDescActivity) host;
                activity.getOnBackPressedDispatcher().onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            default: {
                // Kind 17, and any value above 17 or below 0, casts the host to WebViewActivity
                // and finishes it.
                Activity activity = (WebViewActivity) host;
                activity.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
        }
    }
}
