/*
 * Binds the player screen's layout to typed fields. inflate builds the view tree from
 * R.layout.activity_player and passes its root to bind. bind looks up every required descendant by
 * id, in a fixed order, and hands them with the root to the constructor, which only stores them in
 * public final fields that callers read directly. The first lookup that finds nothing ends the
 * search, and bind throws a NullPointerException naming that id, so a binding returned by bind has
 * every field set. getRoot returns the same root that was bound.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.slider.RangeSlider;
import com.netease.briritec.widget.PlayingGestureView;
import com.ps.common.components.typography.PSTextView;
import com.ps.library.checkable.CheckableImageView;

import org.videolan.libvlc.widget.VideoCacheView;

/**
 * Holds the root plus one reference for each required view of the player layout. After
 * construction it keeps no other state and does no work, so listeners, text and visibility are all
 * set by callers through these fields.
 */
public final class ActivityPlayerBinding implements ViewBinding {
  /**
   * The root of the bound tree and the value of getRoot. bind gets it by casting the view it was
   * given, so a layout whose root is not a ConstraintLayout fails there with ClassCastException.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final AppCompatImageButton forwardButton;

  @NonNull
  public final AppCompatImageButton rewindButton;

  @NonNull
  public final AppCompatImageButton nextButton;

  /**
   * Typed as plain View, as are dimView, shadowView and dividerView, so bind accepts a view of any
   * class carrying this id.
   */
  @NonNull
  public final View overlayView;

  @NonNull
  public final ConstraintLayout controlsLayout;

  @NonNull
  public final VideoCacheView videoCacheView;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final View dimView;

  @NonNull
  public final AppCompatImageButton lockButton;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final View shadowView;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final PSTextView timeText;

  @NonNull
  public final ConstraintLayout topLayout;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final PSTextView durationText;

  @NonNull
  public final PSTextView positionText;

  @NonNull
  public final CheckableImageView favoriteToggle;

  @NonNull
  public final LinearLayout controlsRow;

  @NonNull
  public final AppCompatImageView modeIcon;

  /**
   * Guidelines draw nothing and only serve as anchors for constraints. Moving one at runtime, for
   * example with setGuidelinePercent or setGuidelineBegin, moves the views constrained to it.
   */
  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final PSTextView errorText;

  @NonNull
  public final ConstraintLayout loadingLayout;

  /**
   * RangeSlider keeps its thumbs as a list of floats, read with getValues and written with
   * setValues. Each value has to lie between valueFrom and valueTo, or the slider throws when it
   * validates them.
   */
  @NonNull
  public final RangeSlider progressSlider;

  @NonNull
  public final PSTextView speedText;

  /**
   * Space takes up room in the layout and draws nothing.
   */
  @NonNull
  public final Space spacer;

  @NonNull
  public final PSTextView volumeText;

  @NonNull
  public final AppCompatImageButton volumeButton;

  @NonNull
  public final PSTextView brightnessText;

  /**
   * Material indicator that either spins without end (indeterminate) or fills in proportion to its
   * progress over its max.
   */
  @NonNull
  public final CircularProgressIndicator progressIndicator;

  @NonNull
  public final AppCompatImageButton audioButton;

  @NonNull
  public final PSTextView audioText;

  @NonNull
  public final AppCompatImageButton subtitleButton;

  @NonNull
  public final PSTextView subtitleLabelText;

  @NonNull
  public final ConstraintLayout gestureLayout;

  @NonNull
  public final PlayingGestureView gestureView;

  @NonNull
  public final AppCompatImageButton castButton;

  /**
   * Fragments added by transactions that target this view's id are placed inside it; bind has
   * already confirmed that a descendant with that id exists.
   */
  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final AppCompatImageButton moreButton;

  @NonNull
  public final AppCompatImageButton shareButton;

  @NonNull
  public final PSTextView shareText;

  @NonNull
  public final AppCompatTextView titleLabel;

  @NonNull
  public final AppCompatTextView infoText;

  @NonNull
  public final AppCompatImageButton previousButton;

  @NonNull
  public final AppCompatImageButton nextTrackButton;

