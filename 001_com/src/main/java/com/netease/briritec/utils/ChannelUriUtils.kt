/*
 * Declares a singleton object that holds no members or state.
 */
package com.netease.briritec.utils

object ChannelUriUtils {

}
