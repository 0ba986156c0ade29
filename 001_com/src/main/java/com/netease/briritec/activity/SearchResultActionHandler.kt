/*
 * Bundles several view handlers of the global search result page into one Function1, selected by
 * the kind given at construction. One handler clears the search and reopens the keyboard, and
 * another submits the typed text and hides the keyboard. A third shows or hides the result pager
 * and tabs depending on whether the keyword is empty, and the last finishes the page. Every branch
 * returns Unit.
 */
package com.netease.briritec.activity

import android.view.View
import androidx.core.view.isVisible
import com.netease.briritec.utils.hideKeyboard
import com.netease.briritec.utils.showKeyboard
import kotlin.jvm.functions.Function1

class SearchResultActionHandler(
    private val kind: Int,
    private val activity: GlobalSearchResultActivity
) : Function1<Any?, Any?> {

    override operator fun invoke(p1: Any?): Any? {
        when (kind) {
            2 -> {
                p1 as View
                with(activity) {
                    with(searchViewModel) {
                        with(binding) {
                            // The view-model keyword and the input text are both cleared, so
                            // observers of the keyword see the empty value.
                            keyword.value = ""
                            searchInput.setText("")
                            showKeyboard(searchInput)
                            return Unit
                        }
                    }
                }
            }

            1 -> {
                p1 as View
                with(activity) {
                    with(binding) {
                        // Empty input does not overwrite the keyword, so the previous search stays
                        // active while focus and the keyboard are dismissed.
                        if (searchInput.text.toString().isNotEmpty()) {
                            searchViewModel.keyword.value = searchInput.text.toString()
                        }
                        searchInput.clearFocus()
                        hideKeyboard(searchInput)
                        return Unit
                    }
                }
            }

            0 -> {
                p1 as String?
                with(activity) {
                    with(binding) {
                        // A null or empty keyword hides both the result pager and the tabs; any
                        // non-empty keyword shows them.
                        pagerFrame.isVisible = !p1.isNullOrEmpty()
                        tabs.isVisible = !p1.isNullOrEmpty()
                        return Unit
                    }
                }
            }

            else -> {
                p1 as View
                with(activity) {
                    finish()
                    return Unit
                }
            }

        }
    }

}
