/*
 * Shows a list dialog titled with an album's name and offering two actions. showDialog stores the
 * name, ID and type in the fragment arguments, and the getters read them back on each use, so they
 * outlive a recreated fragment. Edit loads the album's stored CustomizedAlbumInfo on a background
 * thread, falling back to an empty record, then opens CreateAlbumActivity on the UI thread. Delete
 * first asks for confirmation and hands the album type to AlbumDeleteClickListener.
 */
package com.netease.briritec.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.netease.briritec.R
import com.netease.briritec.activity.AlbumDeleteClickListener
import com.netease.briritec.activity.AlbumListActivity
import com.netease.briritec.activity.CreateAlbumActivity
import com.netease.briritec.database.AppDatabase
import com.netease.briritec.model.CustomizedAlbumInfo
import kotlin.concurrent.thread

/**
 * The album page's "more" menu for a custom album: edit it (name, filters, home visibility in
 * CreateAlbumActivity) or delete it after a confirmation (AlbumDeleteClickListener).
 */
class AlbumMoreDialog : DialogFragment() {

    /**
     * Read from the arguments on every access. A missing key yields an empty string rather than
     * null, and requireArguments throws if the fragment has no arguments.
     */
    private val albumName get() = requireArguments().getString(ARG_NAME).orEmpty()
    private val albumId get() = requireArguments().getString(ARG_ID).orEmpty()
    private val albumType get() = requireArguments().getString(ARG_TYPE).orEmpty()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val items = arrayOf(getString(R.string.album_more_edit), getString(R.string.album_more_delete))
        return AlertDialog.Builder(requireContext())
            .setTitle(albumName)
            .setItems(items) { _, which ->
                val activity = activity as? AlbumListActivity ?: return@setItems
                // which is the index into items: 0 is edit and any other index is delete. Nothing
                // happens when the host is gone or is not an AlbumListActivity.
                if (which == 0) editAlbum(activity) else confirmDelete(activity)
            }
            .create()
    }

    private fun editAlbum(activity: AlbumListActivity) {
        // The argument values are captured on the main thread, so the background thread uses only
        // plain strings and the activity, not the fragment.
        val id = albumId
        val type = albumType
        val name = albumName
        thread {
            // With no stored record, a fresh CustomizedAlbumInfo is built from the ID, type and
            // name with empty lists, nulls and 0, so the editor still opens for an album never
            // saved before.
            val info = AppDatabase.getInstance().getCustomizedAlbumInfoDao().getByAlbumIdAndType(id, type)
                ?: CustomizedAlbumInfo(id, type, name, null, null, emptyList(), emptyList(), emptyList(), emptyList(), null, 0)
            activity.runOnUiThread {
                // The query may return after the activity started finishing; the editor is not
                // started then.
                if (!activity.isFinishing) {
                    activity.startActivity(
                        CreateAlbumActivity.Contract().createIntent(activity, CreateAlbumActivity.Contract.Input(type, info, true))
                    )
                }
            }
        }
    }

    private fun confirmDelete(activity: AlbumListActivity) {
        // The confirmation is built on the activity, not on this fragment, so it stays up after
        // the list dialog dismisses itself on the item click.
        AlertDialog.Builder(activity)
            .setMessage(activity.getString(R.string.album_more_delete_confirm, albumName))
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.album_more_delete, AlbumDeleteClickListener(activity, albumType))
            .show()
    }

    companion object {
        private const val TAG = "AlbumMoreDialog"
        private const val ARG_NAME = "album_name"
        private const val ARG_ID = "album_id"
        private const val ARG_TYPE = "album_type"

        fun showDialog(manager: FragmentManager, activity: AlbumListActivity, albumName: String, albumId: String, albumType: String) {
            // Showing a fragment after its manager saved state would throw IllegalStateException,
            // and a finishing activity needs no menu, so both cases return without showing.
            if (activity.isFinishing || manager.isStateSaved) return
            AlbumMoreDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_NAME, albumName)
                    putString(ARG_ID, albumId)
                    putString(ARG_TYPE, albumType)
                }
            }.show(manager, TAG)
        }
    }
}
