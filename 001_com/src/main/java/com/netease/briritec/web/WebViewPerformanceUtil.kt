/*
 * Declares a singleton object that has no members and adds no behaviour.
 */
package com.netease.briritec.web

object WebViewPerformanceUtil
