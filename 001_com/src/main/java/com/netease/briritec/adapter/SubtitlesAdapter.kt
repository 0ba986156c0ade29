/*
 * Turns player subtitle tracks into labelled rows, ordered once in init: tracks with id -1 first,
 * then tracks whose language matches the configured translate rules, in rule order, then the rest
 * sorted by getSubtitlePriority and label. init consumes the tracks list passed in and removes
 * every element from it. Each row shows its label, with a mark when selectedId equals the track
 * id, and a tap sends the label and the track to listener.
 */
package com.netease.briritec.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.briritec.libplayer.IPlayer
import com.netease.briritec.R
import com.netease.briritec.databinding.ItemPlayerSubtitleBinding
import com.netease.briritec.log.Ln
import com.netease.briritec.source.MediaFile
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.setOnClick
import java.io.File

class SubtitlesAdapter(
    tracks: ArrayList<IPlayer.EmbeddedSubtitle>,
    var selectedId: Int,
    val listener: IOnSubtitleSelected,
    val mediaTitle: String?,
    val serverOrder: List<String>,
    val externalSubtitlePath: String?,
    val videoFilePath: String?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        /**
         * Sort priority of a subtitle entry; lower values come first.
         *
         * - 0: [IPlayer.EmbeddedSubtitle.isBuiltIn]
         * - 1: description has the same base name as [mediaTitle]
         * - 2: description is a subtitle file of [mediaTitle]
         * - 3: description equals the file name of [externalSubtitlePath]
         * - 4: description is listed in [serverOrder]
         * - 5: everything else
         * - 6: AI generated external subtitles
         */
        fun getSubtitlePriority(adapter: SubtitlesAdapter, pair: Pair<String, IPlayer.EmbeddedSubtitle>): Int {
            val subtitle = pair.second
            val external = subtitle.externalSubtitle
            // The AI check runs before the built-in check, so an AI external subtitle ranks 6 even
            // when isBuiltIn is true.
            if (external != null && external.ai) return 6
            if (subtitle.isBuiltIn()) return 0

            val name = subtitle.desc
            val vt = adapter.mediaTitle
            val sp = adapter.externalSubtitlePath

            // The checks run in order and the first match wins, so a name that passes both
            // MediaFile tests ranks 1.
            if (vt != null && MediaFile.isSameBaseName(name, vt)) return 1
            if (vt != null && MediaFile.isSubtitleOf(name, vt)) return 2
            // Only the last path segment is compared: for example, "/x/y/a.srt" matches a desc of
            // "a.srt".
            if (sp != null && name == File(sp).name) return 3
            if (adapter.serverOrder.contains(name)) return 4
            return 5
        }
    }


    inner class VH(val binding: ItemPlayerSubtitleBinding) : RecyclerView.ViewHolder(binding.root)

    val subtitleEntries = ArrayList<Pair<String, IPlayer.EmbeddedSubtitle>>()

    init {
        // 提取关闭字幕
        val iterator = tracks.iterator()
        while (iterator.hasNext()) {
            val track = iterator.next()
            // Every track with id -1 stays at the top, in input order, with its raw desc as the
            // label.
            if (track.id == -1) {
                val desc = track.desc
                subtitleEntries.add(desc to track)
                iterator.remove()
            }
        }

        // 提取规则内的字幕
        val preferences = SharedPref.getConfig().subtitleTranslateRules
        /**
         * A track joins the first rule whose regex matches anywhere in its language, because
         * matched tracks are removed before later rules run; for example, the pattern "en" also
         * matches "eng".
         */
        for (rule in preferences) {
            val iterator = tracks.iterator()
            while (iterator.hasNext()) {
                val track = iterator.next()
                val lang = track.language
                val desc = track.desc
                if (Regex(rule.regex).containsMatchIn(lang)) {
                    var inner = rule.display
                    val external = track.externalSubtitle
                    if (external != null && external.ai) {
                        // AI external tracks ignore rule.display. Other tracks get display plus
                        // desc in brackets: display "English" and desc "SDH" give "English(SDH)",
                        // and an empty desc gives just "English".
                        inner = desc+"(AI)"
                    } else if (desc.isNotEmpty()) {
                        inner += "($desc)"
                    }
                    subtitleEntries.add(inner to track)
                    iterator.remove()
                }
            }
        }

        // 其余
        val others = ArrayList<Pair<String, IPlayer.EmbeddedSubtitle>>()
        val iter = tracks.iterator()
        while (iter.hasNext()) {
            val track = iter.next()
            val lang = track.language
            val desc = track.desc
            var label: String
            val external = track.externalSubtitle
            if (external != null && external.ai) {
                label = desc+"(AI)"
            }  else {
                 // For example, lang "jpn" and desc "Signs" give "jpn(Signs)"; an empty lang falls
                 // back to desc alone, even when desc is empty as well.
                 label = when {
                    lang.isEmpty() -> desc
                    desc.isNotEmpty() -> "$lang($desc)"
                    else -> lang
                }
            }
            others.add(label to track)
            iter.remove()
        }
        /**
         * Throws IllegalStateException if any track is left; this loop removes every remaining
         * track, so the list is empty at this point.
         */
        check(tracks.isEmpty())
        /**
         * Only the leftover tracks are sorted, by priority and then by label; the id -1 and
         * rule-matched entries keep their earlier order ahead of them.
         */
        subtitleEntries.addAll(others.sortedWith(compareBy({ getSubtitlePriority(this, it) }, { it.first })))

        // debug 打印下顺序
        Ln.warning("[SUBTITLE]", "videoFilePath=$videoFilePath")
        subtitleEntries.forEachIndexed { i, pair ->
            val (_, track) = pair
            val desc = track.desc
            val id = track.id
            Ln.warning("[SUBTITLE]", "  [${i}] ${pair.first} | desc=$desc | id=$id")
        }
    }

    override fun getItemCount(): Int {
        return subtitleEntries.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_player_subtitle, parent, false)
        return VH(ItemPlayerSubtitleBinding.bind(view))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as VH
        val track = subtitleEntries[position].second
        val binding = holder.binding
        val trackId = track.id

        // The label comes from the first entry with this track's id, so if two entries share an
        // id, both rows show the first entry's label.
        val label = subtitleEntries.first { it.second.id == trackId }.first

        binding.labelText.text = label
        // A tap does not change selectedId here; to move the mark, the caller must update
        // selectedId and notify the adapter.
        binding.iconImage.isVisible = selectedId == trackId
        binding.root.setOnClick(true) {
            listener.onSubtitleSelected(label, track)
        }
    }

    interface IOnSubtitleSelected {
        fun onSubtitleSelected(label: String, selected: IPlayer.EmbeddedSubtitle)
    }
}
