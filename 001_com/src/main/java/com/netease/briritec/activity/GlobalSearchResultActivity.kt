/*
 * Builds the global search results screen, where each tab is one search scope, and supplies a
 * launch contract for it. The launch intent carries add mode, album extras and a query. onCreate
 * seeds the shared GlobalSearchViewModel from those extras and builds the tab list from
 * SourceManager's sources. It then wires the input field and buttons, attaches a ViewPager2 whose
 * adapter makes one fragment per tab, and listens on EventBus for events that close the screen.
 * Later keyword changes go through the view model's keyword observer.
 */
package com.netease.briritec.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelLazy
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.google.android.material.tabs.TabLayoutMediator
import com.netease.briritec.R
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.databinding.ActivityGlobalSearchResultBinding
import com.netease.briritec.event.LoginMergeStartEvent
import com.netease.briritec.fragment.EmbyGlobalSearchResultFragment
import com.netease.briritec.fragment.GlobalSearchResultFragment
import com.netease.briritec.log.Ln
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.EmbySource
import com.netease.briritec.source.JellyfinSource
import com.netease.briritec.source.SourceManager
import com.netease.briritec.source.ZSpaceSource
import com.netease.briritec.source.sourceComparator
import com.netease.briritec.utils.CarUtils
import com.netease.briritec.utils.setOnClick
import com.netease.briritec.viewmodel.GlobalSearchViewModel
import com.ps.framework.utils.UIUtils
import com.ps.framework.utils.getAppString

