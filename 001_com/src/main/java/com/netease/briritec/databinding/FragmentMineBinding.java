/*
 * Inflates the fragment_mine layout and holds its app bar, coordinator layout, header container,
 * avatar, settings and message icons, and VIP text. inflate optionally attaches the root and calls
 * bind. bind checks the seven children in constructor order inside a labelled block and throws
 * naming the first absent one. The root field is private, so callers reach the root only through
 * getRoot.
 */
package com.netease.briritec.databinding;

import androidx.annotation.NonNull;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import com.netease.briritec.R;
import androidx.viewbinding.ViewBindings;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.View;
import android.view.LayoutInflater;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.imageview.ShapeableImageView;

public final class FragmentMineBinding implements ViewBinding {
    /**
     * Private, so getRoot is the only way to reach the root view from outside.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * A Material AppBarLayout; the lookup searches every descendant of the root's children, so it
     * is found whether it sits directly under the root or deeper.
     */
    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final ShapeableImageView avatarImage;

    @NonNull
    public final CoordinatorLayout coordinatorLayout;

    @NonNull
    public final ConstraintLayout headerContainer;

    @NonNull
    public final AppCompatImageView settingsIcon;

    @NonNull
    public final AppCompatImageView messageIcon;

    /**
     * A plain TextView, so any TextView subclass under this id passes the cast in bind.
     */
    @NonNull
    public final TextView vipText;

    /**
     * The parameter is named root but stored as rootView. settingsIcon and messageIcon share a
     * type, so passing them swapped still compiles, and headerContainer comes after them even
     * though it is declared earlier.
     */
    public FragmentMineBinding(@NonNull ConstraintLayout root, @NonNull AppBarLayout appBar,
            @NonNull ShapeableImageView avatarImage, @NonNull CoordinatorLayout coordinatorLayout,
            @NonNull AppCompatImageView settingsIcon, @NonNull AppCompatImageView messageIcon,
            @NonNull ConstraintLayout headerContainer, @NonNull TextView vipText) {
        this.rootView = root;
        this.appBar = appBar;
        this.avatarImage = avatarImage;
        this.coordinatorLayout = coordinatorLayout;
        this.settingsIcon = settingsIcon;
        this.messageIcon = messageIcon;
        this.headerContainer = headerContainer;
        this.vipText = vipText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with a null parent means the root is never attached and gets no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_mine, parent, false);
    // parent must be non-null when attachToParent is true; the attach happens before any child is
    // checked.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in constructor order and stop at the first null. For example, if the coordinator
    // layout is absent, the third check breaks out with id equal to R.id.coordinatorLayout, and
    // the four later lookups are skipped.
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      id = R.id.avatarImage;
      ShapeableImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }
      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }
      id = R.id.settingsIcon;
      AppCompatImageView settingsIcon = ViewBindings.findChildViewById(rootView, id);
      if (settingsIcon == null) {
        break missingId;
      }
      id = R.id.messageIcon;
      AppCompatImageView messageIcon = ViewBindings.findChildViewById(rootView, id);
      if (messageIcon == null) {
        break missingId;
      }
      id = R.id.headerContainer;
      ConstraintLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }
      id = R.id.vipText;
      TextView vipText = ViewBindings.findChildViewById(rootView, id);
      if (vipText == null) {
        break missingId;
      }
      // The cast requires the layout's root element to be a ConstraintLayout; if it is not,
      // ClassCastException is thrown after all seven lookups succeeded.
      return new FragmentMineBinding((ConstraintLayout) rootView, appBar, avatarImage, coordinatorLayout, settingsIcon, messageIcon, headerContainer, vipText);
    }
    // Runs only on a failed lookup; the numeric id becomes its resource name in the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
