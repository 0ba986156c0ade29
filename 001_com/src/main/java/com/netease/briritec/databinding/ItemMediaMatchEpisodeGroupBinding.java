/*
 * Binds the item_media_match_episode_group layout, whose root is a single PSTextView, so one view
 * serves as both the only field and the root. The no-parent inflate calls the three-argument
 * inflate, which inflates the layout and passes the root to bind, and bind only casts it.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ps.common.components.typography.PSTextView;

public final class ItemMediaMatchEpisodeGroupBinding implements ViewBinding {

    @NonNull
    public final PSTextView textView;

    public ItemMediaMatchEpisodeGroupBinding(@NonNull PSTextView textView) {
        this.textView = textView;
    }

  @Override
  @NonNull
  public PSTextView getRoot() {
    return textView;
  }

  @NonNull
  public static ItemMediaMatchEpisodeGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMediaMatchEpisodeGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater use the parent's layout params
    // without attaching; attaching, if requested, happens next and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_media_match_episode_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMediaMatchEpisodeGroupBinding bind(@NonNull View rootView) {
    return new ItemMediaMatchEpisodeGroupBinding((PSTextView) rootView);
  }
}
