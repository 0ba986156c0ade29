/*
 * Field-less class with no members, logic or overrides.
 */
package com.netease.briritec.event

class CreateAndAddCustomAlbumEvent
