/*
 * Binds a list of crew members into RecyclerView rows, loading each avatar with Glide and building
 * a name-and-role label. The public crews list holds the data, and getItemCount and
 * onBindViewHolder read it by position. useLocalImages is copied into each holder when the holder
 * is created. Binding may swap the avatar link for a cached local file and stores the crew in the
 * row's tag, and onClick reads that tag back.
 */
package com.netease.briritec.adapter

import android.annotation.SuppressLint
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.netease.briritec.R
import com.netease.briritec.databinding.ItemDetailCrewBinding
import com.netease.briritec.log.Ln
import com.netease.briritec.model.Crew
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.LocalImageUtil

@SuppressLint("NotifyDataSetChanged")
class DetailCrewsAdapter(val listener: IOnCrewClicked?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {

    interface IOnCrewClicked {
    }

    val crews = arrayListOf<Crew>()

    /**
     * Read only in onCreateViewHolder, so changing it affects only holders created afterwards;
     * existing holders keep the value they were built with.
     */
    var useLocalImages = false

    override fun getItemCount() = crews.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        Ln.logError("DetailCrewsAdapter", "onBindViewHolder $position")
        when (holder) {
            is VHCrew -> {
                crews[position].let { crew ->
                    Ln.logError("DetailCrewsAdapter", "bind $crew")
                    val imageLink = crew.avatar
                    // Typed Any? so Glide can receive either the original link or a cached file;
                    // it stays the link when the holder's local flag is off or no cached file is
                    // found.
                    var glideUrl: Any? = imageLink
                    if (holder.localImages) {
                        // The cached file is looked up by the avatar link; a null result leaves
                        // glideUrl as the link.
                        val cached = LocalImageUtil.getCachedFile(imageLink)
                        if (cached != null) {
                            glideUrl = cached
                        }
                    }
                    Glide.with(holder.binding.root.context).asDrawable()
                        .load(glideUrl)
                        .placeholder(R.drawable.bg_video_placeholder)
                        .error(R.drawable.bg_video_placeholder)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(holder.binding.avatar)
                    // With rule 1 the role view shows only the name and the separate name view is
                    // visible; any other value puts the name and a formatted play-as line together
                    // in the role view and hides the name view.
                    if (crew.rule == 1) {
                        holder.binding.role.text = crew.name
                        holder.binding.role.maxLines = 2
                        holder.binding.name.visibility = View.VISIBLE
                    } else {
                        holder.binding.role.maxLines = 3
                        holder.binding.name.visibility = View.GONE

                        val nameRole =
                            ContextUtils.getFormattedString(R.string.color_text_play_as, crew.playAs)
                        val spannableName = SpannableStringBuilder()
                            .append(crew.name)
                            .append('\n')
                            .append(nameRole)

                        // The span starts just after the newline at name length plus 1 and covers
                        // nameRole.length characters; for name "Ann" and a six-character nameRole
                        // the range is 4 to 10, so only the second line is set to 10 dp.
                        spannableName.setSpan(
                            AbsoluteSizeSpan(10, true),
                            (crew.name.length + 1),
                            (crew.name.length + 1) + nameRole.length,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )

                        // Uses the same range as the size span, so only the play-as line is tinted
                        // grey.
                        spannableName.setSpan(
                            ForegroundColorSpan(
                                ContextCompat.getColor(holder.binding.root.context, R.color.grey_3)
                            ),
                            (crew.name.length + 1),
                            (crew.name.length + 1) + nameRole.length,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )

                        holder.binding.role.text = spannableName
                    }
                    // onClick casts this tag back to Crew.
                    holder.binding.root.tag = crew
                }
            }
            else -> {

            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        Ln.logError("DetailCrewsAdapter", "onCreateViewHolder $viewType")
        // The holder records the current useLocalImages value.
        return VHCrew(ItemDetailCrewBinding.inflate(layoutInflater, parent), useLocalImages)
    }

    override fun onClick(v: View) {
        // The crew is read and logged only when a listener was supplied.
        listener?.run {
            val crew = v.tag as Crew
            Ln.logError("VideoCrewsFragment", "click $crew")
        }
    }

    inner class VHCrew(val binding: ItemDetailCrewBinding, val localImages: Boolean) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.isClickable = false
        }
    }

    companion object {
    }
}
