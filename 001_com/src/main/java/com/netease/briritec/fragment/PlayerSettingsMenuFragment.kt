/*
 * Sets up a settings menu on the player screen that reads state from the activity-scoped
 * PlayerViewModel once, when its view is created. The inflated binding feeds onViewCreated, which
 * sets the menu's end margin from the auto-skip flag and fills two text views with the playing
 * item's intro and outro durations.
 */
package com.netease.briritec.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.updateLayoutParams
import androidx.fragment.app.activityViewModels

import com.briritec.libplayer.PlayerViewModel
import com.netease.briritec.core.BaseFragment
import com.netease.briritec.databinding.FragmentPlayerSettingsMenuBinding
import com.netease.briritec.utils.StringUtils
import com.netease.briritec.utils.setClickListener
import com.ps.framework.utils.UIUtils

class PlayerSettingsMenuFragment : BaseFragment() {
    /**
     * activityViewModels gives this fragment the same PlayerViewModel instance as its host
     * activity and any other fragment using it, so the state read here is shared with the player.
     */
    val viewModel by activityViewModels<PlayerViewModel>()
    /**
     * Assigned in onCreateView; touching it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentPlayerSettingsMenuBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentPlayerSettingsMenuBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The margin is set in both branches so it never depends on the layout's default; 40 dp at
        // a density of 2.75 is about 110 px.
        if (viewModel.autoSkipEnabled) {
            binding.menuLayout.updateLayoutParams<ViewGroup.MarginLayoutParams> { marginEnd = 0 }
        } else {
            binding.menuLayout.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                marginEnd = UIUtils.dipToPx(requireContext(), 40f)
            }
        }

        // If nothing is playing yet, both texts keep their layout defaults.
        viewModel.playingItemLiveData.value?.let { playingItem ->
            val introDuration = playingItem.introDuration
            val outroDuration = playingItem.outroDuration
            // Each duration is scaled by 1000 before formatting, so an intro of 90 is passed as
            // 90000.
            binding.titleText.text = StringUtils.formatDurationAuto(introDuration * 1000)
            binding.valueText.text = StringUtils.formatDurationAuto(outroDuration * 1000)
        }

        binding.itemContainer.setClickListener(true) {

        }
    }

    companion object
}
