/*
 * Returns the ViewModelStore of the lazy owner, resolving that owner when first invoked.
 */
package com.ps.login.ui.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

import kotlin.Lazy

class ViewModelStoreProvider(private val ownerLazy: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore by { ownerLazy.value.viewModelStore }
