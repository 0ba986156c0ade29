/*
 * A function object that always returns the fragment it was built with.
 */
package com.ps.login.ui.fragment

import androidx.fragment.app.Fragment

class ViewModelOwnerProvider(private val fragment: MobileNumberAuthFragment) : () -> Fragment by { fragment }
