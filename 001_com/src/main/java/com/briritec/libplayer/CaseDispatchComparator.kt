/*
 * Puts several comparison rules behind one Comparator and picks the rule by selector. Most
 * selectors call a function held in delegate and convert its returned Number to an Int, so
 * delegate must have the matching type. Selectors 1 and 7 compare directly, using delegate as a
 * button group or a subtitle adapter, and selector 8 ignores delegate entirely.
 */
package com.briritec.libplayer

import android.view.ViewGroup
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonGroup
import com.netease.briritec.adapter.SubtitlesAdapter
import com.netease.briritec.model.compareRecentItems
import com.netease.briritec.model.IRecentItem
import java.util.Comparator

// Comparators of several classes, chosen by [selector].
class CaseDispatchComparator(
    @JvmField val selector: Int,
    @JvmField val delegate: Any?,
) : Comparator<Any?> {
    override fun compare(p1: Any?, p2: Any?): Int {
        return when (selector) {
            0 -> {
                ((delegate as CaseDispatchFunction).invoke(p1, p2) as Number).toInt()
            }
            1 -> {
                val group: ViewGroup = delegate as MaterialButtonGroup
                val button = p1 as MaterialButton
                val button1 = p2 as MaterialButton
                // Boolean.compareTo puts false before true, so unchecked buttons sort first. Ties
                // fall back to pressed state, then to child position. Example: both checked,
                // neither pressed, at indexes 2 and 0 gives a positive result, so the second
                // button comes first.
                var compareTo = button.isChecked.compareTo(button1.isChecked)
                if (compareTo == 0) {
                    compareTo = button.isPressed.compareTo(button1.isPressed)
                    if (compareTo == 0) {
                        compareTo = group.indexOfChild(button).compareTo(group.indexOfChild(button1))
                    }
                }
                compareTo
            }
            2 -> {
                ((delegate as CaseDispatchFunction).invoke(p1, p2) as Number).toInt()
            }
            3 -> {
                ((delegate as CaseDispatchFunction).invoke(p1, p2) as Number).toInt()
            }
            4 -> {
                ((delegate as CaseDispatchFunction).invoke(p1, p2) as Number).toInt()
            }
            5 -> {
                ((delegate as CaseDispatchFunction).invoke(p1, p2) as Number).toInt()
            }
            6 -> {
                ((delegate as CaseDispatchFunction).invoke(p1, p2) as Number).toInt()
            }
            7 -> {
                val adapter = delegate as SubtitlesAdapter
                val pair = p1 as Pair<String, IPlayer.EmbeddedSubtitle>
                val pair1 = p2 as Pair<String, IPlayer.EmbeddedSubtitle>
                // A lower priority rank sorts first, and the result is the difference of the
                // ranks. Ranks 1 and 3 give -2.
                val rank = SubtitlesAdapter.getSubtitlePriority(adapter, pair)
                val rank1 = SubtitlesAdapter.getSubtitlePriority(adapter, pair1)
                if (rank != rank1) {
                    rank - rank1
                } else if (rank == 4) {
                    adapter.serverOrder.indexOf(pair.second.desc) -
                        adapter.serverOrder.indexOf(pair1.second.desc)
                } else {
                    // Pairs with any other tied rank fall back to String order of their first
                    // value.
                    pair.first.compareTo(pair1.first)
                }
            }
            8 -> {
                compareRecentItems(p1 as IRecentItem, p2 as IRecentItem)
            }
            9 -> {
                ((delegate as CaseDispatchFunction).invoke(p1, p2) as Number).toInt()
            }
            // Selectors 10 and 11 cast delegate to a plain function type, so any two-argument
            // Kotlin function returning a Number works here.
            10 -> {
                ((delegate as (Any?, Any?) -> Any?).invoke(p1, p2) as Number).toInt()
            }
            11 -> {
                ((delegate as (Any?, Any?) -> Any?).invoke(p1, p2) as Number).toInt()
            }
            else -> {
                ((delegate as CaseDispatchFunction).invoke(p1, p2) as Number).toInt()
            }
        }
    }
}
