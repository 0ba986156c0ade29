/*
 * DSL marker stops nested builder blocks from silently reaching outer receivers.
 */
package com.ps.login.options

import kotlin.DslMarker

@DslMarker
annotation class LoginUIOptionDsl
