/*
 * Declares an empty singleton object with no members or state.
 */
package com.netease.briritec.core

object BusinessManager {
}
