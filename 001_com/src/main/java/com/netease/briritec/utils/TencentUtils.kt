/*
 * Declares an empty singleton object with no members or behaviour.
 */
package com.netease.briritec.utils

object TencentUtils
