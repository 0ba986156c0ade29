/*
 * Field-less class with no members or overrides.
 */
package com.netease.briritec.event

class LoginMergeFailedEvent
