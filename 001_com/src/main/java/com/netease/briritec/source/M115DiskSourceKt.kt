/*
 * Declares a mutable top-level flag, enabled, that starts false.
 */
package com.netease.briritec.source

var enabled: Boolean = false
