/*
 * Full-screen loading dialog with a grow-and-fade-in entrance, a spinning icon and optional tip
 * text. The tip and a parcelable cancel callback come from the arguments on first creation and
 * from saved state after recreation, and onSaveInstanceState writes them back under the same keys.
 * Releasing the back key runs the callback and dismisses the dialog.
 */
package com.ps.login.ui.widget

import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.fragment.app.DialogFragment
import com.ps.login.ui.R
import com.ps.login.ui.databinding.PsLoginDialogLoadingBinding
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import kotlinx.parcelize.Parcelize

class LoadingDialog : DialogFragment() {
    companion object {
        /**
         * Qualified class name that can serve as the fragment tag; it is nullable because
         * qualifiedName can be null.
         */
        val TAG: String? = LoadingDialog::class.qualifiedName
    }

    @Parcelize
    open class CancelCallback : Parcelable {
        open fun onCancelled() {}
    }

    private lateinit var binding: PsLoginDialogLoadingBinding

    private var tips: CharSequence? = null
    private var cancelCallback: CancelCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.PSLoginDialogFullscreenStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Saved state takes priority over the arguments, so after recreation the values are the
        // ones onSaveInstanceState wrote.
        if (savedInstanceState != null) {
            tips = savedInstanceState.getCharSequence("arg_tips")
            // API 33 and up uses the typed getter, and older versions use the deprecated untyped
            // one.
            cancelCallback = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getParcelable("arg_cancel_callback", CancelCallback::class.java)
            } else {
                @Suppress("DEPRECATION") savedInstanceState.getParcelable("arg_cancel_callback")
            }
        } else {
            tips = arguments?.getCharSequence("arg_tips")
            cancelCallback = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arguments?.getParcelable("arg_cancel_callback", CancelCallback::class.java)
            } else {
                @Suppress("DEPRECATION") arguments?.getParcelable("arg_cancel_callback")
            }
        }

        // The dialog already exists here because DialogFragment builds it before inflating the
        // view.
        dialog?.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                // Only the key-up of the back key acts, so one press runs the callback once; with
                // no callback the dialog is still dismissed.
                if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
                    cancelCallback?.onCancelled()
                    dismiss()
                }

                // Returning false leaves the event unconsumed for the dialog's own handling.
                return false
            }
        })

        binding = PsLoginDialogLoadingBinding.inflate(inflater, container, false)
        return binding.root
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.root.apply {
            // Entrance: the view starts at 40% size and fully transparent, then grows to full size
            // and opacity over 300 ms.
            scaleX = 0.4f
            scaleY = 0.4f
            alpha = 0f

            animate().apply {
                setDuration(300)
                scaleX(1f)
                scaleY(1f)
                alpha(1f)
            }.start()
        }

        // One full turn per second, repeated forever; the linear interpolator keeps the speed even
        // where each loop restarts.
        ObjectAnimator.ofFloat(binding.loadingIcon, "rotation", 0f, 360f).apply {
            duration = 1000
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
        }.start()

        binding.loadingText.apply {
            // A null, empty or whitespace-only tip hides the text view.
            visibility = if (!tips.isNullOrBlank()) View.VISIBLE else View.GONE
            text = tips
        }
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These are the keys onCreateView reads first, so a recreated dialog keeps its tip and
        // callback.
        outState.putCharSequence("arg_tips", tips)
        outState.putParcelable("arg_cancel_callback", cancelCallback)
    }
}
