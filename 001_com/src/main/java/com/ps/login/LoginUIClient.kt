/*
 * Builds a client around an option: create runs the caller's block on a fresh builder, ignores the
 * block's result, then builds.
 */
package com.ps.login

import com.ps.login.options.LoginUIIOption
import com.ps.login.options.LoginUIOptionBuilder

class LoginUIClient(val option: LoginUIIOption) {

    companion object {
        fun create(block: (LoginUIOptionBuilder) -> Any?): LoginUIClient {
            return LoginUIOptionBuilder().let {
                block(it)
                LoginUIClient(it.build())
            }
        }
    }
}
