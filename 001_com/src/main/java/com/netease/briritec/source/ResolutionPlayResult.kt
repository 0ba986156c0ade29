/*
 * Holds the chosen ResolutionInfo together with the list of resolution options offered for
 * playback.
 */
package com.netease.briritec.source

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ResolutionPlayResult(val resolutionResult: ResolutionInfo, val resolutionOptions: List<ResolutionInfo>) : Parcelable
