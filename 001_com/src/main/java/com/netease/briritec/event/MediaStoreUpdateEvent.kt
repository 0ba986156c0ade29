/*
 * Field-less class whose type alone conveys the case.
 */
package com.netease.briritec.event

class MediaStoreUpdateEvent
