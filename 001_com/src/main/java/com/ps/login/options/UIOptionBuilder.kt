/*
 * Mutable toolbar start, top and end margins in pixels, all starting at 0.
 */
package com.ps.login.options

@LoginUIOptionDsl
class UIOptionBuilder {
    var toolbar = ToolbarBuilder()

    @LoginUIOptionDsl
    class ToolbarBuilder {
        var marginStartPx = 0
        var marginTopPx = 0
        var marginEndPx = 0
    }
}
