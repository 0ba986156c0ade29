/*
 * Shows the current user's avatar plus message and settings icons, refreshing the avatar when the
 * shared activity view model's current index changes or a login-state event arrives. It registers
 * with EventBus at the end of onViewCreated and unregisters in onDestroyView, so events reach it
 * only while its view exists. refreshUserInfo reads binding, so it must not run before
 * onCreateView sets it.
 */
package com.netease.briritec.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.google.android.material.appbar.AppBarLayout
import com.netease.briritec.activity.SettingsActivity
import com.netease.briritec.base.UserManager
import com.netease.briritec.core.BaseFragment
import com.netease.briritec.databinding.FragmentMineBinding
import com.netease.briritec.event.LoginStateChangedEvent
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.setClickListener
import com.netease.briritec.viewmodel.MainActivityViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineFragment : BaseFragment() {
    /**
     * Last vertical offset reported by the app bar listener; stays -1 until that listener first
     * fires.
     */
    internal var appBarOffset: Int = -1
    private val viewModel: MainActivityViewModel by activityViewModels()

    fun refreshUserInfo() {
        val user = UserManager.getCurrentUser()
        Ln.logError(TAG, "refreshUserInfo $user")
        // Type 2 users get the same avatar as signed-out users
        binding.avatarImage.setImageResource(
            if (user != null && user.type != 2) 2131231238 else 2131231237
        )
    }

    companion object {
        private const val TAG = "MineFragment"
    }

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentMineBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentMineBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Delivered on the main thread because the handler updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginStateChangedEvent(event: LoginStateChangedEvent) {
        Ln.logError(TAG, "onLoginStateChangedEvent")
        refreshUserInfo()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to viewLifecycleOwner so the observer stops once the view is destroyed and never
        // touches a stale binding.
        viewModel.currentIndex.observe(viewLifecycleOwner) { refreshUserInfo() }
        binding.appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            appBarOffset = verticalOffset
        })

        if (AppUtils.isSupportedCarBrand()) {
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            binding.messageIcon.visibility = View.INVISIBLE
        } else {
            binding.messageIcon.setClickListener(true) {
                // The click does nothing if the fragment is detached or the view model has no
                // current index yet.
                val context = activity ?: return@setClickListener Unit
                val fragmentIndex = viewModel.currentIndex.value ?: return@setClickListener Unit
                AppBus.openFragment(
                    context,
                    fragmentIndex,
                    MessageFragment.newInstance(),
                    AppBus.PageID.Message,
                    null
                )
            }
        }

        if (AppUtils.isNotReleaseBuild()) {
            binding.settingsIcon.visibility = View.VISIBLE
            binding.settingsIcon.setClickListener(true) { clicked ->
                clicked.context.startActivity(Intent(clicked.context, SettingsActivity::class.java))
            }
        }

        // Sets the avatar immediately instead of waiting for an index change or login event.
        refreshUserInfo()
        EventBus.getDefault().register(this)
    }
}
