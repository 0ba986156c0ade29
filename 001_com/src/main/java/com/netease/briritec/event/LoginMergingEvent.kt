/*
 * Field-less class with no state and no overrides.
 */
package com.netease.briritec.event

class LoginMergingEvent
