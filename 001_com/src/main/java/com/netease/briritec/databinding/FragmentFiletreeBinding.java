package com.netease.briritec.databinding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.netease.briritec.widget.LoadingView;
import com.ps.common.components.button.PSButton;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentFiletreeBinding implements ViewBinding {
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
   * Shows no items until a LayoutManager and an adapter are set on it.
   */
  @NonNull
  public final RecyclerView fileList;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final AppCompatButton retryButton;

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

  /**
   * Stores the 20 views as given with no null checks; five AppCompatButton, four AppCompatTextView
   * and two AppCompatImageButton parameters share types, so swapping any two compiles and binds
   * the wrong view.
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
      @NonNull FrameLayout contentFrame) {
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
}
