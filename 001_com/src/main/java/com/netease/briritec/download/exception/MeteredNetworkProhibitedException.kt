/*
 * Fixed-message failure for a download refused on a metered network.
 */
package com.netease.briritec.download.exception

class MeteredNetworkProhibitedException : Exception("code = -1, message = metered network prohibited")
