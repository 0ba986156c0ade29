package com.netease.briritec.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.netease.briritec.R
import com.netease.briritec.databinding.ItemSourceListLabelBinding
import com.netease.briritec.databinding.ItemSourceMenuBinding
import com.netease.briritec.databinding.ItemSourceTypeBinding
import com.netease.briritec.log.Ln
import com.netease.briritec.source.AliDiskSource
import com.netease.briritec.source.BaiduDiskSource
import com.netease.briritec.source.LocalStorageSource
import com.netease.briritec.source.SmbSource
import com.netease.briritec.source.Source
import com.netease.briritec.source.SourceManager
import com.netease.briritec.source.SourceType
import com.netease.briritec.source.WebDAVSource
import com.netease.briritec.utils.ToastUtil
import com.netease.libclouddisk.Consumer

/**
 * The list of SourceListActivity: section headers, one tile per kind of source that can be added,
 * and the saved sources. A saved source's row slides open to a delete button.
 */
class SourceAdapter(val listener: SourceAdapterListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface SourceAdapterListener {
        fun onEditSource(source: Source)
        fun onSourceClick(sourceType: SourceType)
        fun onSourceDeleted(source: Source)
    }

    sealed class SourceListItem {
        class Header(@param:StringRes val textRes: Int) : SourceListItem()
        class TypeItem(val type: SourceType) : SourceListItem()
        class SourceItem(val source: Source) : SourceListItem()
    }

    val entries = arrayListOf<SourceListItem>()

    class HeaderHolder(val binding: ItemSourceListLabelBinding) : RecyclerView.ViewHolder(binding.root)
    class TypeHolder(val binding: ItemSourceTypeBinding) : RecyclerView.ViewHolder(binding.root)
    class SourceHolder(val binding: ItemSourceMenuBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount(): Int = entries.size

    override fun getItemViewType(position: Int): Int = when (entries[position]) {
        is SourceListItem.Header -> 0
        is SourceListItem.TypeItem -> 1
        is SourceListItem.SourceItem -> 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> HeaderHolder(ItemSourceListLabelBinding.inflate(inflater, parent, false))
            1 -> TypeHolder(ItemSourceTypeBinding.inflate(inflater, parent, false))
            else -> SourceHolder(ItemSourceMenuBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = entries[position]) {
            is SourceListItem.Header -> (holder as HeaderHolder).binding.root.setText(item.textRes)
            is SourceListItem.TypeItem -> with((holder as TypeHolder).binding) {
                icon.setImageResource(iconOf(item.type.key))
                title.text = Source.getDisplayName(item.type.key)
                root.setOnClickListener { listener.onSourceClick(item.type) }
            }
            is SourceListItem.SourceItem -> with((holder as SourceHolder).binding) {
                val source = item.source
                root.setDraggable(true)
                icon.setImageResource(iconOf(source.type()))
                title.text = when (source) {
                    is AliDiskSource -> source.username ?: source.phone ?: source.userId
                    is BaiduDiskSource -> source.username ?: source.netDiskName ?: source.userId
                    is SmbSource -> source.nickName
                    is WebDAVSource -> source.nickName
                    is LocalStorageSource -> source.nickName
                    else -> source.userId
                }
                content.setOnClickListener { listener.onEditSource(source) }
                deleteButton.setOnClickListener {
                    root.settleMenu()
                    SourceManager.removeSource(source, object : Consumer<Source> {
                        override fun onSuccess(value: Source) {
                            listener.onSourceDeleted(source)
                        }

                        override fun onError(code: Int, message: String) {
                            Ln.logError("SourceAdapter", "removeSource failed: $code, $message")
                            ToastUtil.showResource(R.string.delete_failed_text)
                        }
                    })
                }
            }
        }
    }

    companion object {
        fun iconOf(type: String): Int = when (type) {
            "alidrive" -> R.drawable.ico_source_list_item_ali
            "baidudrive" -> R.drawable.ico_source_list_item_baidu
            "smb" -> R.drawable.ico_source_list_item_smb
            "webdav" -> R.drawable.ico_source_list_item_webdav
            else -> R.drawable.ico_source_list_item_local
        }
    }
}
