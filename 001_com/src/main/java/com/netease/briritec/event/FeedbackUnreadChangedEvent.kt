/*
 * Field-less class whose type is its only content.
 */
package com.netease.briritec.event

class FeedbackUnreadChangedEvent
