package com.netease.libclouddisk

/**
 * Marks the parsed body of a cloud-disk request, the type an [HttpListener] receives.
 */
interface BaseResponse
