/*
 * Inflates item_player_audio_track, a ConstraintLayout holding an icon image and a PSTextView
 * label, and exposes both through final fields. The one-argument inflate passes a null parent to
 * the three-argument one, which inflates detached, attaches on request and hands the root to bind.
 * bind fails with a NullPointerException naming the first of the two children it cannot find.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ps.common.components.typography.PSTextView;

public final class ItemPlayerAudioTrackBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final AppCompatImageView iconImage;

    @NonNull
    public final PSTextView labelText;

    public ItemPlayerAudioTrackBinding(@NonNull ConstraintLayout root, @NonNull AppCompatImageView iconImage,
            @NonNull PSTextView labelText) {
        this.root = root;
        this.iconImage = iconImage;
        this.labelText = labelText;
    }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemPlayerAudioTrackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlayerAudioTrackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the parent only as a source of layout params; if attachToParent is
    // true, parent must be non-null.
    View root = inflater.inflate(R.layout.item_player_audio_track, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlayerAudioTrackBinding bind(@NonNull View rootView) {
    // Example: if iconImage is found but labelText is not, id is R.id.labelText when the block
    // breaks.
    int id;
    missingId: {
      id = R.id.iconImage;
      AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }
      id = R.id.labelText;
      PSTextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }
      // The cast expects a ConstraintLayout root and throws ClassCastException otherwise.
      return new ItemPlayerAudioTrackBinding((ConstraintLayout) rootView, iconImage, labelText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
