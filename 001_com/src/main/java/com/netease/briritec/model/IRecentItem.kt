/*
 * Marker type that requires its implementations to be Android Parcelable.
 */
package com.netease.briritec.model

import android.os.Parcelable

interface IRecentItem : Parcelable {
}
