package com.netease.briritec.activity;

import C3.LogHelper;

import D3.RetryAction;

import R.T_2;
import R.ViewCompat;

import S3.CrashReporter;

import U3.WebViewPool;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;

import c.OnBackPressedCallback;
import c.OnBackPressedDispatcher;

import com.netease.filmlytv.core.FilmlyActivity;
import com.netease.briritec.model.Jumper;
import com.netease.briritec.utils.JsonHelper;
import com.netease.briritec.widget.LoadingView;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.util.Set;
import java.util.WeakHashMap;

import m3.ActivityResultCallback;
import m3.InsetsListener;
import m3.AnimationEndListener;
import m3.JumpCallback;
import m3.ActionClickListener;

import z3.WebviewBinding;

/**
 * Shows one URL in a WebView taken from WebViewPool. The view is acquired in onCreate and
 * destroyed in onDestroy. Page alerts carrying Jumper JSON are routed to app actions.
 */
public final class WebViewActivity extends FilmlyActivity {

    public static final int DEFAULT_FLAG;

    public WebviewBinding binding;

    public WebViewPool.WebViewHolder webViewHolder;

    public ValueCallback<Uri[]> filePathCallback;

    public e.d_2 chooseFileLauncher;

    public ObjectAnimator progressAnimator;

    static {
        DEFAULT_FLAG = 0;
    }

    public static void start(Context context, String url) {
        Starter.start(context, url, Boolean.FALSE, null, 12);
    }

    public static void start(Context context, String url, boolean showHtmlTitle) {
        Starter.start(context, url, showHtmlTitle, null, 8);
    }

    public static void start(Context context, String url, boolean showHtmlTitle, String title) {
        Starter.start(context, url, showHtmlTitle, title, 0);
    }

