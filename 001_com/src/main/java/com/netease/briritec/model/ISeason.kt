/*
 * Parcelable season contract exposing an id, an index and a nullable last played Episode.
 */
package com.netease.briritec.model

import android.os.Parcelable

interface ISeason : Parcelable {
    fun id(): String

    fun index(): Int

    fun lastPlayedEpisode(): Episode?
}
