/*
 * Profile object built from an update callback and a Checker.
 */
package com.netease.gpdd.fcount

import com.netease.gpdd.fcount.util.Checker

class UserProfile internal constructor(private val update: (name: String, params: Map<String, Any?>) -> Unit, checker: Checker)
