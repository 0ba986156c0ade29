package com.netease.briritec.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.content.IntentCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import com.netease.briritec.R
import com.netease.briritec.databinding.ActivityLoginGuideBinding
import com.netease.filmlytv.core.FilmlyActivity
import kotlinx.parcelize.Parcelize

/**
 * Asks a guest to log in before an action that needs an account. Returns [Result.LOGIN] or, in
 * normal mode where the guest may go on, [Result.GUEST]; back returns no result.
 */
class LoginGuideActivity : FilmlyActivity() {

    /** [isNormalMode]: the guest may skip the login; otherwise the login is forced. */
    @Parcelize
    data class Input(
        val title: String?,
        val source: String,
        val isNormalMode: Boolean
    ) : Parcelable

    enum class Result { LOGIN, GUEST }

    class Contract : ActivityResultContract<Input, Result?>() {
        override fun createIntent(context: Context, input: Input) =
            Intent(context, LoginGuideActivity::class.java).putExtra("input", input)

        override fun parseResult(resultCode: Int, intent: Intent?): Result? =
            if (resultCode == RESULT_OK && intent != null) {
                IntentCompat.getSerializableExtra(intent, "result", Result::class.java)
            } else {
                null
            }
    }

    lateinit var binding: ActivityLoginGuideBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val input = IntentCompat.getParcelableExtra(intent, "input", Input::class.java) ?: run {
            finish()
            return
        }
        binding = ActivityLoginGuideBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.firstText.text = input.title ?: getString(R.string.login_guide_title)
        binding.thirdText.isVisible = input.isNormalMode
        binding.backButton.setOnClickListener { LoginGuideClickHandler(input, this, 0).invoke(it) }
        binding.loginButton.setOnClickListener { LoginGuideClickHandler(input, this, 1).invoke(it) }
        binding.thirdText.setOnClickListener { LoginGuideClickHandler(input, this, 2).invoke(it) }
        binding.root.addOnLayoutChangeListener(LoginLayoutChangeListener(this, 2))
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, ActivityInsetsListener(this, 20))
    }

    /** Room enough for the art: show it and keep the buttons below the logo. */
    fun setActivityTransition(aspectRatio: Float) {
        if (binding.topImage.visibility == View.VISIBLE) return
        binding.topImage.visibility = View.VISIBLE
        binding.buttonRow.post(LoginGuideLayoutRunnable(this, 1))
    }
}
