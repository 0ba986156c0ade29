/*
 * Serves as the handler behind a reflective proxy and answers calls named getByName and
 * getAllByName by resolving their first argument through MDNSResolver.lookup. getByName returns
 * the first address found, and getAllByName returns all of them as an array. Any other method, a
 * missing argument or an empty lookup returns null.
 */
package com.netease.briritec.source

import com.netease.briritec.log.Ln
import com.netease.briritec.utils.MDNSResolver
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

class MdnsInvocationHandler : InvocationHandler {
    override fun invoke(proxy: Any?, method: Method?, args: Array<out Any>?): Any? {
        if (args.isNullOrEmpty()) {
            return null
        }
        Ln.logError("SmbSource", "SMB MDNS invoke ${method?.name}(${args[0]})")
        if (method?.name == "getByName") {
            // A first argument that is not a String is passed on as null rather than throwing.
            val host = args[0] as? String
            val addresses = MDNSResolver.lookup(host)
            if (addresses.isNotEmpty()) {
                return addresses[0]
            }
        } else if (method?.name == "getAllByName") {
            val host = args[0] as? String
            val addresses = MDNSResolver.lookup(host)
            if (addresses.isNotEmpty()) {
                return addresses.toTypedArray()
            }
        }
        return null
    }
}
