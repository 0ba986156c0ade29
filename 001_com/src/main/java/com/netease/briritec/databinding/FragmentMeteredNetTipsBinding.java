/*
 * Inflates the fragment_metered_net_tips layout and holds its title, message, cancel and ok texts,
 * an exitPlay text, close icon, replay image and dialog container. inflate optionally attaches the
 * root and passes it to bind. bind checks the eight children in constructor order and throws
 * naming the first one absent. The class exposes views only; text, clicks and visibility are
 * handled by its callers.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.ps.common.components.typography.PSTextView;

public final class FragmentMeteredNetTipsBinding implements ViewBinding {
    /**
     * A ShapeableImageView from Material components, so shape and corner styling come from its
     * layout attributes; the binding only holds it.
     */
    @NonNull
    public final ShapeableImageView replayImg;

    @NonNull
    public final PSTextView titleText;

    @NonNull
    public final PSTextView okText;

    /**
     * An inner ConstraintLayout, distinct from rootView, which is what getRoot returns.
     */
    @NonNull
    public final ConstraintLayout dialogContainer;

    @NonNull
    public final AppCompatTextView exitPlay;

    @NonNull
    public final PSTextView messageText;

    @NonNull
    public final PSTextView cancelText;

    @NonNull
    public final AppCompatImageView closeIcon;

    /**
     * The field is public, so callers may use it directly; it is the same object returned by
     * getRoot.
     */
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * titleText, messageText, cancelText and okText are all PSTextView, so swapping any two still
     * compiles. Pass them as listed: title and message first, cancel and ok last. exitPlay is a
     * separate AppCompatTextView, distinct from okText.
     */
    public FragmentMeteredNetTipsBinding(@NonNull ConstraintLayout rootView, @NonNull PSTextView titleText,
            @NonNull PSTextView messageText, @NonNull AppCompatTextView exitPlay,
            @NonNull ConstraintLayout dialogContainer, @NonNull AppCompatImageView closeIcon,
            @NonNull ShapeableImageView replayImg, @NonNull PSTextView cancelText,
            @NonNull PSTextView okText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.messageText = messageText;
        this.exitPlay = exitPlay;
        this.dialogContainer = dialogContainer;
        this.closeIcon = closeIcon;
        this.replayImg = replayImg;
        this.cancelText = cancelText;
        this.okText = okText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

  @NonNull
  public static FragmentMeteredNetTipsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with a null parent means the root is never attached and gets no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMeteredNetTipsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_metered_net_tips, parent, false);
    // parent must be non-null when attachToParent is true, and it receives the root before bind
    // has checked any child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMeteredNetTipsBinding bind(@NonNull View rootView) {
    int id;
    // Each check sets id before its lookup, so a break leaves id naming the failed view. For
    // example, when exitPlay is absent the third check breaks out with id equal to R.id.exitPlay,
    // and dialogContainer onward are never looked up.
    missingId: {
      id = R.id.titleText;
      // The generic lookup casts to PSTextView at this assignment, so a view of another class
      // under this id throws ClassCastException rather than reaching the null check.
      PSTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.messageText;
      PSTextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.exitPlay;
      AppCompatTextView exitPlay = ViewBindings.findChildViewById(rootView, id);
      if (exitPlay == null) {
        break missingId;
      }

      id = R.id.dialogContainer;
      ConstraintLayout dialogContainer = ViewBindings.findChildViewById(rootView, id);
      if (dialogContainer == null) {
        break missingId;
      }

      id = R.id.closeIcon;
      AppCompatImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.replayImg;
      ShapeableImageView replayImg = ViewBindings.findChildViewById(rootView, id);
      if (replayImg == null) {
        break missingId;
      }

      id = R.id.cancelText;
      PSTextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      id = R.id.okText;
      PSTextView okText = ViewBindings.findChildViewById(rootView, id);
      if (okText == null) {
        break missingId;
      }

      // The root cast requires the layout's root element to be a ConstraintLayout, and it runs
      // only after all eight children were found.
      return new FragmentMeteredNetTipsBinding((ConstraintLayout) rootView, titleText, messageText, exitPlay, dialogContainer, closeIcon, replayImg, cancelText, okText);
    }
    // This line is reached only by a break; the numeric id is turned into its resource name for
    // the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
