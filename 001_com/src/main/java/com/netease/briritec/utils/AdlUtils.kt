/*
 * An empty singleton that declares no members or functions.
 */
package com.netease.briritec.utils

object AdlUtils {


}
