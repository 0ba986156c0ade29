/*
 * Declares a singleton object with no members.
 */
package com.velrezo.feedback

object SDKConst
