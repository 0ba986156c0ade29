/*
 * Wraps one VersionResponse value in a plain class, so equality is by identity.
 */
package com.netease.briritec.event

import com.netease.briritec.network.request.VersionResponse

class VersionUpgradeFailedEvent(val versionResponse: VersionResponse)
