package com.ps.login.numberauth

/** The carrier of the SIM that one-click login runs through. */
enum class Carrier {
    CHINA_MOBILE,
    CHINA_UNICOM,
    CHINA_TELECOM
}