  /**
   * SeekBar progress is an int that setProgress clamps to the bar's min and max, so an
   * out-of-range value is not rejected but pinned to the nearer end.
   */
  @NonNull
  public final AppCompatSeekBar seekBar;

  @NonNull
  public final AppCompatImageButton speedButton;

  @NonNull
  public final PSTextView netSpeedText;

  @NonNull
  public final AppCompatTextView qualityText;

  @NonNull
  public final AppCompatImageButton qualityButton;

  @NonNull
  public final AppCompatImageButton aspectButton;

  @NonNull
  public final PSTextView aspectText;

  @NonNull
  public final PSTextView rotateText;

  @NonNull
  public final AppCompatImageButton rotateButton;

  @NonNull
  public final View dividerView;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final PSTextView hintText;

  public ActivityPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton backButton, @NonNull AppCompatImageButton forwardButton,
      @NonNull AppCompatImageButton rewindButton, @NonNull AppCompatImageButton nextButton,
      @NonNull View overlayView, @NonNull ConstraintLayout controlsLayout,
      @NonNull VideoCacheView videoCacheView, @NonNull ConstraintLayout bottomLayout,
      @NonNull TextView titleText, @NonNull View dimView,
      @NonNull AppCompatImageButton lockButton, @NonNull ImageView coverImage,
      @NonNull View shadowView, @NonNull AppCompatTextView subtitleText,
      @NonNull ImageView thumbnailImage, @NonNull PSTextView timeText,
      @NonNull ConstraintLayout topLayout, @NonNull ImageView iconImage,
      @NonNull PSTextView durationText, @NonNull PSTextView positionText,
      @NonNull CheckableImageView favoriteToggle, @NonNull LinearLayout controlsRow,
      @NonNull AppCompatImageView modeIcon, @NonNull Guideline startGuideline,
      @NonNull Guideline endGuideline, @NonNull PSTextView errorText,
      @NonNull ConstraintLayout loadingLayout, @NonNull RangeSlider progressSlider,
      @NonNull PSTextView speedText, @NonNull Space spacer,
      @NonNull PSTextView volumeText, @NonNull AppCompatImageButton volumeButton,
      @NonNull PSTextView brightnessText,
      @NonNull CircularProgressIndicator progressIndicator,
      @NonNull AppCompatImageButton audioButton, @NonNull PSTextView audioText,
      @NonNull AppCompatImageButton subtitleButton, @NonNull PSTextView subtitleLabelText,
      @NonNull ConstraintLayout gestureLayout, @NonNull PlayingGestureView gestureView,
      @NonNull AppCompatImageButton castButton, @NonNull FragmentContainerView fragmentContainer,
      @NonNull AppCompatImageButton moreButton, @NonNull AppCompatImageButton shareButton,
      @NonNull PSTextView shareText, @NonNull AppCompatTextView titleLabel,
      @NonNull AppCompatTextView infoText, @NonNull AppCompatImageButton previousButton,
      @NonNull AppCompatImageButton nextTrackButton, @NonNull AppCompatSeekBar seekBar,
      @NonNull AppCompatImageButton speedButton, @NonNull PSTextView netSpeedText,
      @NonNull AppCompatTextView qualityText, @NonNull AppCompatImageButton qualityButton,
      @NonNull AppCompatImageButton aspectButton, @NonNull PSTextView aspectText,
      @NonNull PSTextView rotateText, @NonNull AppCompatImageButton rotateButton,
      @NonNull View dividerView, @NonNull FrameLayout frameContainer,
      @NonNull PSTextView hintText) {
    // The root parameter is named rootView but is kept in rootLayout, which getRoot returns; this
    // class has no separate private root field.
    this.rootLayout = rootView;
    this.backButton = backButton;
    this.forwardButton = forwardButton;
    this.rewindButton = rewindButton;
    this.nextButton = nextButton;
    this.overlayView = overlayView;
    this.controlsLayout = controlsLayout;
    this.videoCacheView = videoCacheView;
    this.bottomLayout = bottomLayout;
    this.titleText = titleText;
    this.dimView = dimView;
    this.lockButton = lockButton;
    this.coverImage = coverImage;
    this.shadowView = shadowView;
    this.subtitleText = subtitleText;
    this.thumbnailImage = thumbnailImage;
    this.timeText = timeText;
    this.topLayout = topLayout;
    this.iconImage = iconImage;
    this.durationText = durationText;
    this.positionText = positionText;
    this.favoriteToggle = favoriteToggle;
    this.controlsRow = controlsRow;
    this.modeIcon = modeIcon;
    this.startGuideline = startGuideline;
    this.endGuideline = endGuideline;
    this.errorText = errorText;
    this.loadingLayout = loadingLayout;
    this.progressSlider = progressSlider;
    this.speedText = speedText;
    this.spacer = spacer;
    this.volumeText = volumeText;
    this.volumeButton = volumeButton;
    this.brightnessText = brightnessText;
    this.progressIndicator = progressIndicator;
    this.audioButton = audioButton;
    this.audioText = audioText;
    this.subtitleButton = subtitleButton;
    this.subtitleLabelText = subtitleLabelText;
    this.gestureLayout = gestureLayout;
    this.gestureView = gestureView;
    this.castButton = castButton;
    this.fragmentContainer = fragmentContainer;
    this.moreButton = moreButton;
    this.shareButton = shareButton;
    this.shareText = shareText;
    this.titleLabel = titleLabel;
    this.infoText = infoText;
    this.previousButton = previousButton;
    this.nextTrackButton = nextTrackButton;
    this.seekBar = seekBar;
    this.speedButton = speedButton;
    this.netSpeedText = netSpeedText;
    this.qualityText = qualityText;
    this.qualityButton = qualityButton;
    this.aspectButton = aspectButton;
    this.aspectText = aspectText;
    this.rotateText = rotateText;
    this.rotateButton = rotateButton;
    this.dividerView = dividerView;
    this.frameContainer = frameContainer;
    this.hintText = hintText;
  }

  /**
   * Returns the root stored at construction, narrowed from View to ConstraintLayout so callers can
   * use it as that type without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * Inflates with no parent: the root gets no layout params from a container and is returned
   * unattached, for the caller to place, for example with setContentView(binding.getRoot()).
   */
  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the player layout and binds it. When parent is given, the inflater uses it to build
   * the root's layout params from the layout's XML attributes; attaching is a separate step, done
   * only when attachToParent is true.
   */
  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false even when attaching is wanted, because with true the inflater
    // returns the parent rather than the inflated root, and bind must start from the inflated
    // root.
    View root = inflater.inflate(R.layout.activity_player, parent, false);
    // parent is touched directly only in this branch; when attachToParent is false it serves only
    // to build layout params.
    if (attachToParent) {
      // addView with no index puts the root after the parent's existing children, keeping the
      // layout params built during inflation.
      parent.addView(root);
    }
    // Binding comes after the optional attach, so if a view is missing the exception is thrown
    // with the root already added to parent.
    return bind(root);
  }

  /**
   * Binds a tree that is already inflated. The views are checked one by one in the order written,
   * and the first null ends the search. Example: if the tree lacks lockButton, the ten lookups
   * before it succeed, the block is left with id equal to R.id.lockButton, the exception names
   * that entry, and the views after it are never looked up.
   */
  @NonNull
  public static ActivityPlayerBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it holds the id of exactly the view that was
    // missing.
    int id;
    // Labelled block whose only normal exit is the return at its end; every break missingId skips
    // that return and falls through to the throw after the block.
    missingId: {
      // R.id.backButton is also looked up by other bindings in this package. An id is a resource
      // name, not tied to one layout, and each binding searches only inside its own root.
      id = R.id.backButton;
      // findChildViewById searches the root's descendants but not the root itself, and returns
      // null at once when rootView is not a ViewGroup, which stops bind at this first lookup. If
      // two descendants share an id, the one under the earlier child of the root is found. The
      // result is cast to the variable's type here, so a view of another class under this id
      // throws ClassCastException rather than the missing-view exception.
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.forwardButton;
      AppCompatImageButton forwardButton = ViewBindings.findChildViewById(rootView, id);
      if (forwardButton == null) {
        break missingId;
      }

      id = R.id.rewindButton;
      AppCompatImageButton rewindButton = ViewBindings.findChildViewById(rootView, id);
      if (rewindButton == null) {
        break missingId;
      }

      id = R.id.nextButton;
      AppCompatImageButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.overlayView;
      View overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      id = R.id.controlsLayout;
      ConstraintLayout controlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlsLayout == null) {
        break missingId;
      }

      id = R.id.videoCacheView;
      VideoCacheView videoCacheView = ViewBindings.findChildViewById(rootView, id);
      if (videoCacheView == null) {
        break missingId;
      }

      id = R.id.bottomLayout;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.dimView;
      View dimView = ViewBindings.findChildViewById(rootView, id);
      if (dimView == null) {
        break missingId;
      }

      id = R.id.lockButton;
      AppCompatImageButton lockButton = ViewBindings.findChildViewById(rootView, id);
      if (lockButton == null) {
        break missingId;
      }

      id = R.id.coverImage;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.shadowView;
      View shadowView = ViewBindings.findChildViewById(rootView, id);
      if (shadowView == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.thumbnailImage;
      ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = R.id.timeText;
      PSTextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.topLayout;
      ConstraintLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.iconImage;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.durationText;
      PSTextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.positionText;
      PSTextView positionText = ViewBindings.findChildViewById(rootView, id);
      if (positionText == null) {
        break missingId;
      }

      id = R.id.favoriteToggle;
      CheckableImageView favoriteToggle = ViewBindings.findChildViewById(rootView, id);
      if (favoriteToggle == null) {
        break missingId;
      }

      id = R.id.controlsRow;
      LinearLayout controlsRow = ViewBindings.findChildViewById(rootView, id);
      if (controlsRow == null) {
        break missingId;
      }

      id = R.id.modeIcon;
      AppCompatImageView modeIcon = ViewBindings.findChildViewById(rootView, id);
      if (modeIcon == null) {
        break missingId;
      }

      id = R.id.startGuideline;
      // Guidelines go through the same search as drawn views, so a layout lacking one fails bind
      // just like a layout lacking a button.
      Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      id = R.id.endGuideline;
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.errorText;
      PSTextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.loadingLayout;
      ConstraintLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.progressSlider;
      RangeSlider progressSlider = ViewBindings.findChildViewById(rootView, id);
      if (progressSlider == null) {
        break missingId;
      }

      id = R.id.speedText;
      PSTextView speedText = ViewBindings.findChildViewById(rootView, id);
      if (speedText == null) {
        break missingId;
      }

      id = R.id.spacer;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.volumeText;
      PSTextView volumeText = ViewBindings.findChildViewById(rootView, id);
      if (volumeText == null) {
        break missingId;
      }

      id = R.id.volumeButton;
      AppCompatImageButton volumeButton = ViewBindings.findChildViewById(rootView, id);
      if (volumeButton == null) {
        break missingId;
      }

      id = R.id.brightnessText;
      PSTextView brightnessText = ViewBindings.findChildViewById(rootView, id);
      if (brightnessText == null) {
        break missingId;
      }

      id = R.id.progressIndicator;
      CircularProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.audioButton;
      AppCompatImageButton audioButton = ViewBindings.findChildViewById(rootView, id);
      if (audioButton == null) {
        break missingId;
      }

      id = R.id.audioText;
      PSTextView audioText = ViewBindings.findChildViewById(rootView, id);
      if (audioText == null) {
        break missingId;
      }

      id = R.id.subtitleButton;
      AppCompatImageButton subtitleButton = ViewBindings.findChildViewById(rootView, id);
      if (subtitleButton == null) {
        break missingId;
      }

      id = R.id.subtitleLabelText;
      PSTextView subtitleLabelText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleLabelText == null) {
        break missingId;
      }

      id = R.id.gestureLayout;
      ConstraintLayout gestureLayout = ViewBindings.findChildViewById(rootView, id);
      if (gestureLayout == null) {
        break missingId;
      }

      id = R.id.gestureView;
      PlayingGestureView gestureView = ViewBindings.findChildViewById(rootView, id);
      if (gestureView == null) {
        break missingId;
      }

      id = R.id.castButton;
      AppCompatImageButton castButton = ViewBindings.findChildViewById(rootView, id);
      if (castButton == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      // The container is only located here; bind neither adds nor restores any fragment in it.
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.moreButton;
      AppCompatImageButton moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.shareButton;
      AppCompatImageButton shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.shareText;
      PSTextView shareText = ViewBindings.findChildViewById(rootView, id);
      if (shareText == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      AppCompatTextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.infoText;
      AppCompatTextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.previousButton;
      AppCompatImageButton previousButton = ViewBindings.findChildViewById(rootView, id);
      if (previousButton == null) {
        break missingId;
      }

      id = R.id.nextTrackButton;
      AppCompatImageButton nextTrackButton = ViewBindings.findChildViewById(rootView, id);
      if (nextTrackButton == null) {
        break missingId;
      }

      id = R.id.seekBar;
      AppCompatSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.speedButton;
      AppCompatImageButton speedButton = ViewBindings.findChildViewById(rootView, id);
      if (speedButton == null) {
        break missingId;
      }

      id = R.id.netSpeedText;
      PSTextView netSpeedText = ViewBindings.findChildViewById(rootView, id);
      if (netSpeedText == null) {
        break missingId;
      }

      id = R.id.qualityText;
      AppCompatTextView qualityText = ViewBindings.findChildViewById(rootView, id);
      if (qualityText == null) {
        break missingId;
      }

      id = R.id.qualityButton;
      AppCompatImageButton qualityButton = ViewBindings.findChildViewById(rootView, id);
      if (qualityButton == null) {
        break missingId;
      }

      id = R.id.aspectButton;
      AppCompatImageButton aspectButton = ViewBindings.findChildViewById(rootView, id);
      if (aspectButton == null) {
        break missingId;
      }

      id = R.id.aspectText;
      PSTextView aspectText = ViewBindings.findChildViewById(rootView, id);
      if (aspectText == null) {
        break missingId;
      }

      id = R.id.rotateText;
      PSTextView rotateText = ViewBindings.findChildViewById(rootView, id);
      if (rotateText == null) {
        break missingId;
      }

      id = R.id.rotateButton;
      AppCompatImageButton rotateButton = ViewBindings.findChildViewById(rootView, id);
      if (rotateButton == null) {
        break missingId;
      }

      id = R.id.dividerView;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.frameContainer;
      FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      // Last lookup: once hintText is found, every required view is in hand and construction can
      // no longer fail for a missing view.
      id = R.id.hintText;
      PSTextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      // Reached only when all 61 lookups returned a view. The argument order must match the
      // constructor's parameters, and many arguments share a type (for example the
      // AppCompatImageButton ones), so a swap would still compile and put a view in the wrong
      // field.
      return new ActivityPlayerBinding((ConstraintLayout) rootView, backButton, forwardButton, rewindButton, nextButton, overlayView, controlsLayout, videoCacheView, bottomLayout, titleText, dimView, lockButton, coverImage, shadowView, subtitleText, thumbnailImage, timeText, topLayout, iconImage, durationText, positionText, favoriteToggle, controlsRow, modeIcon, startGuideline, endGuideline, errorText, loadingLayout, progressSlider, speedText, spacer, volumeText, volumeButton, brightnessText, progressIndicator, audioButton, audioText, subtitleButton, subtitleLabelText, gestureLayout, gestureView, castButton, fragmentContainer, moreButton, shareButton, shareText, titleLabel, infoText, previousButton, nextTrackButton, seekBar, speedButton, netSpeedText, qualityText, qualityButton, aspectButton, aspectText, rotateText, rotateButton, dividerView, frameContainer, hintText);
    }
    // getResourceName gives the package:type/entry form, so for a missing lockButton the message
    // ends in id/lockButton.
    String missingId = rootView.getResources().getResourceName(id);
    // bind never returns null: a layout without a required view reaches callers of bind and of
    // both inflate overloads as this NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
