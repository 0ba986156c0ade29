/*
 * Hosts a web page with a title bar, back button, progress bar and loading view, launched through
 * Starter, which packs the URL, title and title mode into intent extras. onCreate checks the URL,
 * obtains the WebView, and attaches a page listener that drives the progress bar and error view.
 * It also attaches a WebChromeClient that handles alerts, page titles and file inputs, then either
 * loads the URL or restores saved state. The progress bar runs as a chain: a 5 s animator started
 * per page, WebViewProgressFadeListener fading the bar out, and WebViewProgressResetListener
 * zeroing it. The lifecycle overrides forward pause, resume and state saving to the WebView, and
 * onDestroy detaches and destroys it.
 */
package com.netease.briritec.activity;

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

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.netease.filmlytv.core.FilmlyActivity;
import com.netease.briritec.core.APPBuildConfig;
import com.netease.briritec.databinding.ActivityWebviewBinding;
import com.netease.briritec.log.Ln;
import com.netease.briritec.model.Jumper;
import com.netease.briritec.utils.JsonHelper;
import com.netease.briritec.utils.SentryUtils;
import com.ps.framework.utils.ValidateUtils;
import com.netease.briritec.web.WebViewGenerator;
import com.netease.briritec.widget.LoadingView;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

/**
 * Shows one URL in a WebView taken from WebViewGenerator. The view is acquired in onCreate and
 * destroyed in onDestroy. Page alerts carrying Jumper JSON are routed to app actions.
 */
public final class WebViewActivity extends FilmlyActivity {

    /**
     * Set from the inflated layout in onCreate; each later read checks it and throws
     * UninitializedPropertyAccessException if it was never set, including reads from the two
     * progress listeners.
     */
    public ActivityWebviewBinding binding;

    /**
     * Stays null when the URL is empty or obtaining the WebView fails, and is cleared again in
     * onDestroy after the view is destroyed.
     */
    public WebViewGenerator.WebViewWrapper webViewWrapper;

    /**
     * Held from onShowFileChooser until the picker result arrives, then cleared so the page's file
     * input is answered once.
     */
    public ValueCallback<Uri[]> filePathCallback;

    /**
     * Registered in onCreate before the activity starts, as registerForActivityResult requires;
     * onShowFileChooser launches the picker through it.
     */
    public ActivityResultLauncher<Intent> chooseFileLauncher;

    /**
     * Replaced on each page start, after a still-running previous animator is cancelled.
     */
    public ObjectAnimator progressAnimator;

    /**
     * Mask 12 sets bits 4 and 8, so Starter discards both optional arguments: showHtmlTitle
     * becomes false and title becomes null.
     */
    public static void start(Context context, String url) {
        Starter.start(context, url, Boolean.FALSE, null, 12);
    }

    /**
     * Mask 8 discards only the title; showHtmlTitle is used as given.
     */
    public static void start(Context context, String url, boolean showHtmlTitle) {
        Starter.start(context, url, showHtmlTitle, null, 8);
    }

    /**
     * Mask 0 keeps both showHtmlTitle and title as passed.
     */
    public static void start(Context context, String url, boolean showHtmlTitle, String title) {
        Starter.start(context, url, showHtmlTitle, title, 0);
    }

