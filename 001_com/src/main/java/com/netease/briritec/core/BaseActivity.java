/*
 * Base activity for the app's screens that shows version-upgrade prompts while a screen is in the
 * foreground, routes network requests tagged with their owning activity, and cancels those
 * requests when the activity is destroyed. An inner listener object is registered on EventBus in
 * onResume and removed in onPause, so only the resumed screen reacts to upgrade events. addRequest
 * and addRequestWithTag choose one of three routes by request type and stamp a tag; onDestroy
 * relies on that tag being this activity to find and cancel pending work. onCreate also pins the
 * night mode to 1, which is AppCompatDelegate.MODE_NIGHT_NO.
 */
package com.netease.briritec.core;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;

import ba.UpgradeDownloadListener;
import ba.UpgradeRetryListener;
import ba.VersionCheckCallback;

import com.netease.briritec.R;
import com.netease.briritec.activity.LaunchActivity;
import com.netease.briritec.network.request.QPS;
import com.netease.briritec.network.request.VersionResponse;

import a0.UpgradeState;
import a2.AppInfo;
import eb.QueuedRequest;
import fb.DispatchedRequest;
import com.netease.briritec.event.VersionUpgradeEvent;
import com.netease.briritec.event.VersionUpgradeFailedEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import ma.RequestDispatcher;
import nb.AppDialog.AlertDialogBuilder;
import com.netease.briritec.network.request.VersionRequest;
import org.greenrobot.eventbus.ThreadMode;
import com.android.volley.Request;
import r5.RequestCanceller;
import rb.RequestManagerFactory;
import kotlin.jvm.internal.Intrinsics;
import t9.RequestQueue;
import u9.DismissClickListener;
import com.netease.briritec.core.VersionResponseCallback;
import com.netease.briritec.api.ApiConfig;

