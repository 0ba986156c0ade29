/*
 * Gives typed access to the activity_new_source_config form: a back button and title texts, a
 * paste panel, labelled inputs for name, server, port, path, account and password with their
 * ImageViews, three ConstraintLayout Groups, a MaterialSwitch and two confirm/save controls.
 * inflate builds the tree and always ends in bind, which looks up all thirty-one children by id in
 * declaration order and hands them with the root to one constructor. Any absent child makes bind
 * throw a NullPointerException naming the first missing id, so bind returns only fully populated
 * bindings.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.netease.briritec.R;
import com.ps.common.components.button.PSButton;

/**
 * Binds activity_new_source_config, the form that configures a WebDAV, SMB or Emby-family source:
 * the paste-to-recognise panel, name, protocol, server, port, path, account, password, the TLS
 * check switch and the confirm / save buttons. (The field names are the ones NewSourceConfigActivity
 * and its helpers use.)
 */
public final class ActivityNewSourceConfigBinding implements ViewBinding {
  /**
   * The same object bind received, cast to ConstraintLayout; getRoot returns it unchanged.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton btnBack;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvServerInfo;

  @NonNull
  public final TextView tvLoginTips;

  @NonNull
  public final TextView tvPasteToggle;

  @NonNull
  public final LinearLayout pasteContainer;

  @NonNull
  public final AppCompatEditText etPaste;

  @NonNull
  public final TextView tvRecognize;

  @NonNull
  public final AppCompatEditText etName;

  @NonNull
  public final ImageView ivNameClear;

  /**
   * A ConstraintLayout Group is itself a View found by id like the others; it has no children of
   * its own but applies its visibility to the views it references, so a visibility set directly on
   * one of those views can be replaced by the group's on a later layout pass.
   */
  @NonNull
  public final Group groupProtocol;

  @NonNull
  public final TextView tvProtocol;

  @NonNull
  public final TextView tvServerLabel;

  @NonNull
  public final AppCompatEditText etServer;

  @NonNull
  public final ImageView ivServerClear;

  @NonNull
  public final AppCompatEditText etPort;

  @NonNull
  public final ImageView ivPortClear;

  /**
   * Same kind of Group as groupProtocol; its member views are fixed by the layout XML, not by this
   * class.
   */
  @NonNull
  public final Group groupPath;

  @NonNull
  public final TextView tvPathLabel;

  @NonNull
  public final AppCompatEditText etPath;

  @NonNull
  public final ImageView ivPathClear;

  @NonNull
  public final TextView tvAccountLabel;

  @NonNull
  public final AppCompatEditText etAccount;

  @NonNull
  public final ImageView ivAccountClear;

  @NonNull
  public final TextView tvPasswordLabel;

  @NonNull
  public final AppCompatEditText etPassword;

  @NonNull
  public final ImageView ivPasswordToggle;

  /**
   * Another Group; bind requires it to exist even if the screen never changes its visibility.
   */
  @NonNull
  public final Group groupVerifyCert;

  @NonNull
  public final MaterialSwitch switchVerifyCert;

  @NonNull
  public final PSButton btnConfirm;

  @NonNull
  public final TextView tvSave;

