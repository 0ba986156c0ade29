package com.netease.briritec.fragment

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.netease.briritec.R

/**
 * Opens a page (a fragment) over the main screen's tabs, in its dialog container, on the back
 * stack, so back returns to the tab it was opened from.
 */
object AppBus {
    enum class PageID { Message }

    fun openFragment(context: Context, fromTab: Int, fragment: Fragment, pageId: PageID, args: Bundle?) {
        val activity = context as? FragmentActivity ?: return
        if (args != null) fragment.arguments = args
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.dialogContainerView, fragment, pageId.name)
            .addToBackStack(pageId.name)
            .commit()
    }
}
