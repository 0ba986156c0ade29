/*
 * Wraps one non-null userId string in a plain class.
 */
package com.netease.briritec.event

class SourceAddedEvent(val userId: String)
