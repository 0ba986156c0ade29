/*
 * Extension functions that pass a whole file through an Android Parcel. readParcel unmarshalls the
 * file's bytes and rewinds before calling function. writeParcel lets function fill the parcel,
 * then writes the marshalled bytes over the file. Both recycle the parcel on success or failure
 * and only print exceptions, so callers get no error signal.
 */
package com.netease.briritec.utils

import android.os.Parcel
import java.io.File
import java.io.FileOutputStream

fun File.readParcel(function: (Parcel) -> Unit) {
    val parcel = try {
        Parcel.obtain()
    } catch (e: Throwable) {
        e.printStackTrace()
        return
    }

    val finally = {
        try {
            parcel.recycle()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    try {
        val bytes = readBytes()
        parcel.unmarshall(bytes, 0, bytes.size)
        // Without rewinding, reads would start at the end of the unmarshalled data.
        parcel.setDataPosition(0)
        function.invoke(parcel)
        finally()
    } catch (e: Throwable) {
        finally()
        e.printStackTrace()
    }
}

fun File.writeParcel(function: (Parcel) -> Unit) {
    val parcel = try {
        Parcel.obtain()
    } catch (e: Throwable) {
        e.printStackTrace()
        return
    }

    val finally = {
        try {
            parcel.recycle()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    try {
        function.invoke(parcel)
        val bytes = parcel.marshall()
        FileOutputStream(this).use {
            it.write(bytes)
        }
        finally()
    } catch (e: Throwable) {
        finally()
        e.printStackTrace()
    }
}
