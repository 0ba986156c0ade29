/*
 * Names the four QR code states as string constants, which states lists in order. SOURCE retention
 * drops the annotation from compiled classes.
 */
package com.netease.briritec.network.request

@Retention(AnnotationRetention.SOURCE)
annotation class QRCodeState {
    companion object {
        val states = listOf(INIT, SCANNED, LOGIN, NO_EXIST)
        const val INIT = "init"
        const val SCANNED = "scanned"
        const val LOGIN = "login"
        const val NO_EXIST = "no_exist"
    }
}
