/*
 * Sealed result of a login attempt, carrying an optional message; each subclass can be built with
 * no message or a nullable one passed to the base.
 */
package com.ps.login.callback

sealed class LoginResult(val message: String?) {

    class Success : LoginResult {
        constructor() : super(null)

        constructor(message: String?) : super(message)
    }

    class Failure : LoginResult {
        constructor() : super(null)

        constructor(message: String?) : super(message)
    }

    class SuccessAndRollBack : LoginResult {
        constructor() : super(null)

        constructor(message: String?) : super(message)
    }

    @Deprecated("")
    class PopToSMSLogin() : LoginResult(null)

}
