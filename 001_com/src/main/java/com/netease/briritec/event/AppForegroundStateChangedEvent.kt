/*
 * Field-less class whose type alone is its whole content.
 */
package com.netease.briritec.event

class AppForegroundStateChangedEvent