import kotlinx.parcelize.Parcelize

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GlobalSearchResultActivity : FilmlyActivity() {
    /**
     * Turns an Input into the launch intent and passes the returned code and intent back unchanged
     * as an ActivityResult.
     */
    class Contract : ActivityResultContract<Contract.Input, ActivityResult>() {
        @Parcelize
        class Input(
            val albumId: String,
            val albumType: String,
            val isAdd: Boolean,
            val query: String = "",
        ) : Parcelable

        override fun createIntent(
            context: Context,
            input: Input,
        ): Intent {
            // The result page starts searching for the query typed on the search page.
            return Intent(context, GlobalSearchResultActivity::class.java).apply {
                // The extra keys written here must match those onCreate reads.
                putExtra("is_add", input.isAdd)
                putExtra("album_id", input.albumId)
                putExtra("album_type", input.albumType)
                putExtra("query", input.query)
            }
        }

        override fun parseResult(
            resultCode: Int,
            intent: Intent?,
        ): ActivityResult {
            return ActivityResult(resultCode, intent)
        }
    }

    /**
     * Parcelable so each tab can go into its fragment's argument bundle.
     */
    @Parcelize
    sealed class Tab(val title: String, val type: String) : Parcelable {
        /**
         * Uses the source's name as the tab title and its userName as the tab type.
         */
        data class Emby(val source: BaseEmbySource) : Tab(source.name, source.userName)
        /**
         * Title strings are resolved when the object is first initialized.
         */
        data object Media : Tab(getAppString(R.string.module_filmly_5126), "media")
        data object Other : Tab(getAppString(R.string.module_filmly_5135), "other")
    }

    /**
     * Scoped to this activity's ViewModelStore and created on first read of searchViewModel, so
     * every read returns the same instance.
     */
    private val viewModelLazy = ViewModelLazy(viewModelClass = GlobalSearchViewModel::class, storeProducer = { viewModelStore }, factoryProducer = { defaultViewModelProviderFactory }, extrasProducer = { defaultViewModelCreationExtras })
    val searchViewModel get() = viewModelLazy.value

    lateinit var binding: ActivityGlobalSearchResultBinding
    private var isAddMode = false
    /**
     * Filled once in onCreate before the adapter is set, because getItemCount and createFragment
     * index into it.
     */
    val tabs = mutableListOf<Tab>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isAddMode = intent.getBooleanExtra("is_add", false)
        // The view model is seeded before the layout is inflated.
        searchViewModel.pendingKeyword.setValue(intent.getStringExtra("album_id"))
        searchViewModel.placeholder.setValue(intent.getStringExtra("album_type"))
        // searching starts true only in add mode.
        searchViewModel.searching.setValue(isAddMode)
        binding = ActivityGlobalSearchResultBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (isAddMode) {
            // In add mode only Emby, Jellyfin and ZSpace sources get a tab. Other BaseEmbySource
            // subclasses are skipped.
            val sources = SourceManager.copySources().filterIsInstance<BaseEmbySource>()
            val sortedSource =
                sources.sortedWith(sourceComparator)
            for (source in sortedSource) {
                when (source) {
                    is EmbySource, is JellyfinSource, is ZSpaceSource, -> tabs.add(Tab.Emby(source))
                    else -> {}
                }
            }
        } else {
            // Outside add mode every BaseEmbySource gets a tab, in sourceComparator order.
            val sources = SourceManager.copySources().filterIsInstance<BaseEmbySource>()
            val sortedSource =
                sources.sortedWith(sourceComparator)
            sortedSource.forEach { tabs.add(Tab.Emby(it)) }
        }

        // Media and Other always come after the source tabs, so the list holds at least two tabs.
        tabs.add(Tab.Media)
        tabs.add(Tab.Other)
        // A missing query becomes the empty string.
        searchViewModel.keyword.setValue(intent.getStringExtra("query") ?: "")
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, GlobalSearchResultCallback(this))
        with(binding.searchInput) {
            append(intent.getStringExtra("query"))
            addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int,
                    ) {
                        // noop
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int,
                    ) {
                        // noop
                    }

                    // The clear button shows, and the title text is enabled, only while the input
                    // holds non-blank text.
                    override fun afterTextChanged(s: Editable?) {
                        binding.clearImage.visibility =
                            if (s.isNullOrBlank()) {
                                View.GONE
                            } else {
                                View.VISIBLE
                            }
                        binding.titleText.isEnabled = !s.isNullOrBlank()
                    }
                },
            )
            setOnEditorActionListener(SearchEditorActionListener(this@GlobalSearchResultActivity, 2))
            // Focus is requested 100 ms after the view is posted rather than at once.
            postDelayed({ requestFocus() }, 100)
        }
        binding.titleText.updateLayoutParams<ConstraintLayout.LayoutParams> {
            marginEnd = UIUtils.dipToPx(this@GlobalSearchResultActivity, 16f) + CarUtils.getScreenDpi()
        }

        binding.titleText.setOnClick(true, SearchResultActionHandler(1, this)::invoke)
        binding.clearImage.setOnClick(true, SearchResultActionHandler(2, this)::invoke)
        binding.backImage.setOnClick(true, SearchResultActionHandler(3, this)::invoke)
        binding.backImage.updateLayoutParams<ConstraintLayout.LayoutParams> {
            marginStart = UIUtils.dipToPx(this@GlobalSearchResultActivity, 16f) + CarUtils.getScreenWidth()
        }
        binding.pager.adapter = FragmentAdapter()
        // Keeps every page other than the current one alive. For example, 3 source tabs plus Media
        // and Other give 5 tabs and a limit of 4. Because there are always at least two tabs, the
        // value is never below 1.
        binding.pager.offscreenPageLimit = tabs.size - 1
        // The adapter is set first because TabLayoutMediator.attach throws if the pager has no
        // adapter.
        TabLayoutMediator(binding.tabs, binding.pager, true, GlobalSearchResultCallback(this)).attach()
        // Paired with the unregister in onDestroy so the bus never keeps a destroyed activity.
        EventBus.getDefault().register(this)

        // LiveData gives its latest value to a newly active observer, so the handler also receives
        // the initial query set above.
        searchViewModel.keyword.observe(
            this,
            SearchResultActionHandler(0, this)::invoke,
        )
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Runs on the main thread and closes this screen when a login merge starts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginMergeEvent(event: LoginMergeStartEvent) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStepToHomePageEvent(event: MainActivity.StepToHomePageEvent) {
        Ln.logError("MainActivity", "onLoginMergeEvent switch to LIBRARY")
        finish()
    }

    /**
     * A fragment's state is tied to its position in tabs, which stays fixed once onCreate has run.
     */
    private inner class FragmentAdapter : FragmentStateAdapter(this@GlobalSearchResultActivity) {
        override fun getItemCount() = tabs.size

        override fun createFragment(position: Int): Fragment {
            // The argument key depends on the fragment type: arg_type for the Media and Other
            // tabs, tab for source tabs.
            return when (val tab = tabs[position]) {
                is Tab.Media,
                is Tab.Other,
                -> GlobalSearchResultFragment().apply {
                    Bundle().apply {
                        putParcelable("arg_type", tab)
                    }.also { arguments = it }
                }

                is Tab.Emby -> EmbyGlobalSearchResultFragment().apply {
                    Bundle().apply {
                        putParcelable("tab", tab)
                    }.also { arguments = it }
                }
            }
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0

        /** Depth-first search for the first [TextView] in [view]'s hierarchy. */
        @JvmStatic
        fun findTextView(view: View?): TextView? {
            // A null view yields null.
            if (view == null) return null
            if (view is TextView) return view
            // Children are scanned in index order. A direct TextView child is returned before any
            // deeper one, and nested groups are searched recursively. For example, in a group
            // holding [FrameLayout containing a TextView A, TextView B], A is returned because the
            // FrameLayout comes first.
            if (view is ViewGroup) {
                for (index in 0 until view.childCount) {
                    when (val childAt = view.getChildAt(index)) {
                        is TextView -> return childAt
                        is ViewGroup -> {
                            val found = findTextView(childAt)
                            if (found != null) return found
                        }
                        else -> {
                        }
                    }
                }
            }
            // Reached when no TextView exists at any depth.
            return null
        }
    }
}
