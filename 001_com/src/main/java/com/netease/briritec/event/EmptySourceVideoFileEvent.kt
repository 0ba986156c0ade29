/*
 * Field-less class; it carries no data and compares by identity.
 */
package com.netease.briritec.event

class EmptySourceVideoFileEvent
