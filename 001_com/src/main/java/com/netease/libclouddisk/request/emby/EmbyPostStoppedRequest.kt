package com.netease.libclouddisk.request.emby

/**
 * Only this class or its subclasses can construct it. Every base argument is null, zero or false.
 */
class EmbyPostStoppedRequest protected constructor(): EmbyRequest<Unit>(
        0, null, null, null, null, null,
        false,
        false,
        null
)
