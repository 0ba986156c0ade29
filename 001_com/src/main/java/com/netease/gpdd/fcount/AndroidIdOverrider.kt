/*
 * Declares a marker interface with no members.
 */
package com.netease.gpdd.fcount

interface AndroidIdOverrider
