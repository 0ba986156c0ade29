/*
 * Action that simulates a click on the fragment's sort button.
 */
package com.netease.briritec.fragment

class FileTreeSortAction(val fragment: FileTreeFragment) :
    () -> Unit {
    override fun invoke() {
        FileTreeClickListener(fragment, 2).onClick(fragment.binding.sortButton)
    }

}
