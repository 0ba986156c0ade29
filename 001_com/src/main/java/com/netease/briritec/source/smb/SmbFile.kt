/*
 * Wraps a file object of the dynamically loaded class SmbSource.SMBFILE and calls its methods by
 * name through reflection. An instance is built either from an existing target or through that
 * class's (String or URL, CIFS context) constructor, using the context unwrapped from
 * CIFSContextWrapper. Most methods rethrow the cause of an InvocationTargetException so callers
 * see the library's own exception; close and getLocator do not. listFiles turns a Kotlin lambda
 * into the library's filter interface with a dynamic proxy and wraps each result back into an
 * SmbFile.
 */
package com.netease.briritec.source.smb

import com.netease.briritec.source.SmbSource
import java.lang.reflect.Array
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.net.URL

/**
 * Reflection wrapper around an SMB file object.
 */
class SmbFile internal constructor(val target: Any) : AutoCloseable {

    constructor(
        url: String,
        context: CIFSContextWrapper
    ) : this(
        SmbSource.SMBFILE
            .getConstructor(String::class.java, SmbSource.CIFSCONTEXT)
            .newInstance(url, context.context)
    )

    constructor(
        url: URL,
        context: CIFSContextWrapper
    ) : this(
        SmbSource.SMBFILE
            .getConstructor(URL::class.java, SmbSource.CIFSCONTEXT)
            .newInstance(url, context.context)
    )

    fun exists(): Boolean {
        try {
            return SmbSource.SMBFILE.getDeclaredMethod("exists").invoke(target) as Boolean
        } catch (e: InvocationTargetException) {
            // Falls back to rethrowing the wrapper itself when it has no cause.
            throw e.cause ?: e
        }
    }

    override fun close() {
        SmbSource.SMBFILE.getMethod("close").invoke(target)
    }

    fun getLocator(): SmbResourceLocator {
        // The !! throws NullPointerException if the library returns a null locator.
        return SmbResourceLocator(SmbSource.SMBFILE.getMethod("getLocator").invoke(target)!!)
    }

    fun length(): Long {
        try {
            return SmbSource.SMBFILE.getMethod("length").invoke(target) as Long
        } catch (e: InvocationTargetException) {
            throw e.cause ?: e
        }
    }

    fun listFiles(filter: (SmbFile) -> Boolean): ArrayList<SmbFile> {
        try {
            // Dynamic proxy implementing the file filter interface, delegating "accept" to the given filter
            val fileFilterProxy = Proxy.newProxyInstance(
                SmbSource.SMBFILEFILTER.classLoader,
                arrayOf(SmbSource.SMBFILEFILTER)
            ) { _: Any?, method: Method, args: kotlin.Array<Any?>? ->
                when {
                    // Each candidate is wrapped in a new SmbFile before the lambda sees it; every
                    // other proxied call returns false.
                    method.name == "accept" && args != null && args.size == 1 -> filter(SmbFile(args[0]!!))
                    else -> false
                }
            }

            val arrayList = ArrayList<SmbFile>()

            SmbSource.SMBFILE
                .getMethod("listFiles", SmbSource.SMBFILEFILTER)
                .invoke(target, fileFilterProxy).let {
                    when {
                        // A null or non-array result gives an empty list.
                        it != null && it.javaClass.isArray -> {
                            for (i in 0 until Array.getLength(it)) {
                                // Null slots are skipped, so the list can be shorter than the
                                // array.
                                val element = Array.get(it, i) ?: continue
                                arrayList.add(SmbFile(element))
                            }
                        }
                    }
                }

            return arrayList

        } catch (e: InvocationTargetException) {
            throw e.cause ?: e
        }
    }
}
