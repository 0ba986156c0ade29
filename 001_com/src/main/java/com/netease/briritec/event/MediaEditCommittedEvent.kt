/*
 * Field-less class with no data; comparison is by identity.
 */
package com.netease.briritec.event

class MediaEditCommittedEvent
