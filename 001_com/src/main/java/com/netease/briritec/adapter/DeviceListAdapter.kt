/*
 * Adapter that shows a list of account devices as rows in a RecyclerView. Each bind fills the
 * row's text from the device, shows the marker views for a matching device id and for the main
 * device, loads an icon chosen by the device type string through Glide, and gives the row a corner
 * shape based on its position. Callers fill the public devices list directly, so they must notify
 * the adapter after changing it.
 */
package com.netease.briritec.adapter

import app.dispatch.ActionDispatcher

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.shape.ShapeAppearanceModel
import com.netease.briritec.databinding.ItemDeviceListBinding
import com.netease.briritec.network.request.AccountDevice
import com.netease.briritec.utils.DeviceUtils
import com.netease.briritec.utils.setOnClick

class DeviceListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A plain ArrayList that callers change in place; changing it does not notify the adapter, so
     * a notify call has to follow each change.
     */
    val devices: ArrayList<AccountDevice> = arrayListOf()
    var selectedDevice: AccountDevice? = null

    override fun getItemCount() = devices.size

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val device = devices[position]
        // onCreateViewHolder only ever returns Holder, so this check always passes for holders
        // this adapter created.
        if (holder is Holder) {
            with(holder) {
                val context = holder.itemView.context
                val statusTv = holder.binding.status
                val root = holder.binding.root
                val iconIv = holder.binding.icon

                statusTv.text = device.name
                binding.name.text = device.lastLoginLocationShort + " " + device.lastLoginTime
                binding.ip.visibility =
                    if (device.deviceId == DeviceUtils.getDeviceId()) View.VISIBLE else View.GONE
                binding.version.visibility = if (device.isMainDevice) View.VISIBLE else View.GONE
                binding.root.setOnClick(true, ActionDispatcher(device, 10, this@DeviceListAdapter))

                // drawable resource ids of the device type icons
                when (device.type) {
                    "android" -> Glide.with(context).load(2131231280)
                        .into(iconIv)

                    "androidtv" -> Glide.with(context).load(2131231281)
                        .into(iconIv)

                    "ios" -> Glide.with(context).load(2131231283)
                        .into(iconIv)

                    "ipad" -> Glide.with(context).load(2131231284)
                        .into(iconIv)

                    "tvos" -> Glide.with(context).load(2131231287)
                        .into(iconIv)

                    "win" -> Glide.with(context).load(2131231288)
                        .into(iconIv)

                    "macos" -> Glide.with(context).load(2131231285)
                        .into(iconIv)

                    "projector" -> Glide.with(context).load(2131231286)
                        .into(iconIv)

                    "car" -> Glide.with(context).load(2131231282)
                        .into(iconIv)

                    else -> Glide.with(context).load(2131231221)
                        .into(iconIv)
                }

                // Reset to visible on every bind because row views are recycled; a view last bound
                // at position 0 would otherwise keep its divider hidden.
                binding.divider.visibility = View.VISIBLE
                // style resource ids of the corner shapes for single, first and last rows
                when (position) {
                    // Position 0 is tested before devices.size - 1, so with a single device the
                    // first branch wins and the inner size check picks the single-row shape
                    // instead of the last-row one.
                    0 -> {
                        binding.divider.visibility = View.GONE
                        if (devices.size == 1) {
                            root.shapeAppearanceModel =
                                ShapeAppearanceModel.builder(
                                    context,
                                    2131952110,
                                    0
                                )
                                    .build()
                        } else {
                            root.shapeAppearanceModel =
                                ShapeAppearanceModel.builder(
                                    context,
                                    2131952112,
                                    0
                                )
                                    .build()
                        }
                    }

                    // Reached only when the list has at least two devices, for example position 2
                    // when size is 3.
                    devices.size - 1 -> {
                        root.shapeAppearanceModel =
                            ShapeAppearanceModel.builder(
                                context,
                                2131952111,
                                0
                            )
                                .build()
                    }

                    else -> {
                        // The middle rows get a default model built with no style, which replaces
                        // any first-row or last-row shape left on a recycled view.
                        root.shapeAppearanceModel = ShapeAppearanceModel.Builder().build()
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // attachToParent is false because RecyclerView adds the item view to the parent itself.
        return Holder(ItemDeviceListBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }



    /**
     * Holds the binding so that onBindViewHolder can reach the row's views directly.
     */
    class Holder(val binding: ItemDeviceListBinding) : RecyclerView.ViewHolder(binding.root)
}
