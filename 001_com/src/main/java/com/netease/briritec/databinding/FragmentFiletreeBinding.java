/*
 * Binds the fragment_filetree layout, whose required children include a RecyclerView, a
 * SmartRefreshLayout, a LoadingView, AppCompat buttons and text views, under a ConstraintLayout
 * root. The three-argument inflate inflates the layout and calls bind, which can also be used on a
 * root inflated elsewhere. bind looks up every child by R.id in the constructor's parameter order
 * and throws NullPointerException naming the first one it cannot find. The constructor stores the
 * root twice, as rootView and as rootLayout, so both fields refer to one object.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;

import com.netease.briritec.widget.LoadingView;
import com.ps.common.components.button.PSButton;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentFiletreeBinding implements ViewBinding {
  /**
   * bind casts the passed root to ConstraintLayout, so the layout's top element must be that
   * class; getRoot returns this object.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final AppCompatImageButton closeButton;

  @NonNull
  public final PSButton uploadButton;

  @NonNull
  public final AppCompatTextView countText;

  @NonNull
  public final AppCompatTextView emptyText;

  @NonNull
  public final AppCompatButton moreButton;

  @NonNull
  public final AppCompatButton newFolderButton;

  @NonNull
  public final AppCompatImageView emptyImage;

  /**
   * bind only finds the RecyclerView; the adapter and layout manager are left to the caller.
   */
  @NonNull
  public final RecyclerView fileList;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final AppCompatButton retryButton;

  /**
   * bind only finds this SmartRefreshLayout and registers no refresh listener.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final AppCompatButton searchButton;

  @NonNull
  public final ConstraintLayout toolbar;

  @NonNull
  public final AppCompatButton selectButton;

  @NonNull
  public final LinearLayout actionBar;

  @NonNull
  public final AppCompatTextView pathText;

  @NonNull
  public final AppCompatTextView sizeText;

  @NonNull
  public final FrameLayout contentFrame;

  /** The root again, under the name the fragment uses. */
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * This field and the three after it are declared after rootLayout, but they follow contentFrame
   * in both the constructor's parameters and bind's lookup order.
   */
  @NonNull
  public final AppCompatButton sortButton;

  @NonNull
  public final LinearLayout scrapeStatusLayout;

  @NonNull
  public final AppCompatImageView scrapeStatusIcon;

  @NonNull
  public final AppCompatTextView scrapeStatusText;

  /**
   * Takes 24 views and stores them unchecked; the root argument fills two fields, so code
   * comparing rootLayout and rootView sees the same reference. bind is the caller that guarantees
   * each view exists.
   */
  public FragmentFiletreeBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton backButton, @NonNull AppCompatImageButton closeButton,
      @NonNull PSButton uploadButton, @NonNull AppCompatTextView countText,
      @NonNull AppCompatTextView emptyText, @NonNull AppCompatButton moreButton,
      @NonNull AppCompatButton newFolderButton, @NonNull AppCompatImageView emptyImage,
      @NonNull RecyclerView fileList, @NonNull LoadingView loadingView,
      @NonNull AppCompatButton retryButton, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull AppCompatButton searchButton, @NonNull ConstraintLayout toolbar,
      @NonNull AppCompatButton selectButton, @NonNull LinearLayout actionBar,
      @NonNull AppCompatTextView pathText, @NonNull AppCompatTextView sizeText,
      @NonNull FrameLayout contentFrame, @NonNull AppCompatButton sortButton,
      @NonNull LinearLayout scrapeStatusLayout, @NonNull AppCompatImageView scrapeStatusIcon,
      @NonNull AppCompatTextView scrapeStatusText) {
    // The fields are written in a different order from the parameters, but each field is assigned
    // exactly once, so the order has no effect on the result.
    this.rootLayout = rootView;
    this.sortButton = sortButton;
    this.scrapeStatusLayout = scrapeStatusLayout;
    this.scrapeStatusIcon = scrapeStatusIcon;
    this.scrapeStatusText = scrapeStatusText;
    this.rootView = rootView;
    this.backButton = backButton;
    this.closeButton = closeButton;
    this.uploadButton = uploadButton;
    this.countText = countText;
    this.emptyText = emptyText;
    this.moreButton = moreButton;
    this.newFolderButton = newFolderButton;
    this.emptyImage = emptyImage;
    this.fileList = fileList;
    this.loadingView = loadingView;
    this.retryButton = retryButton;
    this.refreshLayout = refreshLayout;
    this.searchButton = searchButton;
    this.toolbar = toolbar;
    this.selectButton = selectButton;
    this.actionBar = actionBar;
    this.pathText = pathText;
    this.sizeText = sizeText;
    this.contentFrame = contentFrame;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot false, so bind always receives the layout root and not parent; the
   * root is added to parent only when attachToParent is true, which then requires a non-null
   * parent. A caller with no parent passes null and false.
   */
  @NonNull
  public static FragmentFiletreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent, even with false, lets the inflater make LayoutParams for the root that fit
    // parent's class.
    View root = inflater.inflate(R.layout.fragment_filetree, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if it throws, the root remains in parent.
    return bind(root);
  }

  @NonNull
  public static FragmentFiletreeBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup and read only after a break. For example, with toolbar absent,
    // the thirteen lookups before it succeeded, id equals R.id.toolbar, and the message ends in
    // id/toolbar.
    missingId: {
      id = R.id.backButton;
      // Each result is cast to its declared type on assignment, so a view with the right ID but
      // another class throws ClassCastException rather than counting as absent.
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }
      id = R.id.closeButton;
      AppCompatImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }
      id = R.id.uploadButton;
      PSButton uploadButton = ViewBindings.findChildViewById(rootView, id);
      if (uploadButton == null) {
        break missingId;
      }
      id = R.id.countText;
      AppCompatTextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }
      id = R.id.emptyText;
      AppCompatTextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }
      id = R.id.moreButton;
      AppCompatButton moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }
      id = R.id.newFolderButton;
      AppCompatButton newFolderButton = ViewBindings.findChildViewById(rootView, id);
      if (newFolderButton == null) {
        break missingId;
      }
      id = R.id.emptyImage;
      AppCompatImageView emptyImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyImage == null) {
        break missingId;
      }
      id = R.id.fileList;
      RecyclerView fileList = ViewBindings.findChildViewById(rootView, id);
      if (fileList == null) {
        break missingId;
      }
      id = R.id.loadingView;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      id = R.id.retryButton;
      AppCompatButton retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }
      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }
      id = R.id.searchButton;
      AppCompatButton searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }
      id = R.id.toolbar;
      ConstraintLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      id = R.id.selectButton;
      AppCompatButton selectButton = ViewBindings.findChildViewById(rootView, id);
      if (selectButton == null) {
        break missingId;
      }
      id = R.id.actionBar;
      LinearLayout actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      id = R.id.pathText;
      AppCompatTextView pathText = ViewBindings.findChildViewById(rootView, id);
      if (pathText == null) {
        break missingId;
      }
      id = R.id.sizeText;
      AppCompatTextView sizeText = ViewBindings.findChildViewById(rootView, id);
      if (sizeText == null) {
        break missingId;
      }
      id = R.id.contentFrame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }
      id = R.id.sortButton;
      AppCompatButton sortButton = ViewBindings.findChildViewById(rootView, id);
      if (sortButton == null) {
        break missingId;
      }
      id = R.id.scrapeStatusLayout;
      LinearLayout scrapeStatusLayout = ViewBindings.findChildViewById(rootView, id);
      if (scrapeStatusLayout == null) {
        break missingId;
      }
      id = R.id.scrapeStatusIcon;
      AppCompatImageView scrapeStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (scrapeStatusIcon == null) {
        break missingId;
      }
      id = R.id.scrapeStatusText;
      AppCompatTextView scrapeStatusText = ViewBindings.findChildViewById(rootView, id);
      if (scrapeStatusText == null) {
        break missingId;
      }
      // Only reached when all 23 children were found; the root cast happens last, so a wrong root
      // class throws ClassCastException rather than the missing-view error.
      return new FragmentFiletreeBinding((ConstraintLayout) rootView, backButton, closeButton, uploadButton, countText, emptyText, moreButton, newFolderButton, emptyImage, fileList, loadingView, retryButton, refreshLayout, searchButton, toolbar, selectButton, actionBar, pathText, sizeText, contentFrame, sortButton, scrapeStatusLayout, scrapeStatusIcon, scrapeStatusText);
    }
    // getResourceName gives the package:type/entry form and throws Resources.NotFoundException for
    // an id the resources do not know.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
