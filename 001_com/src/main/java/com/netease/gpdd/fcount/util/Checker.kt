package com.netease.gpdd.fcount.util

class Checker {

    companion object

    /**
     * Event names must start with a lowercase letter, run 1 to 100 chars and not start with
     * flerken_.
     */
    private val eventNameRule by lazy { """^(?!flerken_)[a-z][a-z0-9_]{0,99}$""".toRegex() }
    private val eventParamNameRule by lazy { """^[a-z][a-z0-9_]{0,127}$""".toRegex() }

}
