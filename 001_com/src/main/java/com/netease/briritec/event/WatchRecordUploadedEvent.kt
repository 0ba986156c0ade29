/*
 * Field-less class with no fields or logic.
 */
package com.netease.briritec.event

class WatchRecordUploadedEvent
