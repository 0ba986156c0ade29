/*
 * Collects a search query and opens GlobalSearchResultActivity through an activity-result
 * launcher, hiding its own search button until that page returns. onCreate reads the search type,
 * album id and album type from the extras that Contract.createIntent writes, so both must use the
 * same keys. A text watcher and the keyboard's search or Enter action feed performSearch. The
 * activity registers with EventBus in onCreate and unregisters in onDestroy, and closes itself on
 * a login-merge or step-to-home event.
 */
package com.netease.briritec.activity

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract
import kotlinx.parcelize.Parcelize

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding

import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.databinding.ActivityGlobalSearchBinding
import com.netease.briritec.event.LoginMergeStartEvent
import com.netease.briritec.log.Ln
import com.netease.briritec.log.MediaSearchPageSearchLog
import com.netease.briritec.log.MediaSearchPageViewLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.model.Location
import com.netease.briritec.utils.CarUtils
import com.netease.briritec.utils.setClickListener
import com.ps.framework.utils.UIUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GlobalSearchActivity : FilmlyActivity() {

    /**
     * Assigned in onCreate before any listener is set, so reading it earlier throws.
     */
    lateinit var binding: ActivityGlobalSearchBinding

    // Opened from the home tab (DEFAULT) or to add titles to a custom album (CUSTOMIZE, with its id and type)
    var source = Companion.SearchType.DEFAULT
    var albumId = ""
    var albumType = ""

    // The search button is hidden while the result page is open; show it again on return
    val searchLauncher =
        registerForActivityResult(GlobalSearchResultActivity.Contract()) {
            binding.searchButton.isVisible = true
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra falls back to DEFAULT, but a name that is not a SearchType constant
        // makes valueOf throw.
        source = Companion.SearchType.valueOf(intent.getStringExtra("search_type") ?: Companion.SearchType.DEFAULT.name)
        albumId = intent.getStringExtra("album_id").orEmpty()
        albumType = intent.getStringExtra("album_type").orEmpty()
        binding = ActivityGlobalSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Pads the root's bottom by the system-bar inset. The insets are returned unconsumed, so
        // child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { root, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            root.updatePadding(bottom = systemBars.bottom)
            insets
        }

        // The end margin is 16dp converted to pixels plus CarUtils.getScreenDpi(). At a density of
        // 2 the first part is 32 px.
        val layoutParams = binding.searchButton.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.marginEnd =
            UIUtils.dipToPx(
                this, 16f
            ) + CarUtils.getScreenDpi()
        binding.searchButton.layoutParams = layoutParams

        binding.searchButton.setClickListener(true) {
            performSearch()
        }
        binding.searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Both views follow the same non-blank test, so text made only of spaces keeps search
            // disabled and the clear icon hidden.
            override fun afterTextChanged(s: Editable?) {
                binding.clear.isVisible =
                    s != null && s.isNotBlank()
                binding.searchButton.isEnabled =
                    s != null && s.isNotBlank()
            }
        })
        // The IME search action, or a key event carrying the Enter keycode, runs the search and
        // consumes the action. Returning false lets the editor handle any other action itself.
        binding.searchEditText.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch()
                true
            } else if (event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                performSearch()
                true
            } else {
                false
            }
        }
        // Setting empty text fires afterTextChanged, which hides this icon and disables search.
        binding.clear.setClickListener(true) {
            binding.searchEditText.setText("")
        }
        binding.backButton.setClickListener(true) {
            finish()
        }

        val layoutParams2 = binding.backButton.layoutParams as ConstraintLayout.LayoutParams
        layoutParams2.marginStart = UIUtils.dipToPx(this, 16f) + CarUtils.getScreenWidth()
        binding.backButton.layoutParams = layoutParams2

        // This view log always uses the HomePage location, whatever the source is.
        EventLogger.log(MediaSearchPageViewLog(Location.Page.HomePage))

        // Must stay paired with unregister in onDestroy, or the bus keeps a reference to the
        // finished activity.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)

        super.onDestroy()
    }

    fun performSearch() {
        val query = binding.searchEditText.text.toString()
        if (query.isBlank()) {
            return
        }
        // Blank queries return before this point. The flag is true only when the screen was opened
        // as CUSTOMIZE.
        searchLauncher.launch(GlobalSearchResultActivity.Contract.Input(albumId, albumType, source == Companion.SearchType.CUSTOMIZE, query))
        // The button hides 500 ms after launch. The isDestroyed check keeps the callback from
        // touching views once the activity is gone.
        binding.root.postDelayed({
            if (!isDestroyed) {
                binding.searchButton.isVisible = false
            }
        }, 500)
        EventLogger.log(MediaSearchPageSearchLog("media_searchpage_search", "search_query" to query))
    }

    /**
     * MAIN thread mode makes finish() run on the main thread, whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginMergeEvent(event: LoginMergeStartEvent) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStepToHomePageEvent(event: MainActivity.StepToHomePageEvent) {
        Ln.log("MainActivity", "onLoginMergeEvent switch to LIBRARY")
        finish()
    }

    val launcher get() = searchLauncher

    class Contract : ActivityResultContract<Contract.Input, ActivityResult>() {
        /** [initTabId] / [initQuery]: the custom album's id and type when [type] is CUSTOMIZE. */
        @Parcelize
        class Input(val type: Companion.SearchType, val initTabId: String, val initQuery: String) : Parcelable

        /**
         * The type is stored by enum name so that onCreate can restore it with valueOf.
         */
        override fun createIntent(context: Context, input: Input): Intent =
            Intent(context, GlobalSearchActivity::class.java)
                .putExtra("search_type", input.type.name)
                .putExtra("album_id", input.initTabId)
                .putExtra("album_type", input.initQuery)

        /**
         * Passes the raw result code and intent through without parsing them.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult = ActivityResult(resultCode, intent)
    }

    companion object {
        enum class SearchType { DEFAULT, CUSTOMIZE }
    }
}