    public static final class Starter {
        /**
         * Bits in mask reset optional arguments: 4 forces showHtmlTitle to false and 8 drops the
         * title. For example, mask 12 clears both, and mask 0 keeps what was passed. The title
         * extra is only written when non-null.
         */
        public static void start(Context context, String url, Boolean showHtmlTitle, String title, int mask) {
            int defaultFlag = WebViewActivity.DEFAULT_FLAG;
            if ((mask & 4) != 0) {
                showHtmlTitle = Boolean.FALSE;
            }
            if ((mask & 8) != 0) {
                title = null;
            }
            K5.Intrinsics.f(context, "context");
            K5.Intrinsics.f(url, "url");
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("arg_url", url);
            if (title != null) {
                intent.putExtra("arg_title", title);
            }
            intent.putExtra("arg_show_html_title", showHtmlTitle);
            context.startActivity(intent);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String buildType = B6.BuildConfig.BUILD_TYPE;
        if (buildType == null) {
            K5.Intrinsics.i("BUILD_TYPE");
            throw null;
        }
        // Remote debugging of page content is switched on for every build type except "release".
        if (!buildType.equals("release")) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        WebviewBinding inflate = WebviewBinding.inflate(getLayoutInflater());
        this.binding = inflate;
        setContentView(inflate.root);
        String stringExtra = getIntent().getStringExtra("arg_url");
        // A missing URL becomes "", which fails isValid. The activity then finishes before any
        // WebView is acquired, so onDestroy sees a null holder.
        if (stringExtra == null) {
            stringExtra = "";
        }
        if (!x4.StringUtils.isValid(stringExtra)) {
            finish();
            return;
        }
        Jumper.Companion.updateWhiteList();
        // Result launchers must be registered before the activity reaches STARTED, so this has to
        // stay in onCreate.
        this.chooseFileLauncher = (e.d_2) registerForActivityResult(new f.f_2(), new ActivityResultCallback(this));
        try {
            // If acquiring fails, the error is logged and reported and the screen closes.
            // webViewHolder stays null in that case, so onDestroy must keep its null check.
            this.webViewHolder = ((WebViewPool) WebViewPool.lazyPool.getValue()).acquire(this);
        } catch (Exception ex) {
            Set<String> tags = LogHelper.tags;
            LogHelper.Logger.log("WEBVIEW", "load webview error: " + ex.getMessage());
            CrashReporter crashReporter = CrashReporter.INSTANCE;
            CrashReporter.report(ex);
            finish();
            return;
        }
        String stringExtra2 = getIntent().getStringExtra("arg_title");
        if (stringExtra2 != null) {
            WebviewBinding viewBinding = this.binding;
            if (viewBinding == null) {
                K5.Intrinsics.i("binding");
                throw null;
            }
            viewBinding.titleBar.setTitle(stringExtra2);
        }
        // This action runs on every load error, including sub-resource errors, and on every
        // finish.
        final RetryAction retryAction = new RetryAction(2, this);
        WebViewPool.WebViewHolder webViewHolder = this.webViewHolder;
        K5.Intrinsics.checkNotNull(webViewHolder);
        webViewHolder.callback = new WebViewPool.WebViewCallback() {
            @Override
            public final void onLoadStarted() {
                WebViewActivity webViewActivity = WebViewActivity.this;
                ObjectAnimator objectAnimator = webViewActivity.progressAnimator;
                if (objectAnimator != null && objectAnimator.isRunning()) {
                    objectAnimator.cancel();
                }
                WebviewBinding viewBinding = webViewActivity.binding;
                if (viewBinding == null) {
                    K5.Intrinsics.i("binding");
                    throw null;
                }
                viewBinding.progressBar.setAlpha(1.0f);
                WebviewBinding viewBinding2 = webViewActivity.binding;
                if (viewBinding2 == null) {
                    K5.Intrinsics.i("binding");
                    throw null;
                }
                ObjectAnimator objectAnimatorOfInt = ObjectAnimator.ofInt(viewBinding2.progressBar, "progress", 99);
                webViewActivity.progressAnimator = objectAnimatorOfInt;
                K5.Intrinsics.checkNotNull(objectAnimatorOfInt);
                objectAnimatorOfInt.setInterpolator(new DecelerateInterpolator(2.0f));
                objectAnimatorOfInt.setDuration(5000L);
                objectAnimatorOfInt.addListener(new AnimationEndListener(webViewActivity));
                objectAnimatorOfInt.start();
            }

            @Override
            public final void onLoadError(WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                retryAction.execute();
                // Only main-frame failures switch the screen to the error view. Failed images or
                // scripts are ignored after the retry action has run.
                if (!(webResourceRequest != null && webResourceRequest.isForMainFrame())) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= 23 && webResourceError != null) {
                    CharSequence description = webResourceError.getDescription();
                    if (description != null) {
                        description.toString();
                    }
                }
                Uri url = webResourceRequest.getUrl();
                K5.Intrinsics.e(url, "getUrl(...)");
                WebviewBinding viewBinding = WebViewActivity.this.binding;
                if (viewBinding != null) {
                    viewBinding.loadingView.showError();
                } else {
                    K5.Intrinsics.i("binding");
                    throw null;
                }
            }

            @Override
            public final void onLoadFinished() {
                retryAction.execute();
            }
        };
        WebViewPool.WebViewHolder webViewHolder2 = this.webViewHolder;
        K5.Intrinsics.checkNotNull(webViewHolder2);
        WebView webView = webViewHolder2.webView;
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                K5.Intrinsics.f(view, "view");
                K5.Intrinsics.f(url, "url");
                K5.Intrinsics.f(message, "message");
                K5.Intrinsics.f(result, "result");
                boolean handled = false;
                Jumper jumper = (Jumper) JsonHelper.fromJson(Jumper.class, message);
                if (jumper != null) {
                    try {
                        handled = jumper.jump(WebViewActivity.this, view, new JumpCallback(view));
                    } catch (Throwable th) {
                        result.confirm();
                        throw th;
                    }
                }
                result.confirm();
                return handled;
            }

