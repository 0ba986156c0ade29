/*
 * Declares one top-level mutable string list that any code can change.
 */
package com.netease.briritec.source

val sources = arrayListOf<String>()
