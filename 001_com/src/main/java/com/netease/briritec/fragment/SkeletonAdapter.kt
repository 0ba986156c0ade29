/*
 * Supplies a fixed run of 200 identical placeholder rows for a RecyclerView. Each row comes from
 * one inflated layout that must hold three SkeletonView children and a ConstraintLayout root. No
 * per-position data is bound.
 */
package com.netease.briritec.fragment

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings

import com.ps.library.skeleton.SkeletonView

class SkeletonAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return 200
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder, position: Int
    ) {
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        // missingId is moved to the next ID before each check, so on failure it names the first
        // absent view; e.g. if only the third is absent, the message names the third ID.
        val view = LayoutInflater.from(parent.context).inflate(2131493068, parent, false)
        // The skeleton item must contain all three placeholder views
        var missingId = 2131297192
        if (ViewBindings.findChildViewById<SkeletonView>(view, 2131297192) != null) {
            missingId = 2131297449
            if (ViewBindings.findChildViewById<SkeletonView>(view, 2131297449) != null) {
                missingId = 2131297507
                if (ViewBindings.findChildViewById<SkeletonView>(view, 2131297507) != null) {
                    // The cast throws ClassCastException if the layout's root is not a
                    // ConstraintLayout.
                    val layout = view as ConstraintLayout
                    return object : RecyclerView.ViewHolder(layout) {}
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
