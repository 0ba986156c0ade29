/*
 * Empty singleton object with no members, declared in the core package.
 */
package com.netease.filmlytv.core

object PrefKey
