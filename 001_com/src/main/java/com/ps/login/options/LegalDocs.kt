/*
 * Parcelable legal document entry, given as literal text and URL or string resource IDs.
 */
package com.ps.login.options

import android.os.Parcelable
import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize

@Parcelize
data class LegalDocs(
    val text: String = "",
    val url: String = "",
    @StringRes val textResId: Int? = null,
    @StringRes val urlResId: Int? = null
) : Parcelable