    public static final class Starter {
        /**
         * Each set bit in mask replaces one argument with its default: bit 4 forces showHtmlTitle
         * to false and bit 8 forces title to null. onCreate and onReceivedTitle read the extras
         * back under the same keys.
         */
        public static void start(Context context, String url, Boolean showHtmlTitle, String title, int mask) {
            if ((mask & 4) != 0) {
                showHtmlTitle = Boolean.FALSE;
            }
            if ((mask & 8) != 0) {
                title = null;
            }
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(url, "url");
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("arg_url", url);
            // arg_title is written only when a title exists, so otherwise onCreate leaves the
            // layout's own title text in place.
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
        // A null value throws UninitializedPropertyAccessException. Any value other than "release"
        // turns on remote debugging of web contents, which applies to every WebView in the
        // process.
        String buildType = APPBuildConfig.INSTANCE.getAppId();
        if (buildType == null) {
            Intrinsics.throwUninitializedPropertyAccessException("BUILD_TYPE");
            throw null;
        }
        if (!buildType.equals("release")) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        ActivityWebviewBinding inflate = ActivityWebviewBinding.inflate(getLayoutInflater());
        this.binding = inflate;
        setContentView(inflate.getRoot());
        // A missing arg_url becomes the empty string, so the single emptiness check covers both
        // cases and closes the screen before any WebView is obtained.
        String stringExtra = getIntent().getStringExtra("arg_url");
        if (stringExtra == null) {
            stringExtra = "";
        }
        if (!ValidateUtils.INSTANCE.isNotEmpty(stringExtra)) {
            finish();
            return;
        }
        Jumper.Companion.updateWhiteList();
        // Registering here, before the WebView and its chrome client exist, means
        // chooseFileLauncher is set by the time a page can open a file input.
        this.chooseFileLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // The chosen files go back to the page's file input; a cancelled pick hands it null.
            if (this.filePathCallback != null) {
                this.filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(result.getResultCode(), result.getData()));
                this.filePathCallback = null;
            }
        });
        try {
            // If acquiring fails, the error is logged and reported and the screen closes.
            // webViewWrapper stays null in that case, so onDestroy must keep its null check.
            this.webViewWrapper = WebViewGenerator.Companion.getInstance().obtainWebView(this);
        } catch (Exception ex) {
            Ln.logError("WEBVIEW", "load webview error: " + ex.getMessage());
            SentryUtils.INSTANCE.uploadCaughtException(ex);
            finish();
            return;
        }
        // A fixed title is shown at once; onReceivedTitle may replace it later with the page's own
        // title.
        String stringExtra2 = getIntent().getStringExtra("arg_title");
        if (stringExtra2 != null) {
            ActivityWebviewBinding viewBinding = this.binding;
            if (viewBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            viewBinding.titleText.setText(stringExtra2);
        }
        // This one handler instance is invoked on every page finish and on every load error,
        // whether or not the error is for the main frame.
        final WebViewActionHandler retryAction = new WebViewActionHandler(this, 0);
        WebViewGenerator.WebViewWrapper webViewHolder = this.webViewWrapper;
        Intrinsics.checkNotNull(webViewHolder);
        webViewHolder.setListener(new WebViewGenerator.OnWebListener() {
            @Override
            public final void onPageStarted() {
                WebViewActivity webViewActivity = WebViewActivity.this;
                ObjectAnimator objectAnimator = webViewActivity.progressAnimator;
                if (objectAnimator != null && objectAnimator.isRunning()) {
                    objectAnimator.cancel();
                }
                ActivityWebviewBinding viewBinding = webViewActivity.binding;
                if (viewBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                viewBinding.progressBar.setAlpha(1.0f);
                ActivityWebviewBinding viewBinding2 = webViewActivity.binding;
                if (viewBinding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ObjectAnimator objectAnimatorOfInt = ObjectAnimator.ofInt(viewBinding2.progressBar, "progress", 99);
                webViewActivity.progressAnimator = objectAnimatorOfInt;
                Intrinsics.checkNotNull(objectAnimatorOfInt);
                objectAnimatorOfInt.setInterpolator(new DecelerateInterpolator(2.0f));
                objectAnimatorOfInt.setDuration(5000L);
                objectAnimatorOfInt.addListener(new WebViewProgressFadeListener(webViewActivity));
                objectAnimatorOfInt.start();
            }

            @Override
            public final void onReceivedError(WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                retryAction.invoke();
                if (!(webResourceRequest != null && webResourceRequest.isForMainFrame())) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && webResourceError != null) {
                    CharSequence description = webResourceError.getDescription();
                    if (description != null) {
                        description.toString();
                    }
                }
                Uri url = webResourceRequest.getUrl();
                Intrinsics.checkNotNullExpressionValue(url, "getUrl(...)");
                ActivityWebviewBinding viewBinding = WebViewActivity.this.binding;
                if (viewBinding != null) {
                    viewBinding.loadingView.showError();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            }

            @Override
            public final void onPageFinished() {
                retryAction.invoke();
            }
        });
        WebViewGenerator.WebViewWrapper webViewHolder2 = this.webViewWrapper;
        Intrinsics.checkNotNull(webViewHolder2);
        WebView webView = webViewHolder2.getWebView();
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(url, "url");
                Intrinsics.checkNotNullParameter(message, "message");
                Intrinsics.checkNotNullParameter(result, "result");
                boolean handled = false;
                Jumper jumper = (Jumper) JsonHelper.INSTANCE.fromJsonClass(Jumper.class, message);
                if (jumper != null) {
                    try {
                        // The reply goes to the page by calling its callback function with the JSON result.
                        handled = jumper.jump(WebViewActivity.this, view, (callbackId, json) -> {
                            // For a callbackId of onPick and json of {"ok":1}, the page runs
                            // onPick({"ok":1}).
                            view.evaluateJavascript(callbackId + "(" + json + ")", null);
                            return Unit.INSTANCE;
                        });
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
                if (webViewActivity.getIntent().getBooleanExtra("arg_show_html_title", false) && ValidateUtils.INSTANCE.isNotEmpty(title)) {
                    ActivityWebviewBinding viewBinding = webViewActivity.binding;
                    if (viewBinding != null) {
                        viewBinding.titleText.setText(title);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                }
            }

            @Override
            public final boolean onShowFileChooser(WebView webView2, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                Intrinsics.checkNotNullParameter(webView2, "webView");
                Intrinsics.checkNotNullParameter(valueCallback, "filePathCallback");
                Intrinsics.checkNotNullParameter(fileChooserParams, "fileChooserParams");
                WebViewActivity webViewActivity = WebViewActivity.this;
                webViewActivity.filePathCallback = valueCallback;
                Intent intentCreateIntent = fileChooserParams.createIntent();
                ActivityResultLauncher<Intent> launcher = webViewActivity.chooseFileLauncher;
                if (launcher != null) {
                    launcher.launch(intentCreateIntent);
                    return true;
                }
                Intrinsics.throwUninitializedPropertyAccessException("chooseFileLauncher");
                throw null;
            }
        });
        // Starter puts no such extra, so launches through it get 0, which as an ARGB int is fully
        // transparent.
        webView.setBackgroundColor(getIntent().getIntExtra("arg_background_color", 0));
        ActivityWebviewBinding viewBinding2 = this.binding;
        if (viewBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Passing -1 for both width and height is MATCH_PARENT, so the WebView fills webContainer.
        viewBinding2.webContainer.addView(webView, -1, -1);
        // With saved state, the back/forward list written in onSaveInstanceState is restored
        // instead of loading arg_url again.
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
                WebViewGenerator.WebViewWrapper holder = webViewActivity.webViewWrapper;
                Intrinsics.checkNotNull(holder);
                WebView holderWebView = holder.getWebView();
                if (holderWebView.canGoBack()) {
                    holderWebView.goBack();
                    return;
                }
                setEnabled(false);
                webViewActivity.getOnBackPressedDispatcher().onBackPressed();
            }
        };
        onBackPressedDispatcher.addCallback(backCallback);
        ActivityWebviewBinding viewBinding3 = this.binding;
        if (viewBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ConstraintLayout constraintLayout = viewBinding3.getRoot();
        // The page is laid out edge to edge, so the system bars are kept clear by padding.
        ViewCompat.setOnApplyWindowInsetsListener(constraintLayout, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return insets;
        });
        ActivityWebviewBinding viewBinding4 = this.binding;
        if (viewBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The toolbar button goes through the dispatcher, so it follows the same history-first
        // rule as the system back key.
        viewBinding4.backButton.setOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());
        ActivityWebviewBinding viewBinding5 = this.binding;
        if (viewBinding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        LoadingView loadingView = viewBinding5.loadingView;
        loadingView.setPerformRetryRequest(new WebViewActionHandler(this, 1));
        // loadingView starts hidden; onReceivedError shows its error state for main-frame
        // failures.
        loadingView.hide();
    }

    @Override
    public final void onDestroy() {
        WebViewGenerator.WebViewWrapper webViewHolder = this.webViewWrapper;
        if (webViewHolder != null) {
            WebView webView = webViewHolder.getWebView();
            webView.removeAllViews();
            ViewParent parent = webView.getParent();
            ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
            if (viewGroup != null) {
                viewGroup.removeView(webView);
            }
            webView.destroy();
        }
        this.webViewWrapper = null;
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        WebViewGenerator.WebViewWrapper webViewHolder = this.webViewWrapper;
        Intrinsics.checkNotNull(webViewHolder);
        webViewHolder.getWebView().onPause();
        super.onPause();
    }

    @Override
    public final void onRestoreInstanceState(Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "savedInstanceState");
        super.onRestoreInstanceState(bundle);
        WebViewGenerator.WebViewWrapper webViewHolder = this.webViewWrapper;
        Intrinsics.checkNotNull(webViewHolder);
        webViewHolder.getWebView().restoreState(bundle);
    }

    @Override
    public final void onResume() {
        WebViewGenerator.WebViewWrapper webViewHolder = this.webViewWrapper;
        Intrinsics.checkNotNull(webViewHolder);
        webViewHolder.getWebView().onResume();
        super.onResume();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "outState");
        super.onSaveInstanceState(bundle);
        WebViewGenerator.WebViewWrapper webViewHolder = this.webViewWrapper;
        Intrinsics.checkNotNull(webViewHolder);
        webViewHolder.getWebView().saveState(bundle);
    }
}
