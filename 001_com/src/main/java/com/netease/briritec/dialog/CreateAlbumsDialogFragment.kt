/*
 * A dialog on the adaptive base with a fixed layout. It inflates its binding, trims the root's
 * bottom padding in car mode, and gives each of three views its own CreateAlbumsClickListener
 * built from this fragment and a distinct index.
 */
package com.netease.briritec.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.netease.briritec.databinding.DialogCreateAlbumBinding
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.setOnClick
import com.ps.framework.utils.UIUtils

class CreateAlbumsDialogFragment : BaseAdaptiveDialogFragment() {

    lateinit var binding: DialogCreateAlbumBinding

    companion object {
        const val defaultSelection = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // binding is assigned here, before onViewCreated reads it. attachToParent is false because
        // the dialog adds the returned view itself.
        binding = DialogCreateAlbumBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // super runs first, so the base class's device-specific setup is in place before the
        // padding and click handlers here.
        super.onViewCreated(view, savedInstanceState)
        if (AppUtils.isCarDevice()) {
            // 车机方向缩小底部内边距
            binding.root.setPadding(
                binding.root.paddingLeft,
                binding.root.paddingTop,
                binding.root.paddingRight,
                UIUtils.dipToPx(requireContext(), 4f)
            )
        }
        // The index passed with this fragment differs per view: 0 for closeImage, 1 for
        // footerLayout and 2 for contentLayout.
        binding.closeImage.setOnClick(true, CreateAlbumsClickListener(this, 0))
        binding.footerLayout.setOnClick(true, CreateAlbumsClickListener(this, 1))
        binding.contentLayout.setOnClick(true, CreateAlbumsClickListener(this, 2))
    }
}
