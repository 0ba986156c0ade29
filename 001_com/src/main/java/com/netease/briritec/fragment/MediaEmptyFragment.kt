/*
 * Shows the empty-media screen. It inflates and binds its layout, applies start-side edge insets
 * with DaoQueryDispatcher(25) as the consumer, and hands layout changes to an
 * ArrowVisibilityListener. The display height then decides whether the content layout or the
 * footer layout is visible.
 */
package com.netease.briritec.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.netease.briritec.R
import com.netease.briritec.core.BaseFragment
import com.netease.briritec.database.dao.DaoQueryDispatcher
import com.netease.briritec.databinding.FragmentMediaEmptyBinding
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.applyEdgeInsets

class MediaEmptyFragment : BaseFragment() {
    val logTag = "MediaEmptyFragment"

    lateinit var binding: FragmentMediaEmptyBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_media_empty, container, false)
        // binding is lateinit and set only here, so nothing may read it before onCreateView runs.
        binding = FragmentMediaEmptyBinding.bind(view)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.root.applyEdgeInsets(
            applyStart = true,
            consumer = DaoQueryDispatcher(25)
        )
        binding.root.addOnLayoutChangeListener(ArrowVisibilityListener(this))

        // Short screens get the compact layout
        val screenHeightDp =
            resources.displayMetrics.heightPixels / resources.displayMetrics.density
        Ln.logWarning(logTag, "Screen height: ${screenHeightDp}dp")
        // Exactly 560 dp counts as tall and shows the footer.
        if (screenHeightDp < 560) {
            binding.contentLayout.visibility = View.VISIBLE
            binding.footerLayout.visibility = View.GONE
        } else {
            binding.contentLayout.visibility = View.GONE
            binding.footerLayout.visibility = View.VISIBLE
        }
    }
}
