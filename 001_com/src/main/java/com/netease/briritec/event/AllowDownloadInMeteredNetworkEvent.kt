/*
 * Carries one Boolean flag, allow; no equality override, so comparison is by identity.
 */
package com.netease.briritec.event

class AllowDownloadInMeteredNetworkEvent(val allow: Boolean)
