/*
 * Creates the binding for item_detail_episode. The two-argument inflate inflates detached and
 * checks six children by literal ids, in order: title, a card, a play icon, thumbnail, progress
 * and duration. All six must be found for the binding to be built, and its fields keep title,
 * thumbnail, progress and duration. The shorter overload passes a null parent, and the
 * three-argument overload attaches the finished root when asked.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.netease.briritec.R;

public final class ItemDetailEpisodeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final ShapeableImageView thumbnail;

  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final TextView duration;

  public ItemDetailEpisodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView title, @NonNull ShapeableImageView thumbnail,
      @NonNull LinearProgressIndicator progress, @NonNull TextView duration) {
    this.rootView = rootView;
    this.title = title;
    this.thumbnail = thumbnail;
    this.progress = progress;
    this.duration = duration;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDetailEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // Attach false keeps the root out of the parent while the children are checked, so a failed
    // check leaves the parent untouched.
    View rootView = inflater.inflate(R.layout.item_detail_episode, parent, false);
    // id holds the last looked-up child so a missing one can be reported by name
    int id;
    missingId: {
      // Literal id; the lookup finds a child only if the inflated layout uses exactly this value.
      id = 2131296655;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The card must be present; if it is absent, id names it in the thrown message.
      id = 2131296985;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = 2131297167;
      AppCompatImageView playIcon = ViewBindings.findChildViewById(rootView, id);
      if (playIcon == null) {
        break missingId;
      }

      id = 2131297192;
      ShapeableImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = 2131297207;
      LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // For example, if only this child is missing, the five earlier checks pass and the exception
      // names this id.
      id = 2131297507;
      TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new ItemDetailEpisodeBinding((ConstraintLayout) rootView, title, thumbnail, progress,
          duration);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ItemDetailEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null);
  }

  @NonNull
  public static ItemDetailEpisodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    ItemDetailEpisodeBinding binding = inflate(inflater, parent);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(binding.getRoot());
    }
    return binding;
  }
}