public class BaseActivity extends com.ps.framework.core.BaseActivity {
    /**
     * True between onResume and onPause.
     */
    public boolean resumed;
    /**
     * Kept as its own object so its bus registration, toggled on resume and pause, is independent
     * of any subclass that registers itself.
     */
    public final Object versionUpgradeListener = new Object() {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public final void onVersionUpgradeEvent(VersionUpgradeEvent event) {
            Intrinsics.checkNotNullParameter(event, "event");
            // Skips a new version check while an upgrade prompt is already visible, so prompts do
            // not stack.
            if (!UpgradeState.upgradeVisible) {
                checkVersion(BaseActivity.this);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public final void onVersionUpgradeFailedEvent(VersionUpgradeFailedEvent event) {
            Intrinsics.checkNotNullParameter(event, "event");
            VersionResponse versionResponse = event.response;
            BaseActivity baseActivity = BaseActivity.this;
            int i2 = versionResponse.isForceUpgrade() ? R.string.app_force_upgrade_failed_dialog : R.string.app_normal_upgrade_failed_dialog;
            String string = baseActivity.getString(i2);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(baseActivity);
            alertDialogBuilder.setMessage(17, string);
            // A forced upgrade gives a non-cancelable dialog with only a retry button; a normal
            // upgrade offers retry plus a cancel button.
            if (versionResponse.isForceUpgrade()) {
                alertDialogBuilder.cancelable = false;
                String string2 = baseActivity.getString(R.string.download_again);
                Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                alertDialogBuilder.setPositiveButton(string2, new UpgradeRetryListener(0, baseActivity, event));
            } else {
                String string3 = baseActivity.getString(R.string.download_again);
                Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
                alertDialogBuilder.setPositiveButton(string3, new UpgradeDownloadListener(baseActivity, 0, event));
                String string4 = baseActivity.getString(R.string.cancel);
                Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
                alertDialogBuilder.setNegativeButton(string4, new DismissClickListener(9));
            }
            alertDialogBuilder.show();
        }
    };

    /**
     * Does nothing for LaunchActivity; otherwise sends a version request whose callback receives
     * the activity and a weak reference to it.
     */
    public static void checkVersion(BaseActivity baseActivity) {
        Intrinsics.checkNotNullParameter(baseActivity, "context");
        if (baseActivity instanceof LaunchActivity) {
            return;
        }
        WeakReference weakReference = new WeakReference(baseActivity);
        VersionResponseCallback versionResponseCallback = new VersionResponseCallback(new VersionCheckCallback(weakReference, baseActivity));
        String str = AppInfo.SYSTEM_TYPE;
        String str2;
        // SYSTEM_TYPE must be set before any version check; if it is still null this throws an
        // uninitialized-property exception.
        if (str == null) {
            Intrinsics.throwUninitializedPropertyAccessException("SYSTEM_TYPE");
            throw null;
        }
        // The endpoint suffix is chosen by platform: exactly "Android TV" selects androidtv, and
        // any other value selects android.
        if (Intrinsics.areEqual(str, "Android TV")) {
            ApiConfig.initialize();
            str2 = "https://api.video-app.example/a/v1/version/".concat("androidtv");
        } else {
            ApiConfig.initialize();
            str2 = "https://api.video-app.example/a/v1/version/".concat("android");
        }
        // Method 0 is a GET in Volley, with no headers or body.
        AppInfo.sendRequest(new VersionRequest(0, str2, null, null, versionResponseCallback));
    }

    /**
     * Behaves like addRequestWithTag(request, this).
     */
    public final void addRequest(Request<?> request) {
        if (request instanceof QueuedRequest) {
            QueuedRequest queuedRequest = (QueuedRequest) request;
            queuedRequest.tag = this;
            RequestQueue.add(queuedRequest);
        } else if (request instanceof DispatchedRequest) {
            ((DispatchedRequest) request).tag = this;
            RequestDispatcher.dispatch(request);
        } else {
            addRequestWithTag(request, this);
        }
    }

    /**
     * QueuedRequest goes to RequestQueue and DispatchedRequest to RequestDispatcher. Any other
     * request is tagged and added to the queue RequestManagerFactory returns for this activity.
     * Each route sets the tag first, because cancellation finds requests by tag.
     */
    public final void addRequestWithTag(Request<?> request, Object tag) {
        if (request instanceof QueuedRequest) {
            QueuedRequest queuedRequest = (QueuedRequest) request;
            queuedRequest.tag = tag;
            RequestQueue.add(queuedRequest);
        } else if (request instanceof DispatchedRequest) {
            ((DispatchedRequest) request).tag = tag;
            RequestDispatcher.dispatch(request);
        } else {
            request.tag = tag;
            RequestManagerFactory.get(this).add(request);
        }
    }

    @Override // android.app.Activity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Always use the non-night theme
        if (AppCompatDelegate.getDefaultNightMode() != 1) {
            AppCompatDelegate.setDefaultNightMode(1);
        }
    }

    @Override // android.app.Activity
    public void onDestroy() {
        // Cancel pending dispatched requests tagged with this activity
        synchronized (RequestDispatcher.INSTANCE) {
            // The dispatcher lock is taken before each queue's lock, so the set of queues is read
            // under the outer lock and each pending list under its own queue's lock.
            Set<Map.Entry<QPS, RequestDispatcher.QpsQueue>> entries = RequestDispatcher.queues.entrySet();
            for (Map.Entry<QPS, RequestDispatcher.QpsQueue> entry : entries) {
                Object queue = entry.getValue();
                synchronized (queue) {
                    Iterator<RequestDispatcher.PendingRequest> iterator = entry.getValue().pending.iterator();
                    while (iterator.hasNext()) {
                        Request request = iterator.next().request;
                        // Identity comparison, so only requests whose tag is exactly this activity
                        // are cancelled; requests added with another tag through addRequestWithTag
                        // are left alone.
                        if (request.tag == this) {
                            RequestDispatcher.INSTANCE.cancel(request);
                        }
                    }
                }
            }
        }
        RequestCanceller requestCanceller = RequestQueue.requestCanceller;
        // Cancels RequestQueue work whose tag is this activity, covering the QueuedRequest route.
        RequestQueue.requestCanceller.cancelAll(this);
        super.onDestroy();
    }

    @Override // android.app.Activity
    public void onPause() {
        super.onPause();
        this.resumed = false;
        EventBus eventBus = EventBus.getDefault();
        Object obj = this.versionUpgradeListener;
        // EventBus throws if an object is registered twice, so both pause and resume check
        // registration before changing it.
        if (eventBus.isRegistered(obj)) {
            EventBus.getDefault().unregister(obj);
        }
    }

    @Override // android.app.Activity
    public void onResume() {
        super.onResume();
        this.resumed = true;
        EventBus eventBus = EventBus.getDefault();
        Object obj = this.versionUpgradeListener;
        if (eventBus.isRegistered(obj)) {
            return;
        }
        EventBus.getDefault().register(obj);
    }
}
