/*
 * Shows a guide screen whose layout depends on the height of its root view. A root shorter than
 * 600 dp shows only guideContainer; a taller one hides it and shows the close button, the text and
 * the animation. If the root is already laid out and no new layout is pending, the choice is made
 * at once. Otherwise a one-shot layout listener makes the same choice after the next layout pass.
 * The animation is cancelled when the view is destroyed.
 */
package com.netease.briritec.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.netease.briritec.R
import com.netease.briritec.core.BaseFragment
import com.netease.briritec.database.dao.DaoQueryDispatcher
import com.netease.briritec.databinding.FragmentMediaGuideBinding
import com.netease.briritec.utils.applyEdgeInsets
import com.ps.framework.utils.UIUtils

class MediaGuideFragment : BaseFragment() {
    companion object {
        val initialState: Int = 0
    }

    lateinit var binding: FragmentMediaGuideBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_media_guide, container, false)
        binding = FragmentMediaGuideBinding.bind(view)
        return binding.root
    }

    override fun onDestroyView() {
        // This runs before super, while binding still points at the current views, so the
        // animation stops before the view is torn down.
        binding.guideAnimation.cancelAnimation()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.root.applyEdgeInsets(applyStart = true, consumer = DaoQueryDispatcher(26))
        // Pick the layout from the root height once it has been laid out
        if (binding.root.isLaidOut && !binding.root.isLayoutRequested) {
            // The pixel height is compared with 600 dp passed through UIUtils.dipToPx. A height of
            // exactly the threshold counts as tall.
            if (binding.root.height < UIUtils.dipToPx(binding.root.context, 600F)) {
                binding.guideContainer.visibility = View.VISIBLE
                binding.closeButton.visibility = View.GONE
                binding.guideText.visibility = View.GONE
                binding.guideAnimation.visibility = View.GONE
            } else {
                binding.guideContainer.visibility = View.GONE
                binding.closeButton.visibility = View.VISIBLE
                binding.guideText.visibility = View.VISIBLE
                binding.guideAnimation.visibility = View.VISIBLE
            }
        } else {
            // Until layout has finished, the root's height is not final, so the decision waits for
            // the layout pass.
            binding.root.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removing the listener first makes it act only once, so later layout changes
                    // do not switch the visibility again.
                    view?.removeOnLayoutChangeListener(this)

                    // The thresholds and branches repeat the immediate path above, so a change to
                    // one must be made to both. view is the root this listener was added to.
                    if (view!!.height < UIUtils.dipToPx(view.context, 600F)) {
                        binding.guideContainer.visibility = View.VISIBLE
                        binding.closeButton.visibility = View.GONE
                        binding.guideText.visibility = View.GONE
                        binding.guideAnimation.visibility = View.GONE
                    } else {
                        binding.guideContainer.visibility = View.GONE
                        binding.closeButton.visibility = View.VISIBLE
                        binding.guideText.visibility = View.VISIBLE
                        binding.guideAnimation.visibility = View.VISIBLE
                    }
                }
            })
        }
    }
}