  /**
   * Thirty-two parameters in bind's lookup order, including eleven TextView, seven
   * AppCompatEditText, six ImageView and three Group parameters, so swapping two of one type, such
   * as etServer and etPort, compiles and silently wires the wrong view; keep this order, the field
   * assignments and the call in bind in step.
   */
  public ActivityNewSourceConfigBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton btnBack,
      @NonNull TextView tvTitle,
      @NonNull TextView tvServerInfo,
      @NonNull TextView tvLoginTips,
      @NonNull TextView tvPasteToggle,
      @NonNull LinearLayout pasteContainer,
      @NonNull AppCompatEditText etPaste,
      @NonNull TextView tvRecognize,
      @NonNull AppCompatEditText etName,
      @NonNull ImageView ivNameClear,
      @NonNull Group groupProtocol,
      @NonNull TextView tvProtocol,
      @NonNull TextView tvServerLabel,
      @NonNull AppCompatEditText etServer,
      @NonNull ImageView ivServerClear,
      @NonNull AppCompatEditText etPort,
      @NonNull ImageView ivPortClear,
      @NonNull Group groupPath,
      @NonNull TextView tvPathLabel,
      @NonNull AppCompatEditText etPath,
      @NonNull ImageView ivPathClear,
      @NonNull TextView tvAccountLabel,
      @NonNull AppCompatEditText etAccount,
      @NonNull ImageView ivAccountClear,
      @NonNull TextView tvPasswordLabel,
      @NonNull AppCompatEditText etPassword,
      @NonNull ImageView ivPasswordToggle,
      @NonNull Group groupVerifyCert,
      @NonNull MaterialSwitch switchVerifyCert,
      @NonNull PSButton btnConfirm,
      @NonNull TextView tvSave) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.tvTitle = tvTitle;
    this.tvServerInfo = tvServerInfo;
    this.tvLoginTips = tvLoginTips;
    this.tvPasteToggle = tvPasteToggle;
    this.pasteContainer = pasteContainer;
    this.etPaste = etPaste;
    this.tvRecognize = tvRecognize;
    this.etName = etName;
    this.ivNameClear = ivNameClear;
    this.groupProtocol = groupProtocol;
    this.tvProtocol = tvProtocol;
    this.tvServerLabel = tvServerLabel;
    this.etServer = etServer;
    this.ivServerClear = ivServerClear;
    this.etPort = etPort;
    this.ivPortClear = ivPortClear;
    this.groupPath = groupPath;
    this.tvPathLabel = tvPathLabel;
    this.etPath = etPath;
    this.ivPathClear = ivPathClear;
    this.tvAccountLabel = tvAccountLabel;
    this.etAccount = etAccount;
    this.ivAccountClear = ivAccountClear;
    this.tvPasswordLabel = tvPasswordLabel;
    this.etPassword = etPassword;
    this.ivPasswordToggle = ivPasswordToggle;
    this.groupVerifyCert = groupVerifyCert;
    this.switchVerifyCert = switchVerifyCert;
    this.btnConfirm = btnConfirm;
    this.tvSave = tvSave;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewSourceConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching; the root then carries no parent-derived
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewSourceConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to shape LayoutParams; the view is attached in the next step, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_new_source_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewSourceConfigBinding bind(@NonNull View rootView) {
    int id;
    // Every step writes id before looking the view up, so a null result breaks with id naming that
    // view. Example: with etPort missing, the fifteen lookups before it have succeeded, id is
    // R.id.etPort, and the remaining fifteen lookups never run.
    missingId: {
      id = R.id.btnBack;
      // findChildViewById scans the root's children and their subtrees but not rootView itself,
      // returns the first match in child order if an id repeats, and returns null when rootView is
      // no ViewGroup, which makes this first lookup fail.
      AppCompatImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }
      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }
      id = R.id.tvServerInfo;
      TextView tvServerInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvServerInfo == null) {
        break missingId;
      }
      id = R.id.tvLoginTips;
      TextView tvLoginTips = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginTips == null) {
        break missingId;
      }
      id = R.id.tvPasteToggle;
      TextView tvPasteToggle = ViewBindings.findChildViewById(rootView, id);
      if (tvPasteToggle == null) {
        break missingId;
      }
      id = R.id.pasteContainer;
      // pasteContainer and etPaste are looked up separately, so etPaste need not sit inside
      // pasteContainer for bind to succeed; both only have to be under the root.
      LinearLayout pasteContainer = ViewBindings.findChildViewById(rootView, id);
      if (pasteContainer == null) {
        break missingId;
      }
      id = R.id.etPaste;
      AppCompatEditText etPaste = ViewBindings.findChildViewById(rootView, id);
      if (etPaste == null) {
        break missingId;
      }
      id = R.id.tvRecognize;
      TextView tvRecognize = ViewBindings.findChildViewById(rootView, id);
      if (tvRecognize == null) {
        break missingId;
      }
      id = R.id.etName;
      AppCompatEditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }
      id = R.id.ivNameClear;
      ImageView ivNameClear = ViewBindings.findChildViewById(rootView, id);
      if (ivNameClear == null) {
        break missingId;
      }
      id = R.id.groupProtocol;
      // Groups are found the same way as ordinary views, so the layout must give each Group an id
      // reachable under the root.
      Group groupProtocol = ViewBindings.findChildViewById(rootView, id);
      if (groupProtocol == null) {
        break missingId;
      }
      id = R.id.tvProtocol;
      TextView tvProtocol = ViewBindings.findChildViewById(rootView, id);
      if (tvProtocol == null) {
        break missingId;
      }
      id = R.id.tvServerLabel;
      TextView tvServerLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvServerLabel == null) {
        break missingId;
      }
      id = R.id.etServer;
      AppCompatEditText etServer = ViewBindings.findChildViewById(rootView, id);
      if (etServer == null) {
        break missingId;
      }
      id = R.id.ivServerClear;
      ImageView ivServerClear = ViewBindings.findChildViewById(rootView, id);
      if (ivServerClear == null) {
        break missingId;
      }
      id = R.id.etPort;
      AppCompatEditText etPort = ViewBindings.findChildViewById(rootView, id);
      if (etPort == null) {
        break missingId;
      }
      id = R.id.ivPortClear;
      ImageView ivPortClear = ViewBindings.findChildViewById(rootView, id);
      if (ivPortClear == null) {
        break missingId;
      }
      id = R.id.groupPath;
      Group groupPath = ViewBindings.findChildViewById(rootView, id);
      if (groupPath == null) {
        break missingId;
      }
      id = R.id.tvPathLabel;
      TextView tvPathLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPathLabel == null) {
        break missingId;
      }
      id = R.id.etPath;
      AppCompatEditText etPath = ViewBindings.findChildViewById(rootView, id);
      if (etPath == null) {
        break missingId;
      }
      id = R.id.ivPathClear;
      ImageView ivPathClear = ViewBindings.findChildViewById(rootView, id);
      if (ivPathClear == null) {
        break missingId;
      }
      id = R.id.tvAccountLabel;
      TextView tvAccountLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountLabel == null) {
        break missingId;
      }
      id = R.id.etAccount;
      AppCompatEditText etAccount = ViewBindings.findChildViewById(rootView, id);
      if (etAccount == null) {
        break missingId;
      }
      id = R.id.ivAccountClear;
      ImageView ivAccountClear = ViewBindings.findChildViewById(rootView, id);
      if (ivAccountClear == null) {
        break missingId;
      }
      id = R.id.tvPasswordLabel;
      TextView tvPasswordLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPasswordLabel == null) {
        break missingId;
      }
      id = R.id.etPassword;
      AppCompatEditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }
      id = R.id.ivPasswordToggle;
      // ivPasswordToggle is looked up as a plain ImageView, like the clear icons; nothing here
      // ties it to etPassword.
      ImageView ivPasswordToggle = ViewBindings.findChildViewById(rootView, id);
      if (ivPasswordToggle == null) {
        break missingId;
      }
      id = R.id.groupVerifyCert;
      Group groupVerifyCert = ViewBindings.findChildViewById(rootView, id);
      if (groupVerifyCert == null) {
        break missingId;
      }
      id = R.id.switchVerifyCert;
      // The inferred MaterialSwitch cast happens at this assignment, so a different view class
      // under switchVerifyCert throws ClassCastException.
      MaterialSwitch switchVerifyCert = ViewBindings.findChildViewById(rootView, id);
      if (switchVerifyCert == null) {
        break missingId;
      }
      id = R.id.btnConfirm;
      PSButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }
      id = R.id.tvSave;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }
      // Argument order here must match the constructor's parameters; the cast requires a
      // ConstraintLayout root element.
      return new ActivityNewSourceConfigBinding((ConstraintLayout) rootView, btnBack, tvTitle, tvServerInfo, tvLoginTips, tvPasteToggle, pasteContainer, etPaste, tvRecognize, etName, ivNameClear, groupProtocol, tvProtocol, tvServerLabel, etServer, ivServerClear, etPort, ivPortClear, groupPath, tvPathLabel, etPath, ivPathClear, tvAccountLabel, etAccount, ivAccountClear, tvPasswordLabel, etPassword, ivPasswordToggle, groupVerifyCert, switchVerifyCert, btnConfirm, tvSave);
    }
    // Runs only after a break; getResourceName turns the stored id into its full resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
