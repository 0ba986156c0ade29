/*
 * Shows people from the public crews list as avatar-and-name rows. source must be assigned before
 * the first bind, because the avatar URL is built from it and an unset lateinit throws. Binding
 * loads the avatar with default_actor as placeholder and error image, lays out the name and role
 * by person type, and stores the person in the root's tag. onClick reads that tag back as an
 * EmbyPeople and forwards it to the optional clickListener, so it works only on views bound here.
 */
package com.netease.briritec.adapter

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.netease.briritec.R
import com.netease.briritec.databinding.ItemDetailCrewBinding
import com.netease.briritec.log.Ln
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.utils.ContextUtils
import com.netease.libclouddisk.request.emby.EmbyPeople

@SuppressLint("NotifyDataSetChanged")
class EmbyDetailCrewsAdapter(private val clickListener: IOnCrewClicked?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    View.OnClickListener {

    inner class VHCrew(val binding: ItemDetailCrewBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.isClickable = false
        }
    }

    lateinit var source: BaseEmbySource
    /**
     * Callers fill this list directly, and getItemCount and bind read it by position, so a change
     * shows up only after an adapter notify call.
     */
    val crews = ArrayList<EmbyPeople>()

    override fun getItemCount(): Int {
        return crews.size
    }

    /**
     * A missing tag, or a tag of another type, makes the cast throw; with a null clickListener the
     * click does nothing.
     */
    override fun onClick(v: View) {
        clickListener?.onClick(v.tag as EmbyPeople)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val layoutInflater = LayoutInflater.from(context)
        Ln.logError(TAG, "onCreateViewHolder $viewType")
        // Every row uses the same holder, so viewType is only logged.
        return VHCrew(ItemDetailCrewBinding.inflate(layoutInflater, parent))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        Ln.logError(TAG, "onBindViewHolder $position")
        with(holder) {
            when (this) {
                is VHCrew -> {
                    val crew = crews[position]
                    val crewType = crew.type
                    val crewName = crew.name

                    Ln.logError(TAG, "bind $crew")

                    with(this.binding) {
                        val context = this.root.context
                        // The cross-fade runs from the default_actor placeholder to the loaded
                        // avatar, and default_actor also stays in place when loading fails.
                        Glide
                            .with(root.context)
                            .load(crew.getPrimaryImageUrl(source))
                            .placeholder(R.drawable.default_actor)
                            .error(R.drawable.default_actor)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .listener(object : RequestListener<Drawable> {
                                // Returning false keeps Glide's own failure handling, so the error
                                // drawable is still shown after logging.
                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<Drawable>,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    e?.printStackTrace()
                                    Ln.logDebug("EMBY", "load image failed: ${Log.getStackTraceString(e)}")
                                    return false
                                }

                                override fun onResourceReady(
                                    resource: Drawable,
                                    model: Any,
                                    target: Target<Drawable>?,
                                    dataSource: DataSource,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    return false
                                }
                            })
                            .into(avatar)

                        val charName = crew.role

                        when (crewType) {
                    
                            /**
                             * 演员
                             */
                            "Actor" -> {
                                // An actor with a role shows both in the name view, with up to
                                // three lines and the separate role view hidden.
                                if (charName != null) {
                                    val formatCharName = ContextUtils.getFormattedString(R.string.ps_text_filmly_actor_dubbed_by, charName)
                                    name.maxLines = 3
                                    role.visibility = View.GONE
                                    SpannableStringBuilder()
                                        .append(crewName)
                                        .append('\n')
                                        .append(formatCharName)
                                        .apply {
                                            // The spans cover only the formatted role after the
                                            // newline. For example, a 5-character name gives start
                                            // 6, and a 9-character role string then gives end 15.
                                            // That part is drawn at 10dp in detail_text_color.
                                            val start = crewName.length + 1
                                            val end = crewName.length + 1 + formatCharName.length
                                            setSpan(
                                                AbsoluteSizeSpan(10, true),
                                                start,
                                                end,
                                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                                            )
                                            setSpan(
                                                ForegroundColorSpan(
                                                    ContextCompat.getColor(
                                                        context,
                                                        R.color.detail_text_color
                                                    )
                                                ),
                                                start,
                                                end,
                                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                                            )

                                        }.let {
                                            name.text = it
                                        }
                                } else {
                                    // Actors without a role show only the name.
                                    name.maxLines = 3
                                    role.visibility = View.GONE
                                    name.text = crewName
                                }
                            }
                            /**
                             * 导演
                             */
                            "Director" -> {
                                // Directors are the only case that makes the separate role view
                                // visible, and their name is limited to two lines.
                                name.text = crewName
                                name.maxLines = 2
                                role.visibility = View.VISIBLE
                            }
                            else -> {
                                // Any other type, including a null type, is laid out like an actor
                                // without a role.
                                name.maxLines = 3
                                role.visibility = View.GONE
                                name.text = crewName
                            }
                        }
                        // The tag is reset on every bind, so a recycled row reports its current
                        // person to onClick.
                        this.root.tag = crew // allow click event
                    }
                }

                else -> {}
            }
        }
    }

    companion object {
        private const val TAG = "DetailCrewsAdapter"
    }

    /**
     * onClick has an empty default body, so an implementation does not need to override it.
     */
    interface IOnCrewClicked {
        fun onClick(item: EmbyPeople) {}
    }
}
