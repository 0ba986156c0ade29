package com.ps.login.ui.databinding;

import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.ps.common.components.button.PSButton;
import com.ps.common.components.toolbar.PSToolbar;

/**
 * A view binding for the ps_login_fragment_web XML.
 */
public final class PsLoginFragmentWebBinding implements ViewBinding {
  /**
   * rootView and rootLayout are separate fields of one type; getRoot returns rootView.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final LinearLayoutCompat rootLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final PSButton closeButton;

  @NonNull
  public final PSToolbar toolbar;

  @NonNull
  public final WebView webView;

  /**
   * Nothing here requires rootLayout to be the same view as rootView.
   */
  public PsLoginFragmentWebBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat rootLayout, @NonNull ProgressBar progressBar,
      @NonNull PSButton closeButton, @NonNull PSToolbar toolbar, @NonNull WebView webView) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.progressBar = progressBar;
    this.closeButton = closeButton;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  /**
   * Narrower return type avoids a cast at call sites.
   */
  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }
}
