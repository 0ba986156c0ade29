package com.netease.briritec.service

import com.netease.briritec.sdk.aidl.IPlayerControlService

/**
 * The binder PlayerControlService hands to a bound controller; the Stub runs each call's command
 * on [service]'s handler.
 */
class PlayerControlServiceBinder(val service: PlayerControlService) : IPlayerControlService.Stub()
