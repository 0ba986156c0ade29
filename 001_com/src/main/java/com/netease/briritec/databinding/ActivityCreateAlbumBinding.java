/*
 * Wraps the create-album screen's root and seventeen child views, so callers reach them through
 * fields without repeated lookups. inflate builds the layout, and bind looks up each child in
 * field order. bind stops at the first child it cannot find and throws with that view's resource
 * name; when every lookup succeeds, it returns a binding whose field a is the root itself. The
 * constructor only stores what bind found, so every instance holds non-null views.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;
import com.ps.common.components.button.PSButton;

/**
 * View binding of activity_create_album (CreateAlbumActivity), in the generated style. The fields keep the
 * short names CreateAlbumActivity reads; the layout's ids carry the same names.
 */
public final class ActivityCreateAlbumBinding implements ViewBinding {
  /**
   * The layout's root, returned by getRoot and also exposed as a.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout a;

  @NonNull
  public final AppCompatTextView b;

  @NonNull
  public final View c;

  @NonNull
  public final AppCompatImageView d;

  @NonNull
  public final AppCompatTextView f;

  @NonNull
  public final AppCompatTextView g;

  @NonNull
  public final LinearLayout h;

  @NonNull
  public final AppCompatEditText i;

  @NonNull
  public final AppCompatImageView j;

  @NonNull
  public final AppCompatTextView k;

  @NonNull
  public final PSButton l;

  @NonNull
  public final AppCompatTextView m;

  @NonNull
  public final LinearLayout n;

  @NonNull
  public final PSButton o;

  @NonNull
  public final AppCompatTextView p;

  @NonNull
  public final View q;

  @NonNull
  public final AppCompatTextView r;

  @NonNull
  public final View s;

  /**
   * Private, so every instance comes from bind with each lookup already checked; the arguments
   * follow the field order, and a is the same view as rootView.
   */
  private ActivityCreateAlbumBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout a, @NonNull AppCompatTextView b, @NonNull View c, @NonNull AppCompatImageView d, @NonNull AppCompatTextView f, @NonNull AppCompatTextView g, @NonNull LinearLayout h, @NonNull AppCompatEditText i, @NonNull AppCompatImageView j, @NonNull AppCompatTextView k, @NonNull PSButton l, @NonNull AppCompatTextView m, @NonNull LinearLayout n, @NonNull PSButton o, @NonNull AppCompatTextView p, @NonNull View q, @NonNull AppCompatTextView r, @NonNull View s) {
    this.rootView = rootView;
    this.a = a;
    this.b = b;
    this.c = c;
    this.d = d;
    this.f = f;
    this.g = g;
    this.h = h;
    this.i = i;
    this.j = j;
    this.k = k;
    this.l = l;
    this.m = m;
    this.n = n;
    this.o = o;
    this.p = p;
    this.q = q;
    this.r = r;
    this.s = s;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root has no container layout params and stays detached.
   */
  @NonNull
  public static ActivityCreateAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout params; attaching is done by the explicit addView below,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_create_album, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the root whether or not it was just attached, so a missing view fails the same
    // way in both cases.
    return bind(root);
  }

  @NonNull
  public static ActivityCreateAlbumBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup writes its id first, so a break leaves id naming the first view not found, and
    // the later lookups are skipped.
    missingId: {
      id = R.id.b;
      // findChildViewById searches the root's descendants and returns the first view with this id.
      AppCompatTextView b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }
      id = R.id.c;
      View c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }
      id = R.id.d;
      AppCompatImageView d = ViewBindings.findChildViewById(rootView, id);
      if (d == null) {
        break missingId;
      }
      id = R.id.f;
      AppCompatTextView f = ViewBindings.findChildViewById(rootView, id);
      if (f == null) {
        break missingId;
      }
      id = R.id.g;
      AppCompatTextView g = ViewBindings.findChildViewById(rootView, id);
      if (g == null) {
        break missingId;
      }
      id = R.id.h;
      LinearLayout h = ViewBindings.findChildViewById(rootView, id);
      if (h == null) {
        break missingId;
      }
      id = R.id.i;
      AppCompatEditText i = ViewBindings.findChildViewById(rootView, id);
      if (i == null) {
        break missingId;
      }
      id = R.id.j;
      AppCompatImageView j = ViewBindings.findChildViewById(rootView, id);
      if (j == null) {
        break missingId;
      }
      id = R.id.k;
      AppCompatTextView k = ViewBindings.findChildViewById(rootView, id);
      if (k == null) {
        break missingId;
      }
      id = R.id.l;
      PSButton l = ViewBindings.findChildViewById(rootView, id);
      if (l == null) {
        break missingId;
      }
      id = R.id.m;
      AppCompatTextView m = ViewBindings.findChildViewById(rootView, id);
      if (m == null) {
        break missingId;
      }
      id = R.id.n;
      LinearLayout n = ViewBindings.findChildViewById(rootView, id);
      if (n == null) {
        break missingId;
      }
      id = R.id.o;
      PSButton o = ViewBindings.findChildViewById(rootView, id);
      if (o == null) {
        break missingId;
      }
      id = R.id.p;
      AppCompatTextView p = ViewBindings.findChildViewById(rootView, id);
      if (p == null) {
        break missingId;
      }
      id = R.id.q;
      View q = ViewBindings.findChildViewById(rootView, id);
      if (q == null) {
        break missingId;
      }
      id = R.id.r;
      AppCompatTextView r = ViewBindings.findChildViewById(rootView, id);
      if (r == null) {
        break missingId;
      }
      id = R.id.s;
      View s = ViewBindings.findChildViewById(rootView, id);
      if (s == null) {
        break missingId;
      }
      // a needs no lookup: it is the root cast to ConstraintLayout, and the cast throws
      // ClassCastException if the root is another type.
      ConstraintLayout a = (ConstraintLayout) rootView;
      return new ActivityCreateAlbumBinding((ConstraintLayout) rootView, a, b, c, d, f, g, h, i, j, k, l, m, n, o, p, q, r, s);
    }
    // Only a missing view leads here; the last id tried is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException rather than a null binding, so callers
    // never receive a partly filled holder.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
