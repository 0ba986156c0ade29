/*
 * Field-less class carrying nothing beyond its type.
 */
package com.netease.briritec.event

class LoginMergeSuccessEvent
