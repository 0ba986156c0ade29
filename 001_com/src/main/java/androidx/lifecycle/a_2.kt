/*
 * Holds six static functions shaped like DefaultLifecycleObserver callbacks. Each ignores both
 * arguments and returns Unit, so a call has no effect beyond Kotlin's non-null check on owner when
 * the call comes from Java.
 */
package androidx.lifecycle

// Each callback only requires a non-null owner.
@Suppress("unused", "UNUSED_PARAMETER")
object a_2 {
    @JvmStatic
    fun a(self: DefaultLifecycleObserver?, owner: LifecycleOwner) = Unit

    @JvmStatic
    fun b(self: DefaultLifecycleObserver?, owner: LifecycleOwner) = Unit

    @JvmStatic
    fun c(self: DefaultLifecycleObserver?, owner: LifecycleOwner) = Unit

    @JvmStatic
    fun d(self: DefaultLifecycleObserver?, owner: LifecycleOwner) = Unit

    @JvmStatic
    fun e(self: DefaultLifecycleObserver?, owner: LifecycleOwner) = Unit

    @JvmStatic
    fun f(self: DefaultLifecycleObserver?, owner: LifecycleOwner) = Unit
}
