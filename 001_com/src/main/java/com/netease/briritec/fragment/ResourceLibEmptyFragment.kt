/*
 * Shows an empty-library screen that lists cloud-drive sources whose apps are installed on the
 * device. Once the view exists, onViewCreated hides the header on short screens and maps known
 * package names to SourceType values. It keeps those with a launch intent and writes them into the
 * adapter's list. A coroutine then resizes the top placeholder depending on whether the list
 * overflows or is empty.
 */
package com.netease.briritec.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.netease.briritec.adapter.ResourceLibEmptyAdapter
import com.netease.briritec.core.BaseFragment
import com.netease.briritec.databinding.FragmentResourceLibEmptyBinding
import com.netease.briritec.log.Ln
import com.netease.briritec.source.SourceType
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.launchMain
import com.netease.briritec.utils.setClickListener
import com.ps.framework.utils.getPackageManager

class ResourceLibEmptyFragment : BaseFragment() {
    private val tag = "ResourceLibEmptyFragment"
    private lateinit var binding: FragmentResourceLibEmptyBinding
    /**
     * Created with the fragment rather than the view, so its sourceTypes list is cleared and
     * refilled each time onViewCreated runs.
     */
    private val adapter = ResourceLibEmptyAdapter()
    /**
     * A source is found if any package in its set has a launch intent; mapOf keeps this order, so
     * it also sets the row order.
     */
    private val packageSourceMap = mapOf(
        setOf("com.baidu.netdisk") to SourceType.baidudrive,
        setOf("com.yyw.wangpan", "com.ylmf.androidclient") to SourceType.m115drive,
        setOf("com.guangshanyun.pan") to SourceType.guangya,
        setOf("com.cn21.ecloud") to SourceType.m189drive,
        setOf("com.mivano.databox") to SourceType.alidrive,
        setOf("com.mfcloudcalculate.networkdisk") to SourceType.m123drive,
        setOf("com.chinamobile.mcloud") to SourceType.m139drive,
        setOf("com.chinaunicom.bol.cloudapp") to SourceType.wopan
    )


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentResourceLibEmptyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.resourceList.adapter = adapter
        binding.resourceList.layoutManager = LinearLayoutManager(context)

        binding.actionButton.setClickListener(true) { }

        val metrics = resources.displayMetrics
        // Converts pixels to dp, e.g. 2200 px at density 2.75 gives 800 dp, which keeps the
        // header.
        val screenHeightDp = metrics.heightPixels / metrics.density
        Ln.logWarning(tag, "Screen height: ${screenHeightDp}dp")

        // Short screens drop the icon and title to leave room for the list
        if (screenHeightDp < 560) {
            binding.emptyIcon.visibility = View.GONE
            binding.titleText.visibility = View.GONE
        } else {
            binding.emptyIcon.visibility = View.VISIBLE
            binding.titleText.visibility = View.VISIBLE
        }

        Ln.logWarning(tag, "initList")
        val sourceApp = getPackageManager()
        // A source with two installed packages yields its type twice; toSet removes the duplicate
        // while keeping first-seen order.
        val foundSources = packageSourceMap.flatMap { (packageNames, sourceType) ->
            if (sourceType == SourceType.guangya && SharedPref.getConfig().disableAddGuangya) return@flatMap emptyList()

            // getLaunchIntentForPackage returns null when the package has no launchable activity,
            // which drops that package.
            packageNames.mapNotNull { packageName ->
                if (sourceApp.getLaunchIntentForPackage(packageName) != null) sourceType else null
            }
        }.toSet().toList()

        // The adapter's list is replaced in full, and notifyDataSetChanged rebinds every row.
        adapter.sourceTypes.clear()
        adapter.sourceTypes.addAll(foundSources)
        adapter.notifyDataSetChanged()
        // INVISIBLE rather than GONE keeps the message's space, so the layout does not shift when
        // nothing is found.
        binding.messageText.visibility = if (foundSources.isEmpty()) View.INVISIBLE else View.VISIBLE

        // Runs in a coroutine on the fragment's lifecycleScope; the context check stops it once
        // the fragment is detached.
        lifecycleScope.launchMain {
            if (context == null) return@launchMain
            val screenHeight = requireContext().resources.displayMetrics.heightPixels

            // If the list can scroll either way, it does not fit on screen, so the placeholder
            // shrinks to 10% of screen height, e.g. 240 px on a 2400 px screen.
            if (binding.resourceList.canScrollVertically(-1) ||
                binding.resourceList.canScrollVertically(1)
            ) {
                binding.topPlaceholder.updateLayoutParams { height = (screenHeight * 0.1).toInt() }
                return@launchMain
            }

            // Only an empty list gets the taller 15% placeholder, e.g. 360 px of 2400; a list that
            // fits keeps the layout's height.
            if (foundSources.isEmpty()) binding.topPlaceholder.updateLayoutParams { height = (screenHeight * 0.15).toInt() }
        }
    }
}
