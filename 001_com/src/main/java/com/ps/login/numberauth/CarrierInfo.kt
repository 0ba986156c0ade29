/*
 * Pairs a carrier with the mobile number reported for it.
 */
package com.ps.login.numberauth

data class CarrierInfo(
    val carrier: Carrier,
    val mobileNumber: String,
)
