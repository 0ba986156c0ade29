package com.netease.briritec.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.Presenter
import com.netease.briritec.R
import com.netease.briritec.activity.SearchActivity
import com.netease.briritec.fragment.SearchResultFragment
import com.netease.briritec.viewmodel.SearchViewModel

/** The tabs of a search tab strip; each shows its label, the selected one highlighted. */
class TabAdapter(presenter: TabPresenter) : ArrayObjectAdapter(presenter) {

    class TabPresenter(val viewModel: SearchViewModel) : Presenter() {
        override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
            val view = TextView(parent.context).apply {
                gravity = Gravity.CENTER
                isFocusable = true
                isFocusableInTouchMode = true
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                val padding = (12 * resources.displayMetrics.density).toInt()
                setPadding(padding, padding / 2, padding, padding / 2)
            }
            return ViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
            val view = viewHolder.view as TextView
            view.text = when (item) {
                is SearchActivity.Tab -> item.label
                is SearchResultFragment.Tab -> item.label
                else -> item?.toString()
            }
            val selected = item == viewModel.selectedTab.value
            view.isSelected = selected
            view.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
            view.setTextColor(
                if (selected) ContextCompat.getColor(view.context, R.color.static_fill_select_color) else Color.GRAY
            )
        }

        override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        }
    }
}
