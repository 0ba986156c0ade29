/*
 * Marker type that requires detail models to be Android Parcelable.
 */
package com.netease.briritec.model

import android.os.Parcelable

interface IDetail : Parcelable
