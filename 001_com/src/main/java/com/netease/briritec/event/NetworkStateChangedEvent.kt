/*
 * Carries one Boolean, connected, in a plain class without an equality override.
 */
package com.netease.briritec.event

class NetworkStateChangedEvent(val connected: Boolean)
