/*
 * Holds thirteen views of the fragment_skip_intro layout beneath a FrameLayout root, bound through
 * inflate and bind. inflate inflates the layout, optionally adds it to a parent, and hands the
 * root to bind. bind resolves the thirteen ids in declaration order and builds the holder only
 * when each is found; a missing id aborts with a NullPointerException naming that id. The private
 * constructor leaves bind as the one way to get an instance.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ps.library.scroll.ScrollHmsPicker;

/**
 * The views of the player's settings and skip-intro panel (PlayerSettingsFragment), under the
 * names its code uses.
 */
public final class FragmentSkipIntroBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts its argument to FrameLayout, so the layout's root view must be
   * one.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CheckBox a;

  @NonNull
  public final TextView b;

  @NonNull
  public final ConstraintLayout c;

  @NonNull
  public final TextView d;

  @NonNull
  public final TextView e;

  @NonNull
  public final ScrollHmsPicker f;

  @NonNull
  public final FrameLayout g;

  @NonNull
  public final ScrollHmsPicker h;

  @NonNull
  public final FrameLayout i;

  @NonNull
  public final ImageView j;

  @NonNull
  public final View k;

  @NonNull
  public final TextView l;

  @NonNull
  public final View m;

  /**
   * Takes the views in the same order bind finds them; being private, it only ever receives views
   * that bind has already checked for null.
   */
  private FragmentSkipIntroBinding(@NonNull FrameLayout rootView, @NonNull CheckBox a, @NonNull TextView b,
      @NonNull ConstraintLayout c, @NonNull TextView d, @NonNull TextView e, @NonNull ScrollHmsPicker f,
      @NonNull FrameLayout g, @NonNull ScrollHmsPicker h, @NonNull FrameLayout i, @NonNull ImageView j,
      @NonNull View k, @NonNull TextView l, @NonNull View m) {
    this.rootView = rootView;
    this.a = a;
    this.b = b;
    this.c = c;
    this.d = d;
    this.e = e;
    this.f = f;
    this.g = g;
    this.h = h;
    this.i = i;
    this.j = j;
    this.k = k;
    this.l = l;
    this.m = m;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSkipIntroBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the caller must add the root to a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSkipIntroBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false keeps the returned view the layout root, which bind needs; when
    // attachToParent is true the root is added by hand, so parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_skip_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSkipIntroBinding bind(@NonNull View rootView) {
    // Each step assigns id before its lookup, so on a break id still holds the failing lookup;
    // e.g. if the first two lookups succeed and the third returns null, the message names the
    // third id.
    int id;
    missingId: {
      id = R.id.a;
      CheckBox a = ViewBindings.findChildViewById(rootView, id);
      if (a == null) {
        break missingId;
      }

      id = R.id.b;
      TextView b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }

      id = R.id.c;
      ConstraintLayout c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }

      id = R.id.d;
      TextView d = ViewBindings.findChildViewById(rootView, id);
      if (d == null) {
        break missingId;
      }

      id = R.id.e;
      TextView e = ViewBindings.findChildViewById(rootView, id);
      if (e == null) {
        break missingId;
      }

      id = R.id.f;
      ScrollHmsPicker f = ViewBindings.findChildViewById(rootView, id);
      if (f == null) {
        break missingId;
      }

      id = R.id.g;
      FrameLayout g = ViewBindings.findChildViewById(rootView, id);
      if (g == null) {
        break missingId;
      }

      id = R.id.h;
      ScrollHmsPicker h = ViewBindings.findChildViewById(rootView, id);
      if (h == null) {
        break missingId;
      }

      id = R.id.i;
      FrameLayout i = ViewBindings.findChildViewById(rootView, id);
      if (i == null) {
        break missingId;
      }

      id = R.id.j;
      ImageView j = ViewBindings.findChildViewById(rootView, id);
      if (j == null) {
        break missingId;
      }

      id = R.id.k;
      View k = ViewBindings.findChildViewById(rootView, id);
      if (k == null) {
        break missingId;
      }

      id = R.id.l;
      TextView l = ViewBindings.findChildViewById(rootView, id);
      if (l == null) {
        break missingId;
      }

      id = R.id.m;
      View m = ViewBindings.findChildViewById(rootView, id);
      if (m == null) {
        break missingId;
      }

      // Only reached after all thirteen lookups returned non-null views.
      return new FragmentSkipIntroBinding((FrameLayout) rootView, a, b, c, d, e, f, g, h, i, j, k, l, m);
    }
    // getResourceName expands the numeric id into its package-qualified name for the message; it
    // throws a resources NotFoundException of its own if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
