/*
 * Packs two actions for a PickSeasonDialogFragment into one Function0 selected by an int, so a
 * single class serves both. The mode-0 branch returns Unit and the other returns the adapter, so a
 * caller has to know the mode it built to cast invoke's result. The adapter's click listener
 * shares the same fragment and uses mode 2.
 */
package com.netease.briritec.dialog;

import android.os.BaseBundle;

import com.netease.briritec.adapter.edit.PickSeasonAdapter;
import com.netease.briritec.viewmodel.EditMatchViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PickSeasonFunction implements Function0 {
  public final int mode;
  public final PickSeasonDialogFragment fragment;

  public PickSeasonFunction(final PickSeasonDialogFragment fragment, final int mode) {
    this.mode = mode;
    this.fragment = fragment;
  }

  // Mode 0 loads the seasons for the "tmdb_id" argument, any other mode creates the adapter.
  @Override
  public final Object invoke() {
    final int mode = this.mode;
    final PickSeasonDialogFragment fragment = this.fragment;
    switch (mode) {
      case 0:
        {
          EditMatchViewModel viewModel = fragment.getViewModel();
          BaseBundle arguments = fragment.getArguments();
          String s =
              arguments != null
                  ? arguments.getString("tmdb_id")
                  : null;
          // A missing arguments bundle or a missing key reaches loadSeasons as an empty id, never
          // as null.
          if (s == null) {
            s = "";
          }
          viewModel.loadSeasons(s);
          return Unit.INSTANCE;
        }
      default:
        {
          return new PickSeasonAdapter(
              fragment.getViewModel(), new PickSeasonClickListener(fragment, 2));
        }
    }
  }
}
