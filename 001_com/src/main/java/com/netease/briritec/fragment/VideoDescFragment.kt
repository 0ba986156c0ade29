/*
 * Fills a title and a subtitle from texts passed to setDescription, and shows the expandable text
 * only when the subtitle is cut off. The full text goes to the title; the short text, with
 * whitespace runs collapsed, goes to the subtitle. A layout listener on the subtitle checks its
 * last line for ellipsis after each layout and toggles the expandable text; onDestroyView removes
 * it.
 */
package com.netease.briritec.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.netease.briritec.R
import com.netease.briritec.core.BaseFragment
import com.netease.briritec.databinding.FragmentVideoDescBinding
import com.netease.briritec.utils.StringUtils
import com.netease.briritec.utils.setExpandable
import com.netease.briritec.viewmodel.DetailViewModel

class VideoDescFragment : BaseFragment(), View.OnLayoutChangeListener {
    private lateinit var binding: FragmentVideoDescBinding
    val viewModel: DetailViewModel by activityViewModels()

    var shortDesc: String? = null
    var fullDesc: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentVideoDescBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.seasonData.observe(viewLifecycleOwner, { updateDescription(fullDesc) })
        viewModel.detailData.observe(viewLifecycleOwner, { updateDescription(fullDesc) })
        binding.descText.setExpandable(true) { view.requestFocus() }
        binding.subtitleText.addOnLayoutChangeListener(this)
    }

    override fun onDestroyView() {
        binding.subtitleText.removeOnLayoutChangeListener(this)
        super.onDestroyView()
    }

    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // Only the last line is checked for ellipsis; with no layout yet the count is zero and the
        // expandable text is hidden.
        val ellipsisCount = binding.subtitleText.layout?.run { getEllipsisCount(lineCount - 1) } ?: 0
        binding.descText.visibility = if (ellipsisCount > 0) View.VISIBLE else View.GONE
    }

    fun setDescription(short: String?, full: String?) {
        shortDesc = short
        // A null full text falls back to the placeholder string, but nothing is drawn until a
        // non-null short text is given.
        fullDesc = full ?: getString(R.string.desc_empty_text)
        if (shortDesc == null) return
        if (this::binding.isInitialized) updateDescription(fullDesc)
    }

    private fun updateDescription(title: String?) {
        binding.titleText.text = title
        // For example "a  \n b" becomes "a b" before joinSegments runs; a null short text sets the
        // subtitle to null.
        binding.subtitleText.text = shortDesc?.replace("\\s+".toRegex(), " ")?.run {
            StringUtils.joinSegments(this)
        }
    }
}
