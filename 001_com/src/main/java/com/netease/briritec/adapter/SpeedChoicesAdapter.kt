/*
 * Lists the values of speeds in order, labels each one like "1.5x", and marks with iconImage the
 * one equal to selectedSpeed. The adapter itself is the click listener for every row: a click
 * reads the row's speed from its view tag, logs it, reports it to listener and redraws all rows.
 */
package com.netease.briritec.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.netease.briritec.R
import com.netease.briritec.databinding.ItemPlayerSpeedBinding
import com.netease.briritec.log.PlayClickLog
import com.netease.briritec.logger.EventLogger

class SpeedChoicesAdapter(
    val speeds: ArrayList<Float>,
    var selectedSpeed: Float,
    val listener: IOnSpeedSelected
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {

    inner class VH(val binding: ItemPlayerSpeedBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener(this@SpeedChoicesAdapter)
        }
    }

    interface IOnSpeedSelected {
        fun onSpeedSelected(speed: Float)
    }

    override fun getItemCount(): Int {
        return speeds.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_player_speed, parent, false)
        return VH(ItemPlayerSpeedBinding.bind(view))
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onClick(view: View?) {
        // The tag is the Float stored by onBindViewHolder; a null view or a tag that is not a
        // Float makes this cast throw.
        selectedSpeed = view?.tag as Float
        // 倍速选择事件log
        EventLogger.logEvent(PlayClickLog.menuItemClick(selectedSpeed.toString()))
        listener.onSpeedSelected(selectedSpeed)
        // A full refresh is needed because both the old and the new row change their mark.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as VH
        val speedData = speeds[position]
        holder.binding.root.tag = speedData
        holder.binding.labelText.text = "${speedData}x"
        // This uses exact Float equality: a selectedSpeed that is not in speeds, such as 1.25
        // against 1.2 and 1.3, marks no row.
        holder.binding.iconImage.isVisible = selectedSpeed == speedData
    }
}
