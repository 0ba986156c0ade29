/*
 * Turns a sort-option click into a new sort configuration. Modes 0–3 pick the field and other
 * modes keep the current one. The result is published to the view model and saved to preferences.
 */
package com.netease.briritec.fragment

import android.view.View
import com.netease.briritec.model.SortConfig
import com.netease.briritec.model.SortOrderBy
import com.netease.briritec.utils.SharedPref

class SortOptionClickListener(val sortConfig: SortConfig, val fragment: FileTreeFragment, val mode: Int) : (View) -> Unit {
    override fun invoke(view: View) {
        val field = when (mode) { 0 -> SortOrderBy.NAME; 1 -> SortOrderBy.CREATED_TIME; 2 -> SortOrderBy.MODIFIED_TIME; 3 -> SortOrderBy.FILE_SIZE; else -> sortConfig.orderBy }
        // Modes 0-3 change the field and keep the direction; 4 sorts ascending, any other descending
        val ascending = when (mode) { 0, 1, 2, 3 -> sortConfig.ascending; 4 -> true; else -> false }
        val newConfig = SortConfig(field, ascending)
        // Setting value directly requires the main thread, where click callbacks run.
        fragment.getViewModel().sortConfigLiveData.value = newConfig; SharedPref.saveSortConfig(newConfig)
    }
}
