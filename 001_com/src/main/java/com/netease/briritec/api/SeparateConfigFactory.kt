/*
 * Exposes a constant integer type of 0, which ApiConfig.Url's init reads and discards.
 */
package com.netease.briritec.api

object SeparateConfigFactory {
    
    val type: Int = 0
    
}
