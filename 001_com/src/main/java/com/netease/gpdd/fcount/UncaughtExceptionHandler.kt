/*
 * Internal interface with no members; FCount holds an empty implementation.
 */
package com.netease.gpdd.fcount

internal interface UncaughtExceptionHandler
