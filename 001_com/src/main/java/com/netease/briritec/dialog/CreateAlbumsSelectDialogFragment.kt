/*
 * Shows a list of FilterItem options in single- or multi-select form and returns the chosen items
 * through the fragment result API when it closes. show() packs the request key, mode, options,
 * initial selection and title into the arguments. onViewCreated builds the view from those
 * arguments. onSaveInstanceState keeps the current selection across recreation. onDismiss sends
 * the selection as the "items" list under the request key.
 */
package com.netease.briritec.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.netease.briritec.adapter.CreateAlbumsSelectAdapter
import com.netease.briritec.databinding.DialogCreateAlbumSelectBinding
import com.netease.briritec.log.Ln
import com.netease.briritec.model.FilterItem
import com.netease.briritec.utils.setOnClick

class CreateAlbumsSelectDialogFragment : BaseAdaptiveDialogFragment() {

    lateinit var binding: DialogCreateAlbumSelectBinding

    val adapter by lazy {
        // Built on first access. The cast throws ClassCastException if the provider returns any
        // other type.
        DialogLazyProvider(this, 0)() as CreateAlbumsSelectAdapter
    }

    /**
     * In bottom-sheet mode, the base class pads this list rather than the root with the system-bar
     * inset. It is called from super.onViewCreated, after onCreateView has set binding.
     */
    override fun getSheetContentView(view: View) = binding.albumList

    companion object {
        fun show(
            fragmentManager: FragmentManager,
            tag: String,
            multiSelect: Boolean,
            options: ArrayList<FilterItem>,
            selected: ArrayList<FilterItem>,
            title: String
        ) {
            CreateAlbumsSelectDialogFragment().apply {
                // The tag is also stored as the request key, so the caller listens for the result
                // under the same string it passed as the tag.
                arguments = bundleOf(
                    "request_key" to tag,
                    "is_check_box" to multiSelect,
                    "options" to options,
                    "initial_selected" to selected,
                    "title" to title
                )
            }.show(fragmentManager, tag)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogCreateAlbumSelectBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When no title argument is given, the confirm text is just the string resource.
        binding.confirmText.text = getString(2131887076) +
                (requireArguments().getString("title") ?: "")

        // 根据标识显示/隐藏
        val isCheckBox = requireArguments().getBoolean("is_check_box")
        // titleText is shown only in multi-select mode. Its click handler is attached either way
        // but cannot be tapped while the view is gone.
        binding.titleText.visibility = if (isCheckBox) View.VISIBLE else View.GONE

        // Each listener gets this fragment plus an index: 0 for titleText and 1 for closeImage.
        binding.titleText.setOnClick(true, CreateAlbumsSelectClickListener(this, 0))
        binding.closeImage.setOnClick(true, CreateAlbumsSelectClickListener(this, 1))

        binding.albumList.adapter = adapter

        val screenHeight = requireContext().resources.displayMetrics.heightPixels
        // On a 2400-px-tall screen, for example, the list may be at most 1440 px tall.
        val maxListHeight = (screenHeight * 0.6).toInt()
        // 动态修改列表的最大高度限制
        val layoutParams = binding.albumList.layoutParams as ConstraintLayout.LayoutParams
        // matchConstraintMaxHeight caps only a dimension sized by constraints. The params are set
        // back on the view so the new cap takes effect.
        layoutParams.matchConstraintMaxHeight = maxListHeight
        binding.albumList.layoutParams = layoutParams

        // 获取初始数据：优先使用恢复的选中项，否则使用 arguments 中的初始选中项
        val restoredSelected = savedInstanceState?.let { bundle ->
            BundleCompat.getParcelableArrayList(bundle, "current_selected", FilterItem::class.java)
        }
        // Options or a selection missing from the bundle become empty lists, so the adapter always
        // receives two non-null lists.
        adapter.update(
            BundleCompat.getParcelableArrayList(requireArguments(), "options", FilterItem::class.java)
                ?: arrayListOf(),
            restoredSelected
                ?: (BundleCompat.getParcelableArrayList(requireArguments(), "initial_selected", FilterItem::class.java)
                    ?: arrayListOf())
        )
    }

    // =========================================================================
    // 数据传递和回调
    // =========================================================================

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The binding check skips saving when the view was never created. The selection is copied
        // into an ArrayList because putParcelableArrayList takes that type.
        if (this::binding.isInitialized) {
            outState.putParcelableArrayList("current_selected", ArrayList(adapter.getSelectedNodes()))
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // 屏幕旋转等配置变更导致的 dismiss 不传递数据
        val isChanging = activity?.isChangingConfigurations == true
        // Outside configuration changes, a dismissal sends the current selection even when it is
        // empty, whether the dialog was closed by a button, by dragging or from outside.
        if (!isChanging && this::binding.isInitialized) {
            // 结构化的 FilterItem 直接回传给 Fragment 父级别
            val selectedNodes = adapter.getSelectedNodes()
            Ln.logWarning("CreateAlbumsSelectDialog", "onDismiss, ${selectedNodes.size}, $selectedNodes")
            val requestKey = requireArguments().getString("request_key") ?: ""
            parentFragmentManager.setFragmentResult(
                requestKey,
                bundleOf(
                    "items" to ArrayList(selectedNodes)
                )
            )
        }
        // super runs last, so the result is already set when the base dismissal handling starts.
        super.onDismiss(dialog)
    }
}
