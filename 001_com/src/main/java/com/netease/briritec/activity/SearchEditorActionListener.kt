/*
 * Handles editor actions from the input fields of four activities, with the kind choosing which
 * activity the shared FilmlyActivity is cast to and how the action is handled. A kind that does
 * not match the real activity class throws ClassCastException at the cast.
 */
package com.netease.briritec.activity

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.utils.hideKeyboard
import com.ps.framework.utils.KeyboardUtils

class SearchEditorActionListener(
    private val activity: FilmlyActivity,
    private val kind: Int
) : TextView.OnEditorActionListener {

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        when (kind) {
            0 -> {
                val activityRef = activity as CreateAlbumActivity
                var handled = false
                // Accepts either an Enter key-down event or any of the done, go, search or send
                // IME actions. Anything else returns false, so the text view applies its default
                // handling.
                if (
                    event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER
                    || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND
                ) {
                    handled = true
                    v.clearFocus()
                    activityRef.binding.i.hideKeyboard()
                }
                return handled
            }
            1 -> {
                val activityRef = activity as EditSearchActivity
                // Only the search action submits, but true is returned for every action, so other
                // IME actions are consumed with no effect.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    activityRef.submitSearch()
                    activityRef.binding.searchInput.clearFocus()
                    KeyboardUtils.hideSoftInput(activityRef.binding.searchInput)
                }
                return true
            }
            2 -> {
                val activityRef = activity as GlobalSearchResultActivity
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The input text is read into the view model's keyword before focus is cleared
                    // and the keyboard is hidden.
                    activityRef.searchViewModel.keyword.setValue(activityRef.binding.searchInput.text.toString())
                    activityRef.binding.searchInput.clearFocus()
                    activityRef.binding.searchInput.hideKeyboard()
                }
                return true
            }
            else -> {
                // Any kind other than 0, 1 and 2 lands here.
                val activityRef = activity as ResourceLibEditSearchActivity
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    activityRef.search()
                    activityRef.binding.searchInput.clearFocus()
                    KeyboardUtils.hideSoftInput(activityRef.binding.searchInput)
                }
                return true
            }
        }
    }
}
