/*
 * Fills a list with a fixed 200 placeholder rows shaped like album media cards. Each row is set up
 * only at creation, with a poster ratio and a subtitle visibility, and binding does nothing.
 */
package com.netease.briritec.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.netease.briritec.databinding.ItemEmbyAlbumMediaSkeletonBinding

class EmbyAlbumListSkeletonAdapter(val landscape: Boolean) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemEmbyAlbumMediaSkeletonBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding.poster.layoutParams = (binding.poster.layoutParams as ConstraintLayout.LayoutParams).apply {
            dimensionRatio = if (landscape) {
                "16:9"
            } else {
                "2:3"
            }
        }
        // Landscape placeholders drop the subtitle line entirely, and portrait ones show it.
        binding.subtitleText.visibility = if (landscape) {
            View.GONE
        } else {
            View.VISIBLE
        }
        return object : RecyclerView.ViewHolder(binding.root) {
        }
    }

    override fun getItemCount(): Int {
        return 200
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }
}
