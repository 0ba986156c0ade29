/*
 * Declares an empty interface with no members.
 */
package com.netease.libclouddisk.request.emby

interface IEmbyAdapter
