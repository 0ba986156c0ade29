package com.ps.login.numberauth

/** An error the carrier SDK reported, with its code. */
class CallbackException(val code: Int, message: String?) : Exception(message)
