/*
 * Binds the login web page layout, ps_login_fragment_web. It exposes a load-error container, a
 * progress bar, a close button, a toolbar and a WebView, all under a LinearLayoutCompat root.
 * inflate builds the tree and passes it to bind, which returns a complete binding or throws
 * NullPointerException naming the first missing view.
 */
package com.ps.login.ui.databinding;

import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import com.ps.login.ui.R;
import androidx.viewbinding.ViewBindings;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.View;
import android.view.LayoutInflater;

import com.ps.common.components.button.PSButton;
import com.ps.common.components.toolbar.PSToolbar;

/**
 * A view binding for the ps_login_fragment_web XML.
 */
public final class PsLoginFragmentWebBinding implements ViewBinding {
  /**
   * rootView and loadErrorLayout are separate fields of one type; getRoot returns rootView.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * bind finds this view among the root's children, so it is a separate descendant, never the root
   * itself.
   */
  @NonNull
  public final LinearLayoutCompat loadErrorLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final PSButton closeButton;

  @NonNull
  public final PSToolbar toolbar;

  /**
   * The WebView is looked up last. A tree that lacks it but has the other views still fails,
   * naming webView.
   */
  @NonNull
  public final WebView webView;

  /**
   * Nothing here requires loadErrorLayout to be the same view as rootView.
   */
  public PsLoginFragmentWebBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat loadErrorLayout, @NonNull ProgressBar progressBar,
      @NonNull PSButton closeButton, @NonNull PSToolbar toolbar, @NonNull WebView webView) {
    this.rootView = rootView;
    this.loadErrorLayout = loadErrorLayout;
    this.progressBar = progressBar;
    this.closeButton = closeButton;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static PsLoginFragmentWebBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the tree is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PsLoginFragmentWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach. The explicit addView honours attachToParent, so bind always
    // receives the inflated root.
    View root = inflater.inflate(R.layout.ps_login_fragment_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PsLoginFragmentWebBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order loadErrorLayout, progressBar, closeButton, toolbar, webView. id
    // keeps the current lookup, so a break reports the first one missing.
    missingId: {
      id = R.id.loadErrorLayout;
      // When rootView is not a ViewGroup, findChildViewById returns null, so bind fails here, on
      // loadErrorLayout.
      LinearLayoutCompat loadErrorLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadErrorLayout == null) {
        break missingId;
      }
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      id = R.id.closeButton;
      PSButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }
      id = R.id.toolbar;
      PSToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }
      // The root must be a LinearLayoutCompat, or the cast throws ClassCastException.
      return new PsLoginFragmentWebBinding((LinearLayoutCompat) rootView, loadErrorLayout, progressBar, closeButton, toolbar, webView);
    }
    // The message uses the resource name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
