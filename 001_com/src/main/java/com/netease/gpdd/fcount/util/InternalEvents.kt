/*
 * Declares an empty internal object with no members or state.
 */
package com.netease.gpdd.fcount.util

internal object InternalEvents
