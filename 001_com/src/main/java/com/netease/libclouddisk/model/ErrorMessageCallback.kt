/*
 * Sets an error load state on the view model with the given message, but only when showError is
 * true.
 */
package com.netease.libclouddisk.model

import com.netease.briritec.network.core.LoadState

class ErrorMessageCallback(
  private val showError: Boolean,
  private val viewModel: EmbyDetailViewModel
) : (String) -> Unit {
  override fun invoke(errorMsg: String) {
    if (showError) {
      viewModel.loadStateData.value =
        LoadState.error(errorMsg)
    }
  }
}
