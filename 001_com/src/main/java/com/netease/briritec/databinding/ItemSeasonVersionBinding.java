/*
 * Inflates item_season_version and binds its ShapeableConstraintLayout root with four
 * AppCompatTextViews and one AppCompatImageView. The no-parent inflate calls the three-argument
 * inflate, which inflates detached, optionally attaches and then calls bind. bind checks the five
 * children in a fixed order and builds a binding only if every one is present. Otherwise it throws
 * a NullPointerException that names the first absent ID.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.ps.library.shapeable.ShapeableConstraintLayout;

public final class ItemSeasonVersionBinding implements ViewBinding {

    @NonNull
    public final ShapeableConstraintLayout root;

    @NonNull
    public final AppCompatTextView nameText;

    @NonNull
    public final AppCompatTextView sizeText;

    @NonNull
    public final AppCompatTextView tagText;

    @NonNull
    public final AppCompatImageView iconImage;

    @NonNull
    public final AppCompatTextView statusText;

    public ItemSeasonVersionBinding(@NonNull ShapeableConstraintLayout root, @NonNull AppCompatTextView nameText,
            @NonNull AppCompatTextView sizeText, @NonNull AppCompatTextView tagText,
            @NonNull AppCompatImageView iconImage, @NonNull AppCompatTextView statusText) {
        this.root = root;
        this.nameText = nameText;
        this.sizeText = sizeText;
        this.tagText = tagText;
        this.iconImage = iconImage;
        this.statusText = statusText;
    }

  @Override
  @NonNull
  public ShapeableConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemSeasonVersionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSeasonVersionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so only layout params come from parent; attachToParent true needs a
    // non-null parent or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_season_version, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Any bind failure happens after the attach, so the root may already be in parent when the
    // exception is thrown.
    return bind(root);
  }

  @NonNull
  public static ItemSeasonVersionBinding bind(@NonNull View rootView) {
    // Example: if nameText, sizeText and tagText exist but iconImage does not, the break leaves id
    // at R.id.iconImage and statusText is not looked up.
    int id;
    missingId: {
      id = R.id.nameText;
      AppCompatTextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }
      id = R.id.sizeText;
      AppCompatTextView sizeText = ViewBindings.findChildViewById(rootView, id);
      if (sizeText == null) {
        break missingId;
      }
      id = R.id.tagText;
      AppCompatTextView tagText = ViewBindings.findChildViewById(rootView, id);
      if (tagText == null) {
        break missingId;
      }
      id = R.id.iconImage;
      AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }
      id = R.id.statusText;
      AppCompatTextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }
      // The cast requires a ShapeableConstraintLayout root and throws ClassCastException
      // otherwise.
      return new ItemSeasonVersionBinding((ShapeableConstraintLayout) rootView, nameText, sizeText, tagText, iconImage, statusText);
    }
    // getResourceName gives the readable, package-qualified name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
