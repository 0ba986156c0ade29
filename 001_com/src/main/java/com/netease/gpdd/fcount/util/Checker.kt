package com.netease.gpdd.fcount.util

class Checker {

    companion object

    /**
     * Event names must start with a lowercase letter, run 1 to 100 chars and not start with
     * flerken_.
     */
    private val eventNameRule by lazy { """^(?!flerken_)[a-z][a-z0-9_]{0,99}$""".toRegex() }
    private val eventParamNameRule by lazy { """^[a-z][a-z0-9_]{0,127}$""".toRegex() }

    /**
     * Returns the name to log. A name that breaks the rule is reported in logcat and still logged;
     * the SDK's own "FLERKEN_" events are exempt.
     */
    fun checkAndCopyEventName(name: String): String {
        if (!name.startsWith("FLERKEN_") && !eventNameRule.matches(name)) {
            Logger.warn { "event name \"$name\" breaks the naming rule" }
        }
        return name
    }

    /** Returns a copy of the params; names that break the rule are reported in logcat. */
    fun checkAndCopyEventParams(params: Map<String, Any?>): Map<String, Any?> {
        params.keys.filterNot { eventParamNameRule.matches(it) }.forEach {
            Logger.warn { "event param name \"$it\" breaks the naming rule" }
        }
        return params.toMap()
    }

}
