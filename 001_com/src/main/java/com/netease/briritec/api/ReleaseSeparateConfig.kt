/*
 * Declares an open, bodyless AbstractSeparateConfig subclass that ApiConfig.Url instantiates as
 * its config.
 */
package com.netease.briritec.api

open class ReleaseSeparateConfig : AbstractSeparateConfig()
