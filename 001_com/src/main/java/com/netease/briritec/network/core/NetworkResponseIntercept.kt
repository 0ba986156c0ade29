/*
 * Empty singleton object; it declares no members or behavior.
 */
package com.netease.briritec.network.core

object NetworkResponseIntercept