            @Override
            public final void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                WebViewActivity webViewActivity = WebViewActivity.this;
                // The page title replaces the bar title only when arg_show_html_title was set and
                // the title passes isValid. Otherwise any arg_title set in onCreate stays.
                if (webViewActivity.getIntent().getBooleanExtra("arg_show_html_title", false) && x4.StringUtils.isValid(title)) {
                    WebviewBinding viewBinding = webViewActivity.binding;
                    if (viewBinding != null) {
                        viewBinding.titleBar.setTitle(title);
                    } else {
                        K5.Intrinsics.i("binding");
                        throw null;
                    }
                }
            }

            @Override
            public final boolean onShowFileChooser(WebView webView2, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                K5.Intrinsics.f(webView2, "webView");
                K5.Intrinsics.f(valueCallback, "filePathCallback");
                K5.Intrinsics.f(fileChooserParams, "fileChooserParams");
                WebViewActivity webViewActivity = WebViewActivity.this;
                webViewActivity.filePathCallback = valueCallback;
                Intent intentCreateIntent = fileChooserParams.createIntent();
                e.d_2 launcher = webViewActivity.chooseFileLauncher;
                if (launcher != null) {
                    launcher.a(intentCreateIntent);
                    return true;
                }
                K5.Intrinsics.i("chooseFileLauncher");
                throw null;
            }
        });
        // With no arg_background_color extra, the colour is 0, which is fully transparent.
        webView.setBackgroundColor(getIntent().getIntExtra("arg_background_color", 0));
        WebviewBinding viewBinding2 = this.binding;
        if (viewBinding2 == null) {
            K5.Intrinsics.i("binding");
            throw null;
        }
        // -1 is MATCH_PARENT for both width and height.
        viewBinding2.webViewContainer.addView(webView, -1, -1);
        // On recreation the saved back/forward history is restored instead of loading the start
        // URL again.
        if (bundle != null) {
            webView.restoreState(bundle);
        } else {
            JSHookAop.loadUrl(webView, stringExtra);
            webView.loadUrl(stringExtra);
        }
        OnBackPressedDispatcher onBackPressedDispatcher = getOnBackPressedDispatcher();
        // Go back in the page history first; leave the screen only when there is none.
        OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
            @Override
            public final void handleOnBackPressed() {
                WebViewActivity webViewActivity = WebViewActivity.this;
                WebViewPool.WebViewHolder holder = webViewActivity.webViewHolder;
                K5.Intrinsics.checkNotNull(holder);
                WebView holderWebView = holder.webView;
                if (holderWebView.canGoBack()) {
                    holderWebView.goBack();
                    return;
                }
                // When there is no page history left, the callback turns itself off, so later back
                // presses are no longer handled here.
                setEnabled(false);
                webViewActivity.getOnBackPressedDispatcher().c();
            }
        };
        onBackPressedDispatcher.addCallback(backCallback);
        WebviewBinding viewBinding3 = this.binding;
        if (viewBinding3 == null) {
            K5.Intrinsics.i("binding");
            throw null;
        }
        ConstraintLayout constraintLayout = viewBinding3.root;
        InsetsListener insetsListener = new InsetsListener(this);
        WeakHashMap<View, T_2> weakHashMap = ViewCompat.a;
        ViewCompat.d_2.u(constraintLayout, insetsListener);
        WebviewBinding viewBinding4 = this.binding;
        if (viewBinding4 == null) {
            K5.Intrinsics.i("binding");
            throw null;
        }
        viewBinding4.titleBar.setOnActionClick(new ActionClickListener(this));
        WebviewBinding viewBinding5 = this.binding;
        if (viewBinding5 == null) {
            K5.Intrinsics.i("binding");
            throw null;
        }
        LoadingView loadingView = viewBinding5.loadingView;
        k6.LoadingCallback loadingCallback = new k6.LoadingCallback(1, this);
        int defaultState = LoadingView.DEFAULT_STATE;
        loadingView.setLoading(false, null, loadingCallback);
    }

    @Override
    public final void onDestroy() {
        // The WebView is detached from its parent before destroy(), because a WebView still
        // attached to a view tree should not be destroyed.
        WebViewPool.WebViewHolder webViewHolder = this.webViewHolder;
        if (webViewHolder != null) {
            WebView webView = webViewHolder.webView;
            webView.removeAllViews();
            ViewParent parent = webView.getParent();
            ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
            if (viewGroup != null) {
                viewGroup.removeView(webView);
            }
            webView.destroy();
        }
        this.webViewHolder = null;
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // This assumes a holder exists. It holds because the failed-acquire path finishes from
        // onCreate, which goes straight to onDestroy without pausing.
        WebViewPool.WebViewHolder webViewHolder = this.webViewHolder;
        K5.Intrinsics.checkNotNull(webViewHolder);
        webViewHolder.webView.onPause();
        super.onPause();
    }

    @Override
    public final void onRestoreInstanceState(Bundle bundle) {
        K5.Intrinsics.f(bundle, "savedInstanceState");
        super.onRestoreInstanceState(bundle);
        WebViewPool.WebViewHolder webViewHolder = this.webViewHolder;
        K5.Intrinsics.checkNotNull(webViewHolder);
        webViewHolder.webView.restoreState(bundle);
    }

    @Override
    public final void onResume() {
        WebViewPool.WebViewHolder webViewHolder = this.webViewHolder;
        K5.Intrinsics.checkNotNull(webViewHolder);
        webViewHolder.webView.onResume();
        super.onResume();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        K5.Intrinsics.f(bundle, "outState");
        super.onSaveInstanceState(bundle);
        WebViewPool.WebViewHolder webViewHolder = this.webViewHolder;
        K5.Intrinsics.checkNotNull(webViewHolder);
        webViewHolder.webView.saveState(bundle);
    }
}
