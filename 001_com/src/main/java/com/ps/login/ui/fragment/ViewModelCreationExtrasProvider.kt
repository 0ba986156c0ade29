/*
 * Supplies CreationExtras for view model creation by resolving the lazy owner when invoked. It
 * uses the owner's default extras if the owner has a default factory, else CreationExtras.Empty.
 */
package com.ps.login.ui.fragment

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

import kotlin.Lazy

class ViewModelCreationExtrasProvider(private val ownerLazy: Lazy<ViewModelStoreOwner>) : () -> CreationExtras by {
    val owner = ownerLazy.value
    (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
        ?: CreationExtras.Empty
}
