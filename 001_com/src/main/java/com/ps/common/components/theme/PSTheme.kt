/*
 * Copies color attributes out of a themed TypedArray once, in init, into read-only Int properties,
 * and each one takes a built-in color when its attribute is unset. The caller keeps ownership of
 * the array and may recycle it right after construction, as PSToastView does, because only the
 * resolved ints are kept.
 */
package com.ps.common.components.theme

import android.content.res.TypedArray

/** Colors read from a PS_Components_Theme styled attribute array, by attribute index. */
class PSTheme(typedArray: TypedArray) {
    val primaryColor: Int
    val secondaryColor: Int

    val overlayColor: Int
    val backgroundColor: Int

    val surfaceColor: Int
    val accentColor: Int

    val shadowColor: Int
    val disabledColor: Int

    val textColor: Int

    init {
        // Indices are positions in the attribute array the caller requested, so they only match an
        // array obtained for PS_Components_Theme.
        primaryColor = typedArray.getColor(2, -0xff2d3c)
        typedArray.getColor(4, -0xff4e55)
        secondaryColor = typedArray.getColor(3, 0x1a00d2c4)
        typedArray.getColor(11, -0x19c2d6)
        overlayColor = typedArray.getColor(13, 0x1a2f2f30)
        typedArray.getColor(15, 0x1a000000)
        backgroundColor = typedArray.getColor(16, -0xde3e3e1)
        typedArray.getColor(18, -0x1)
        surfaceColor = typedArray.getColor(20, -0x1)
        typedArray.getColor(22, -0xd0d09)
        accentColor = typedArray.getColor(28, -0xf6f6f6)
        shadowColor = typedArray.getColor(30, -0x5cd0d0d0)
        typedArray.getColor(31, 0x4d2f2f30)
        disabledColor =
            typedArray.getColor(29, 0x2e2f2f30)
        textColor = typedArray.getColor(33, -0x1)
        typedArray.getColor(35, -0x3b3b30)
        typedArray.getColor(34, 0x142f2f30)
    }
}
