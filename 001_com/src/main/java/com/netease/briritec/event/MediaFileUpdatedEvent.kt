/*
 * Field-less class with no members.
 */
package com.netease.briritec.event

class MediaFileUpdatedEvent
