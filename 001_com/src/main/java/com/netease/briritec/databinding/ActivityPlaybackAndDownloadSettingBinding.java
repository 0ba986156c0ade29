/*
 * Gives typed access to the activity_playback_and_download_setting layout: a NestedScrollView, a
 * ShapeableLinearLayout, ConstraintLayout rows named after settings, ImageViews named as switches,
 * and TextViews for cache sizes and a title. inflate builds the tree and always ends in bind,
 * which looks up eighteen children by id in the constructor's parameter order and builds the
 * binding only when all are present. A missing child makes bind throw a NullPointerException
 * naming the first absent id.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.ps.library.shapeable.ShapeableLinearLayout;

/**
 * Settings screen binding with a NestedScrollView, a ShapeableLinearLayout list and layouts named
 * meteredNetLayout to contentLayout. There is no firstLayout field, so the layout names start at
 * second.
 */
public final class ActivityPlaybackAndDownloadSettingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * meteredNetLayout and meteredNetSwitch are separate lookups, so the switch need not sit inside
   * the layout for bind to succeed.
   */
  @NonNull
  public final ConstraintLayout meteredNetLayout;

  /**
   * Held as a plain ImageView; this class stores nothing for it beyond the reference.
   */
  @NonNull
  public final ImageView meteredNetSwitch;

  @NonNull
  public final AppCompatImageButton back;

  @NonNull
  public final ImageView autoPlaySwitch;

  /**
   * Plain TextView; bind neither reads nor sets its text.
   */
  @NonNull
  public final TextView playbackCacheMaxSize;

  @NonNull
  public final ConstraintLayout autoPlayLayout;

  @NonNull
  public final ConstraintLayout audioPassthroughLayout;

  @NonNull
  public final TextView clearCacheSize;

  /**
   * The ShapeableLinearLayout is required under the root like every other child; its class must
   * match or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ShapeableLinearLayout hardwareDecodeGroup;

  @NonNull
  public final ConstraintLayout playbackCacheLayout;

  @NonNull
  public final ImageView audioPassthroughSwitch;

  @NonNull
  public final TextView hardwareDecodeTitle;

  @NonNull
  public final ConstraintLayout hardwareDecodeLayout;

  @NonNull
  public final ImageView playbackCacheSwitch;

  /**
   * The scroll container is itself one of the looked-up children, not the root, which stays a
   * ConstraintLayout.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final ConstraintLayout clearCacheLayout;

  @NonNull
  public final ImageView hardwareDecodeSwitch;

  /**
   * contentLayout is looked up last, so it is the last id bind can report as missing.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * The order does not follow the names: meteredNetLayout comes before meteredNetSwitch, and back is
   * fourth. With eight ConstraintLayout, five ImageView and three TextView arguments, most swaps
   * still compile, so check each argument against its parameter name.
   */
  public ActivityPlaybackAndDownloadSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout meteredNetLayout, @NonNull ImageView meteredNetSwitch,
      @NonNull AppCompatImageButton back, @NonNull ImageView autoPlaySwitch,
      @NonNull TextView playbackCacheMaxSize, @NonNull ConstraintLayout autoPlayLayout,
      @NonNull ConstraintLayout audioPassthroughLayout, @NonNull TextView clearCacheSize,
      @NonNull ShapeableLinearLayout hardwareDecodeGroup, @NonNull ConstraintLayout playbackCacheLayout,
      @NonNull ImageView audioPassthroughSwitch, @NonNull TextView hardwareDecodeTitle,
      @NonNull ConstraintLayout hardwareDecodeLayout, @NonNull ImageView playbackCacheSwitch,
      @NonNull NestedScrollView scrollView, @NonNull ConstraintLayout clearCacheLayout,
      @NonNull ImageView hardwareDecodeSwitch, @NonNull ConstraintLayout contentLayout) {
    this.rootView = rootView;
    this.meteredNetLayout = meteredNetLayout;
    this.meteredNetSwitch = meteredNetSwitch;
    this.back = back;
    this.autoPlaySwitch = autoPlaySwitch;
    this.playbackCacheMaxSize = playbackCacheMaxSize;
    this.autoPlayLayout = autoPlayLayout;
    this.audioPassthroughLayout = audioPassthroughLayout;
    this.clearCacheSize = clearCacheSize;
    this.hardwareDecodeGroup = hardwareDecodeGroup;
    this.playbackCacheLayout = playbackCacheLayout;
    this.audioPassthroughSwitch = audioPassthroughSwitch;
    this.hardwareDecodeTitle = hardwareDecodeTitle;
    this.hardwareDecodeLayout = hardwareDecodeLayout;
    this.playbackCacheSwitch = playbackCacheSwitch;
    this.scrollView = scrollView;
    this.clearCacheLayout = clearCacheLayout;
    this.hardwareDecodeSwitch = hardwareDecodeSwitch;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlaybackAndDownloadSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so nothing is added to any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlaybackAndDownloadSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so LayoutParams can still come from parent; the next step adds it only
    // when asked, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_playback_and_download_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlaybackAndDownloadSettingBinding bind(@NonNull View rootView) {
    int id;
    // id is written before each lookup, so a null result breaks out with the id of that view.
    // Example: if hardwareDecodeGroup is absent, the eight lookups before it succeeded, id equals
    // R.id.hardwareDecodeGroup, and the nine after it never run.
    missingId: {
      id = R.id.meteredNetLayout;
      // findChildViewById searches the root's descendants but not the root, and gives null at once
      // if the root is no ViewGroup, so a non-ViewGroup root is reported as missing
      // meteredNetLayout.
      ConstraintLayout meteredNetLayout = ViewBindings.findChildViewById(rootView, id);
      if (meteredNetLayout == null) break missingId;
      id = R.id.meteredNetSwitch;
      ImageView meteredNetSwitch = ViewBindings.findChildViewById(rootView, id);
      if (meteredNetSwitch == null) break missingId;
      id = R.id.back;
      AppCompatImageButton back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) break missingId;
      id = R.id.autoPlaySwitch;
      ImageView autoPlaySwitch = ViewBindings.findChildViewById(rootView, id);
      if (autoPlaySwitch == null) break missingId;
      id = R.id.playbackCacheMaxSize;
      TextView playbackCacheMaxSize = ViewBindings.findChildViewById(rootView, id);
      if (playbackCacheMaxSize == null) break missingId;
      id = R.id.autoPlayLayout;
      ConstraintLayout autoPlayLayout = ViewBindings.findChildViewById(rootView, id);
      if (autoPlayLayout == null) break missingId;
      id = R.id.audioPassthroughLayout;
      ConstraintLayout audioPassthroughLayout = ViewBindings.findChildViewById(rootView, id);
      if (audioPassthroughLayout == null) break missingId;
      id = R.id.clearCacheSize;
      TextView clearCacheSize = ViewBindings.findChildViewById(rootView, id);
      if (clearCacheSize == null) break missingId;
      id = R.id.hardwareDecodeGroup;
      ShapeableLinearLayout hardwareDecodeGroup = ViewBindings.findChildViewById(rootView, id);
      if (hardwareDecodeGroup == null) break missingId;
      id = R.id.playbackCacheLayout;
      ConstraintLayout playbackCacheLayout = ViewBindings.findChildViewById(rootView, id);
      if (playbackCacheLayout == null) break missingId;
      id = R.id.audioPassthroughSwitch;
      ImageView audioPassthroughSwitch = ViewBindings.findChildViewById(rootView, id);
      if (audioPassthroughSwitch == null) break missingId;
      id = R.id.hardwareDecodeTitle;
      TextView hardwareDecodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (hardwareDecodeTitle == null) break missingId;
      id = R.id.hardwareDecodeLayout;
      ConstraintLayout hardwareDecodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (hardwareDecodeLayout == null) break missingId;
      id = R.id.playbackCacheSwitch;
      ImageView playbackCacheSwitch = ViewBindings.findChildViewById(rootView, id);
      if (playbackCacheSwitch == null) break missingId;
      id = R.id.scrollView;
      // Views nested inside scrollView are still found, because the search walks each child's
      // whole subtree.
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) break missingId;
      id = R.id.clearCacheLayout;
      ConstraintLayout clearCacheLayout = ViewBindings.findChildViewById(rootView, id);
      if (clearCacheLayout == null) break missingId;
      id = R.id.hardwareDecodeSwitch;
      ImageView hardwareDecodeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (hardwareDecodeSwitch == null) break missingId;
      id = R.id.contentLayout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) break missingId;
      // Arguments follow the lookup order, which is also the constructor's parameter order; the
      // cast requires the layout's root element to be a ConstraintLayout.
      return new ActivityPlaybackAndDownloadSettingBinding((ConstraintLayout) rootView, meteredNetLayout, meteredNetSwitch, back, autoPlaySwitch, playbackCacheMaxSize, autoPlayLayout, audioPassthroughLayout, clearCacheSize, hardwareDecodeGroup, playbackCacheLayout, audioPassthroughSwitch, hardwareDecodeTitle, hardwareDecodeLayout, playbackCacheSwitch, scrollView, clearCacheLayout, hardwareDecodeSwitch, contentLayout);
    }
    // Only reached via a break; getResourceName converts the stored int id into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
