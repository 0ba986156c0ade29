package com.briritec.libplayer

import com.ps.framework.utils.appContext
import java.io.File

object FreeTypeExtraFont {
    val lazyFontNameB by lazy { "NotoSansCJK-Regular.ttc" }
    val lazyFontNameC by lazy { "NotoSansCJK-Regular.ttc" }

    fun getFontFile(): File {
        return File(appContext.filesDir, "font" + File.separator + "NotoSansCJK-Regular.ttc")
    }

}
