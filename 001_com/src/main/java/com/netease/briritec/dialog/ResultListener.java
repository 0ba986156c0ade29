/*
 * A FragmentResultListener whose mode, fixed at construction, picks how a result bundle is
 * unpacked before a single value goes to a Kotlin callback; the requestKey is ignored.
 */
package com.netease.briritec.dialog;

import android.os.Bundle;

import androidx.core.os.BundleCompat;
import androidx.fragment.app.FragmentResultListener;

import com.netease.briritec.model.FilterItem;

import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;

public final class ResultListener implements FragmentResultListener {
  public final int mode;
  public final Function1 callback;

  public ResultListener(final Function1 callback, final int mode) {
    this.mode = mode;
    this.callback = callback;
  }

  // Mode 0 delivers the picked filter items, any other mode the picked protocol.
  @Override
  public final void onFragmentResult(final String requestKey, final Bundle bundle) {
    switch (mode) {
      case 0:
        {
          Object items = BundleCompat.getParcelableArrayList(bundle, "items", FilterItem.class);
          // A bundle without an items list still invokes the callback, with an empty list, so in
          // mode 0 the callback always receives a list.
          if (items == null) {
            items = EmptyList.INSTANCE;
          }
          callback.invoke(items);
          return;
        }
      default:
        {
          final String protocol = bundle.getString("protocol");
          // Without a protocol string the callback is not invoked at all, unlike in mode 0.
          if (protocol != null) {
            callback.invoke(protocol);
          }
        }
    }
  }
}
