/*
 * Holds typed references to the drawer's avatar, name and device labels, the menu entries and the
 * update container, all children of one ScrollView root. Callers get an instance from inflate,
 * which inflates the layout and hands the root to bind, or they call bind directly on a view tree
 * that is already inflated. bind resolves the twelve child ids one after another and builds the
 * holder only when every one is found; otherwise it throws with the resource name of the first
 * missing id. The public constructor skips those checks, so its caller must supply matching views.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;

/**
 * Views of the main drawer (layout fragment_main_drawer).
 */
public final class FragmentMainDrawerBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the view it is given to ScrollView, so a root of another type
   * fails there with ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final TextView setting;

  @NonNull
  public final TextView contact;

  @NonNull
  public final TextView addResourceTutorial;

  @NonNull
  public final TextView about;

  /**
   * Unlike the other menu entries this one is typed as a FrameLayout, so TextView methods are not
   * available on it.
   */
  @NonNull
  public final FrameLayout update;

  @NonNull
  public final TextView doopooImport;

  @NonNull
  public final TextView externalStorage;

  @NonNull
  public final TextView rescan;

  @NonNull
  public final TextView logout;

  /**
   * Stores each view as given, with no null or type check; bind is the path that verifies every id
   * first.
   */
  public FragmentMainDrawerBinding(@NonNull ScrollView rootView,
      @NonNull ImageView avatar,
      @NonNull TextView name,
      @NonNull TextView deviceName,
      @NonNull TextView setting,
      @NonNull TextView contact,
      @NonNull TextView addResourceTutorial,
      @NonNull TextView about,
      @NonNull FrameLayout update,
      @NonNull TextView doopooImport,
      @NonNull TextView externalStorage,
      @NonNull TextView rescan,
      @NonNull TextView logout) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.name = name;
    this.deviceName = deviceName;
    this.setting = setting;
    this.contact = contact;
    this.addResourceTutorial = addResourceTutorial;
    this.about = about;
    this.update = update;
    this.doopooImport = doopooImport;
    this.externalStorage = externalStorage;
    this.rescan = rescan;
    this.logout = logout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false even when attaching keeps the returned view the layout's
    // own root rather than parent, while parent still supplies layout params; attachToParent true
    // therefore needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.fragment_main_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainDrawerBinding bind(@NonNull View rootView) {
    // Set before each lookup, so when a break leaves the labeled block it still holds the id of
    // the view that was not found.
    int id;
    // Each lookup breaks out of this block on null; the block ends in a return, so falling out of
    // it only happens through such a break.
    missingId: {
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }
      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }
      id = R.id.deviceName;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }
      id = R.id.setting;
      TextView setting = ViewBindings.findChildViewById(rootView, id);
      if (setting == null) {
        break missingId;
      }
      id = R.id.contact;
      TextView contact = ViewBindings.findChildViewById(rootView, id);
      if (contact == null) {
        break missingId;
      }
      id = R.id.addResourceTutorial;
      TextView addResourceTutorial = ViewBindings.findChildViewById(rootView, id);
      if (addResourceTutorial == null) {
        break missingId;
      }
      id = R.id.about;
      TextView about = ViewBindings.findChildViewById(rootView, id);
      if (about == null) {
        break missingId;
      }
      id = R.id.update;
      FrameLayout update = ViewBindings.findChildViewById(rootView, id);
      if (update == null) {
        break missingId;
      }
      id = R.id.doopooImport;
      TextView doopooImport = ViewBindings.findChildViewById(rootView, id);
      if (doopooImport == null) {
        break missingId;
      }
      id = R.id.externalStorage;
      TextView externalStorage = ViewBindings.findChildViewById(rootView, id);
      if (externalStorage == null) {
        break missingId;
      }
      id = R.id.rescan;
      TextView rescan = ViewBindings.findChildViewById(rootView, id);
      if (rescan == null) {
        break missingId;
      }
      id = R.id.logout;
      TextView logout = ViewBindings.findChildViewById(rootView, id);
      if (logout == null) {
        break missingId;
      }
      // Reached only when all twelve views were found; the cast assumes the layout's root is a
      // ScrollView.
      return new FragmentMainDrawerBinding((ScrollView) rootView, avatar, name, deviceName, setting, contact, addResourceTutorial, about, update, doopooImport, externalStorage, rescan, logout);
    }
    // Turns the failing id into its resource name for the message, e.g. a missing logout view
    // reports the full name of R.id.logout; the local may share the label's name because Java
    // keeps labels in their own namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
