/*
 * Holds a countdown length in seconds for the code page, starting at 60.
 */
package com.ps.login.options

@LoginUIOptionDsl
class VerificationCodePageBuilder {
    var countdownSeconds = 60
}
