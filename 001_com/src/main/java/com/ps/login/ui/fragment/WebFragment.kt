/*
 * Shows a web page whose URL and title come from the WebInfo route on the navigation back stack,
 * with a progress bar, an error layout and a retry button. The progress is simulated: an animator
 * moves the bar toward 80% of max. When the WebViewClient reports that the page finished or that a
 * main-frame error occurred, the animator is cancelled and loadPageEnd runs the bar to max and
 * fades it out. A local hasError flag, shared by the client callbacks and the close button,
 * controls the error layout, the toolbar title, and whether a close click reloads the page.
 */
package com.ps.login.ui.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.addCallback
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.toRoute
import com.ps.login.ext.popOrExit
import com.ps.login.navigator.WebInfo
import com.ps.login.ui.R
import com.ps.login.ui.databinding.PsLoginFragmentWebBinding

/** Web 页面 */
class WebFragment : Fragment() {

    /**
     * Assigned in onCreateView; loadPageEnd reads it through the fragment, so reading it before
     * the view is created throws UninitializedPropertyAccessException.
     */
    lateinit var binding: PsLoginFragmentWebBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = PsLoginFragmentWebBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registered with the fragment as lifecycle owner, so the callback only acts while the
        // fragment is started and is removed when it is destroyed. Back first walks the WebView
        // history and calls popOrExit only when there is none.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            if (binding.webView.canGoBack()) {
                binding.webView.goBack()
            } else {
                popOrExit()
            }
        }

        binding.toolbar.setOnActionClick { popOrExit() }

        // getBackStackEntry throws if no WebInfo entry is on the back stack, so this screen needs
        // to be reached through that route.
        val webInfo: WebInfo = findNavController().getBackStackEntry<WebInfo>().toRoute()

        binding.toolbar.setTitle(webInfo.title)

        binding.progressBar.progress = 0

        // 先设置最大到 80%，放在 onPageFinished 里完成动画到 100%
        // 如果 发生错误，则会立即完成动画
        var progressFinishAnim = ObjectAnimator.ofInt(
            binding.progressBar,
            "progress",
            binding.progressBar.progress,
            (binding.progressBar.max * 0.8f).toInt(),
        )
        // With a progress max of 100, the bar reaches 80 after 1.6 s. If the page finishes
        // earlier, for example at 50, loadPageEnd takes it from 50 to 100 in 200 ms.
        progressFinishAnim.duration = 1600

        // The client and the close button both capture this var, and Kotlin shares captured local
        // vars, so a reset in one is seen by the others.
        var hasError = false

        binding.webView.webViewClient = object : WebViewClient() {

            override fun onPageCommitVisible(view: WebView?, url: String?) {
                // Runs when the new page becomes visible, so the error layout shows after a failed
                // load and hides after a successful one.
                binding.loadErrorLayout.isVisible = hasError
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?,
            ) {
                // This overload also reports failed sub-resources; only a main-frame failure marks
                // the whole load as failed.
                if (request?.isForMainFrame == false) {
                    super.onReceivedError(view, request, error)
                    return
                }
                hasError = true

                // Cancelling stops the climb toward 80%, so loadPageEnd starts from wherever the
                // bar stopped.
                progressFinishAnim.cancel()
                loadPageEnd(this@WebFragment)

                super.onReceivedError(view, request, error)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // Title order: the failure string on error; otherwise the route title if it is not
                // blank; otherwise the page's own title; otherwise an empty string.
                val title = if (hasError) {
                    getString(R.string.ps_login_web_title_fail)
                } else {
                    webInfo.title
                        ?.takeIf { it.isNotBlank() }
                        ?: view?.title
                        ?: ""
                }
                binding.toolbar.setTitle(title)

                progressFinishAnim.cancel()
                loadPageEnd(this@WebFragment)
            }
        }

        binding.webView.webChromeClient = WebChromeClient()

        binding.webView.settings.javaScriptEnabled = true

        binding.closeButton.setOnClickListener {
            binding.loadErrorLayout.isVisible = false

            // Every click hides the error layout, but only an error state retries: it resets the
            // flag and the bar, clears history, restarts the animation from 0 and reloads.
            if (hasError) {
                hasError = false

                binding.progressBar.progress = 0
                // Restores the bar after loadPageEnd faded it to alpha 0.
                binding.progressBar.alpha = 1f

                binding.webView.clearHistory()

                // 先设置最大到 80%，放在 onPageFinished 里完成动画到 100%
                // 如果 发生错误，则会立即完成动画
                progressFinishAnim = ObjectAnimator.ofInt(
                    binding.progressBar,
                    "progress",
                    0,
                    (binding.progressBar.max * 0.8f).toInt(),
                )
                // Replaces the shared var, so the client's later cancel calls stop this new
                // animator, not the first one.
                progressFinishAnim.duration = 1600

                progressFinishAnim.start()

                binding.webView.reload()
            }
        }

        // Started before loadUrl, so the bar moves before any client callback arrives.
        progressFinishAnim.start()

        binding.webView.loadUrl(webInfo.url)
    }

    companion object {

        /** 进度从当前点动画到 max，结束后淡出隐藏 */
        private fun loadPageEnd(fragment: WebFragment) {
            // Starts from the current progress. For example, if cancelled at 56 of 100, the bar
            // runs from 56 to 100 in 200 ms and then fades to alpha 0 over another 200 ms.
            val anim = ObjectAnimator.ofInt(
                fragment.binding.progressBar,
                "progress",
                fragment.binding.progressBar.progress,
                fragment.binding.progressBar.max,
            )
            anim.duration = 200L
            anim.addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    // Only alpha changes here; progress stays at max, which is why the retry path
                    // resets progress to 0 and alpha to 1.
                    fragment.binding.progressBar.animate()
                        .alpha(0f)
                        .setDuration(200L)
                        .start()
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
            })

            anim.start()
        }
    }
}
