package com.netease.briritec.utils

import android.view.KeyEvent

/**
 * Remote-control and keyboard keys: the letters and digits they type, and the keys that confirm.
 */
object KeyMapping {
    val keyCharMap: Map<Int, Char> = buildMap {
        for (i in 0..25) put(KeyEvent.KEYCODE_A + i, 'a' + i)
        for (i in 0..9) put(KeyEvent.KEYCODE_0 + i, '0' + i)
        for (i in 0..9) put(KeyEvent.KEYCODE_NUMPAD_0 + i, '0' + i)
    }

    fun isActionKey(keyCode: Int): Boolean = keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
        keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER ||
        keyCode == KeyEvent.KEYCODE_BUTTON_A
}
