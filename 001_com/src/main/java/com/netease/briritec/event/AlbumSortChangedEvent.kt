/*
 * Field-less class; without an equals override, two instances compare only by identity.
 */
package com.netease.briritec.event

class AlbumSortChangedEvent
