/*
 * Builds a search entry screen where remote key presses, an on-screen keyboard grid and
 * backspace/clear buttons all edit one text field. A text watcher pushes every change of that
 * field into the activity-scoped view model's keyword and shows the hint only while the field is
 * empty. Observing the view model's results rewires which view the clear button passes focus to on
 * a right press. onKeyDown uses binding, so it must not run before onCreateView has set it.
 */
package com.netease.briritec.fragment

import com.netease.briritec.utils.ViewUtils
import com.netease.briritec.databinding.FragmentSearchEditBinding
import android.annotation.SuppressLint
import android.content.res.Resources
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.activityViewModels
import androidx.leanback.widget.ItemBridgeAdapter
import com.netease.briritec.R
import com.netease.briritec.utils.CursorUtils
import com.netease.briritec.utils.KeyMapping
import com.netease.briritec.viewmodel.SearchViewModel
import com.netease.briritec.widget.KeyboardRowPresenter
import com.netease.briritec.core.BaseBindingFragment

class SearchEditFragment : BaseBindingFragment() {

    private lateinit var binding: FragmentSearchEditBinding
    /**
     * Scoped to the activity, so keyword and results are shared with other fragments of the same
     * activity.
     */
    private val viewModel: SearchViewModel by activityViewModels()

    companion object {
        const val INITIAL_INDEX = 0
    }

    @SuppressLint("SetTextI18n")
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // 数字字母按键
        KeyMapping.keyCharMap[keyCode]?.let { char ->
            binding.keyword.append(char.toString())
            // Keeps the caret after the character just added.
            CursorUtils.moveCursorToEnd(binding.keyword)
            return true
        }

        if (keyCode == KeyEvent.KEYCODE_DEL) {
            // Sends DEL through the backspace button's listener, so the hardware key and the
            // on-screen button share one deletion path.
            binding.backspace.performClick()
            return true
        }

        // 只有当本页面获得焦点，并且输入框中不是空白时，触发确定按键，才能触发清除
        if (KeyMapping.isActionKey(keyCode)) {
            // Reads the view model's keyword, which the text watcher keeps equal to the field's
            // text.
            if (binding.root.hasFocus() && !viewModel.keyword.value.isNullOrEmpty()) {
                binding.clear.performClick()
                return true
            }
        }

        // 其他按键不拦截，向下分发
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSearchEditBinding.inflate(inflater, container, false)
        return binding.root
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Keyboard
        binding.gridView.adapter = ItemBridgeAdapter(
            KeyboardRowPresenter(
                KeyboardRowPresenter.KeyboardRowListener { key ->
                    binding.keyword.append(key)
                    CursorUtils.moveCursorToEnd(binding.keyword)
                }
            ).apply {
                setKeys(KeyboardRowPresenter.KEYS)
            })

        binding.clear.setOnClickListener {
            // setText fires the text watcher, which already sets the keyword to empty, so the next
            // line repeats that value.
            binding.keyword.setText("")
            viewModel.keyword.value = ""
        }

        binding.backspace.setOnClickListener {
            if (binding.keyword.text.isNotEmpty()) {
                // Drops the last character, so "abc" becomes "ab". Replacing the text moves the
                // caret, which is why it is sent back to the end.
                binding.keyword.text =
                    binding.keyword.text?.substring(0, binding.keyword.text!!.length - 1)
                CursorUtils.moveCursorToEnd(binding.keyword)
            }
        }

        // Searching Hint
        val hintText = getString(R.string.search_edit_hint)
        val spannableBuilder = SpannableStringBuilder(hintText)
        val color =
            ContextCompat.getColor(requireContext(), R.color.static_fill_select_color)
        // Colors the characters at indices 5 to 7 of the hint. A hint shorter than 8 characters
        // makes setSpan throw.
        spannableBuilder.setSpan(
            ForegroundColorSpan(color),
            5, 8,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        val spannableString = SpannableString.valueOf(spannableBuilder)
        binding.hint.text = spannableString

        // Keyword Search
        binding.keyword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs for every edit, including those made by clear, backspace and the keyboard
                // grid.
                viewModel.keyword.value = text.toString()
                binding.hint.visibility = if (text.isNullOrEmpty()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            override fun afterTextChanged(text: Editable?) {}
        })

        // 根据关键字和搜索结果，决定 clear 向右的焦点去向
        viewModel.results.observe(viewLifecycleOwner) { map ->
            if (!viewModel.keyword.value.isNullOrEmpty()) {
                // Any entry with a non-zero value sends focus to the result grid. If every entry
                // is zero, focus goes to the tabs. With an empty keyword, clear points to itself,
                // so a right press leaves focus where it is.
                if (map.any { entry -> entry.value != 0 }) {
                    binding.clear.nextFocusRightId = R.id.result_grid
                } else {
                    binding.clear.nextFocusRightId = R.id.tabs
                }
            } else {
                binding.clear.nextFocusRightId = R.id.clear
            }
        }

        if (savedInstanceState == null) {
            // Posting waits until the grid has been laid out before focusing clear. This happens
            // only on a fresh creation, not on a restore.
            binding.gridView.post {
                binding.clear.requestFocus()
            }
        }

        // 根布局宽度设为屏幕宽度
        val screenWidth = ViewUtils.getScreenWidth(binding.root.context)
        binding.root.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            width = screenWidth
        }

        //根据宽度计算grid_view列间距
        binding.gridView.apply {
            // Takes the scaled 268dp row width, subtracts six 38dp keys and splits the rest over
            // five gaps. At density 1 and scale 1, that is (268 − 228) / 5 = 8 px.
            horizontalSpacing = ((ViewUtils.getScaleFactor(binding.root.context) * 268F *
                    Resources.getSystem().displayMetrics.density + 0.5F).toInt() -
                    (38F * Resources.getSystem().displayMetrics.density + 0.5F).toInt() * 6) / 5
        }
    }

}
