/*
 * Declares an empty singleton with no members or state.
 */
package com.netease.briritec.utils

object TraceTag
