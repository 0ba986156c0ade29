/*
 * Shows a screen where the user picks whether to keep the data on their phone-number account or
 * the guest data, and returns the chosen user id to the caller. The nested Contract builds the
 * launch Intent with an Options parcel under the "options" key, which onCreate reads. Confirm
 * sends a Result back the same way, under the "result" key. The selection field is shared by the
 * click handlers, the one-shot pre-draw listener and the saved-state code. updateSelection is the
 * single place that changes it and refreshes the icons and the confirm button.
 */
package com.netease.briritec.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.ViewTreeObserver
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.content.IntentCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.databinding.ActivityLoginSelectionBinding
import com.netease.briritec.network.request.MediaInfo
import com.netease.briritec.utils.CarUtils
import com.netease.briritec.utils.setClickListener
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.parcelize.Parcelize

class LoginSelectActivity : FilmlyActivity() {

    companion object {
        const val CONFIRM_ACTION = 0

        // Counts above 9999 are shown as "9999+"
        fun formatCount(count: Int): String = if (count > 9999) "9999+" else count.toString()
    }

    // -1: nothing selected, 1: user account data, 2: guest data
    var selection: Int = -1

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginSelectionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setClickListener(true) {
            finish()
        }

        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        binding.contentContainer.setPadding(
            CarUtils.getScreenWidth(),
            binding.contentContainer.paddingTop,
            CarUtils.getScreenDpi(),
            binding.contentContainer.paddingBottom
        )

        // A launch without an "options" extra fails here with IllegalArgumentException, so the
        // Contract is the expected way to start this screen.
        val options = requireNotNull(
            IntentCompat.getParcelableExtra(intent, "options", Options::class.java)
        )
        val guestMediaInfo = options.guestMediaInfo
        val userMediaInfo = options.userMediaInfo
        // Replaces characters 3 to 6 with four asterisks, e.g. "12345678901" becomes
        // "123****8901"; a number shorter than 7 characters throws IndexOutOfBoundsException.
        val maskedPhoneNumber = options.userPhoneNumber.replaceRange(3, 7, "****").toString()

        binding.titleText.text = getString(
            2131886610,
            maskedPhoneNumber
        )

        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

        binding.userDataTitle.text = "${maskedPhoneNumber}账号上的数据"
        binding.userLastUsed.text = "最后使用时间：${sdf.format(userMediaInfo.lastUpdateTime)}"
        binding.userCredentialCount.text = formatCount(userMediaInfo.credentialCount)
        binding.userMovieCount.text = formatCount(userMediaInfo.movieCount)
        binding.userSeriesCount.text = formatCount(userMediaInfo.seriesCount)
        binding.userOtherCount.text = formatCount(userMediaInfo.otherCount)
        binding.guestCredentialCount.text = formatCount(guestMediaInfo.credentialCount)
        binding.guestLastUsed.text = "最后使用时间：${sdf.format(guestMediaInfo.lastUpdateTime)}"
        binding.guestMovieCount.text = formatCount(guestMediaInfo.movieCount)
        binding.guestSeriesCount.text = formatCount(guestMediaInfo.seriesCount)
        binding.guestOtherCount.text = formatCount(guestMediaInfo.otherCount)

        // After the first layout, the listener pre-selects whichever option already holds focus,
        // as long as nothing was selected yet.
        binding.optionsContainer.viewTreeObserver.addOnPreDrawListener(
            LoginSelectPreDrawListener(this)
        )

        binding.userOption.setClickListener(true) {
            updateSelection(1)
        }

        binding.guestOption.setClickListener(true) {
            updateSelection(2)
        }

        binding.confirmButton.setClickListener(true) {
            // Confirm does nothing while the selection is -1, so the screen stays open until the
            // user picks an option.
            val targetUid = when (selection) {
                1 -> options.userId
                2 -> options.guestUserId
                else -> null
            }
            if (targetUid != null) {
                setResult(RESULT_OK, Intent().putExtra("result", Result(targetUid)))
                finish()
            }
        }

        // Runs after every listener is set. Because the pre-draw callback comes later, a restored
        // selection is no longer -1 and is not overwritten by focus.
        savedInstanceState?.let {
            updateSelection(it.getInt("current_selection", -1))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("current_selection", selection)
        super.onSaveInstanceState(outState)
    }

    @Parcelize
    data class Options(
        val userPhoneNumber: String,
        val userId: String,
        val userMediaInfo: MediaInfo,
        val guestUserId: String,
        val guestMediaInfo: MediaInfo,
    ) : Parcelable

    @Parcelize
    data class Result(
        val targetUid: String
    ) : Parcelable

    /**
     * parseResult returns null when the screen was closed without confirming, or when the result
     * Intent is missing.
     */
    class Contract : ActivityResultContract<Options, Result?>() {
        override fun createIntent(context: Context, input: Options) =
            Intent(context, LoginSelectActivity::class.java).apply {
                putExtra("options", input)
            }

        override fun parseResult(resultCode: Int, intent: Intent?) = if (
            resultCode == RESULT_OK && intent != null
        ) {
            IntentCompat.getParcelableExtra(
                intent, "result", Result::class.java
            )
        } else {
            null
        }
    }

    lateinit var binding: ActivityLoginSelectionBinding

    /**
     * Values 1 and 2 swap the two icon resources and enable confirm. -1 only disables confirm and
     * leaves the icons as they are. Any other value throws.
     */
    fun updateSelection(s: Int) {
        selection = s
        when (s) {
            -1 -> {
                binding.confirmButton.isEnabled = false
            }
            1 -> {
                binding.confirmButton.isEnabled = true
                binding.userSelectIcon.setImageResource(2131231459)
                binding.guestSelectIcon.setImageResource(2131231460)
            }
            2 -> {
                binding.confirmButton.isEnabled = true
                binding.guestSelectIcon.setImageResource(2131231459)
                binding.userSelectIcon.setImageResource(2131231460)
            }
            else -> {
                binding.confirmButton.isEnabled = true
                throw IllegalStateException("unknown selection $s")
            }
        }
    }

    /**
     * Holds the activity directly and runs only once, because it unregisters itself on its first
     * pre-draw callback.
     */
    private class LoginSelectPreDrawListener(
        private val activity: LoginSelectActivity
    ) : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            activity.binding.optionsContainer.viewTreeObserver.removeOnPreDrawListener(this)
            if (activity.selection == -1) {
                // If focus is on neither option view, no branch matches and the selection stays
                // -1.
                when (activity.currentFocus) {
                    activity.binding.userOption -> {
                        activity.updateSelection(1)
                    }
                    activity.binding.guestOption -> {
                        activity.updateSelection(2)
                    }
                }
            }
            // Returning true lets the current frame draw.
            return true
        }
    }
}
