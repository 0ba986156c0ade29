/*
 * Adapts a function reference into a no-argument call to hideToast on a PlayerActivity receiver.
 */
package com.netease.briritec.activity

import kotlin.jvm.internal.FunctionReference

class ReloadAction(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) : FunctionReference(arity, receiver, owner, name, signature, flags), Function0<Any?> {
    override fun invoke(): Any? {
        // Any other receiver, including null, fails this cast when invoked.
        return (receiver as PlayerActivity).hideToast()
    }
}
