/*
 * Returns the fragment from the given provider, cast to ViewModelStoreOwner.
 */
package com.ps.login.ui.fragment

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProvider(private val ownerProvider: ViewModelOwnerProvider) : () -> ViewModelStoreOwner by { ownerProvider() as ViewModelStoreOwner }
