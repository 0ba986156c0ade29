/*
 * Closed outcome set: a failure with a code and message, a carrier lookup, or a token.
 */
package com.ps.login.numberauth

sealed class NumberAuthResult {
    data class Failure(val errorCode: Int, val msg: String) : NumberAuthResult()
    data class FetchCarrierSuccess(val carrierInfo: CarrierInfo) : NumberAuthResult()
    data class GetTokenSuccess(val token: String, val accessCode: String) : NumberAuthResult()
}
