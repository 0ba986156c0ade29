/*
 * Lets the user choose which albums are shown and in what order, and uploads that layout. Albums
 * are read from the local database on a background coroutine and sorted into lists on the main
 * thread. Shown preset, external-server and custom albums form the mine list. Hidden ones go to
 * the media, custom and selected-server lists. Four adapters render these lists inside one
 * ConcatAdapter, and each adapter gets an EditAlbumActionHandler built with this activity and a
 * kind number. The saved copies keep the last loaded or uploaded state, so updateSaveButton
 * enables saving only when the working lists differ from them.
 */
package com.netease.briritec.activity

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import com.android.volley.VolleyError
import com.netease.briritec.R
import com.netease.briritec.adapter.EditAlbumCustomAdapter
import com.netease.briritec.adapter.EditAlbumEmbyAdapter
import com.netease.briritec.adapter.EditAlbumMediaAdapter
import com.netease.briritec.adapter.EditAlbumMineAdapter
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.database.AppDatabase
import com.netease.briritec.databinding.ActivityEditAlbumBinding
import com.netease.briritec.event.LoginMergeStartEvent
import com.netease.briritec.log.Ln
import com.netease.briritec.log.MediaCustomHomeSubmitLog
import com.netease.briritec.log.MediaSearchPageViewLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.model.Location
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.core.SimpleResponse
import com.netease.briritec.network.request.AlbumData
import com.netease.briritec.network.request.UploadAlbumsListRequest
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.SourceManager
import com.netease.briritec.toAlbumDataList
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.ToastUtil
import com.netease.briritec.utils.launchIO
import com.netease.briritec.utils.setOnClick
import com.netease.briritec.utils.withMain
import com.ps.common.components.dialog.PSDefaultDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EditAlbumActivity : FilmlyActivity() {
    lateinit var binding: ActivityEditAlbumBinding
    /**
     * Baseline of the mine list; null until the database load finishes, and refilled after each
     * successful upload.
     */
    private var savedMineAlbums: ArrayList<AlbumData>? = null

    var mediaAlbums: ArrayList<AlbumData>? = null
    var customAlbums: ArrayList<AlbumData>? = null

    var mineAdapter: EditAlbumMineAdapter? = null
    var mediaAdapter: EditAlbumMediaAdapter? = null
    var embyAdapter: EditAlbumEmbyAdapter? = null
    var customAdapter: EditAlbumCustomAdapter? = null

    /**
     * Working mine list in display order; it is the first list sent by uploadAlbums.
     */
    val mineAlbums = ArrayList<AlbumData>()
    /**
     * Hidden external-server albums currently chosen; they are uploaded together with the hidden
     * media and custom albums.
     */
    val selectedAlbums = ArrayList<AlbumData>()

    /**
     * Baseline for selectedAlbums, compared against it in updateSaveButton.
     */
    val savedSelectedAlbums = ArrayList<AlbumData>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityEditAlbumBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Pads the root by the system bar insets so content stays clear of the status and
        // navigation bars. The insets are returned unconsumed, so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        // Only Emby-type sources reach the mine adapter, and it gets its own ArrayList of them.
        val sources = SourceManager.copySources()
        val embySources = sources.filterIsInstance<BaseEmbySource>()

        binding.backButton.setOnClick(true, EditAlbumActionHandler(this, 0))

        // EditAlbumActionHandler kinds: 1 removes an album from the mine list, 2 takes the
        // dragged order, 3/4/5 move an album from the media/server/custom list into it.
        mineAdapter = EditAlbumMineAdapter(
            binding.recyclerView,
            ArrayList(embySources),
            EditAlbumActionHandler(this, 1),
            EditAlbumActionHandler(this, 2))

        mediaAdapter = EditAlbumMediaAdapter(EditAlbumActionHandler(this, 3))
        embyAdapter = EditAlbumEmbyAdapter(EditAlbumActionHandler(this, 4))
        customAdapter = EditAlbumCustomAdapter(EditAlbumActionHandler(this, 5))

        // Sections scroll in this argument order: mine, media, custom, then server albums,
        // although the server adapter is created before the custom one.
        val adapter = ConcatAdapter(mineAdapter, mediaAdapter, customAdapter, embyAdapter)
        binding.recyclerView.adapter = adapter

        binding.saveText.setOnClick(true, EditAlbumActionHandler(this, 6))

        onBackPressedDispatcher.addCallback(
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Asks for confirmation only when save is enabled and the mine list is
                    // non-empty; otherwise the screen closes at once.
                    if (binding.saveText.isEnabled && mineAlbums.size > 0) {
                        PSDefaultDialog.Builder(this@EditAlbumActivity).apply {
                            setMessage(Gravity.CENTER, ContextUtils.getString2(R.string.tip_edit_no_save))
                            setPositiveButton(
                                ContextUtils.getString2(R.string.confirm),
                            ) { _, _ ->
                                finish()
                            }
                            // Cancel only dismisses the dialog, and with cancelable off the
                            // buttons are the only way to close it.
                            addButton(
                                getString(R.string.cancel),
                                DialogInterface.OnClickListener { _, _ -> }
                            )
                            cancelable = false
                        }.show()
                    } else {
                        finish()
                    }
                }
            })

        // The database read runs on an IO coroutine tied to the activity lifecycle. Building the
        // lists and updating the adapters switch to main because they touch views.
        lifecycleScope.launchIO {
            val list = ArrayList(
                AppDatabase.getInstance().getGeneralAlbumDao().getAll().map { it.generalAlbum })
            withMain {

                // Null entries and albums whose isShow is null match neither filter, so they
                // appear in no list.
                val showAlbums = ArrayList(list.filter { it?.isShow == true }).toAlbumDataList()
                val hiddenAlbums = ArrayList(list.filter { it?.isShow == false }).toAlbumDataList()

                // Shown albums that are not preset, external-server or custom are left out of the
                // mine list.
                savedMineAlbums = ArrayList(showAlbums.filter {
                    it.isPresetAlbum() || it.isExternalServerAlbum() || it.isCustomAlbum()
                })
                mineAlbums.clear()
                // mineAlbums gets a separate copy, so edits leave savedMineAlbums unchanged as the
                // baseline.
                mineAlbums.addAll(savedMineAlbums!!)

                mediaAlbums = ArrayList(hiddenAlbums.filter { it.isPresetAlbum() })
                customAlbums = ArrayList(hiddenAlbums.filter { it.isCustomAlbum() })

                selectedAlbums.clear()
                savedSelectedAlbums.clear()
                // Both lists start with the same contents, so no change is seen until a handler
                // edits selectedAlbums.
                selectedAlbums.addAll(hiddenAlbums.filter { it.isExternalServerAlbum() })
                savedSelectedAlbums.addAll(hiddenAlbums.filter { it.isExternalServerAlbum() })

                mineAdapter?.updateAlbums(binding.recyclerView, mineAlbums)
                mediaAdapter?.setAlbums(binding.recyclerView, mediaAlbums)
                // The server adapter gets the mine list as well as the selected list.
                embyAdapter?.updateAlbums(mineAlbums, selectedAlbums)
                customAdapter?.updateAlbums(binding.recyclerView, customAlbums)
            }
        }

        EventLogger.logEvent(MediaSearchPageViewLog(Location.Page.HomePage))

        // Registered after setup. The matching unregister in onDestroy keeps the bus from holding
        // a finished activity.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginMergeEvent(event: LoginMergeStartEvent) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStepToHomePageEvent(event: MainActivity.StepToHomePageEvent) {
        Ln.e("EditAlbumActivity", "onLoginMergeEvent switch to LIBRARY")
        finish()
    }

    fun updateSaveButton() {
        // ArrayList equality compares size and elements in order, so reordering alone enables
        // saving: [A, B] against [B, A] differs. A null savedMineAlbums also counts as changed.
        binding.saveText.isEnabled = savedMineAlbums != mineAlbums || selectedAlbums != savedSelectedAlbums
    }

    fun uploadAlbums() {
        // Everything outside the mine list forms the second list: hidden media, hidden custom,
        // then selected server albums. A null media or custom list is skipped.
        val list = ArrayList<AlbumData>()
        mediaAlbums?.let {
            list.addAll(
                it
            )
        }
        customAlbums?.let {
            list.addAll(
                it
            )
        }
        list.addAll(selectedAlbums)
        // The mine list and the rest are sent as separate lists; the listener below reports the
        // outcome.
        dispatchRequest(UploadAlbumsListRequest(mineAlbums, list, object :
            BaseNetworkListener<SimpleResponse>() {
            override fun onError(error: VolleyError) {
                error.printStackTrace()
                ToastUtil.show(getString(R.string.album_edit_save_fail))
                EventLogger.logEvent(MediaCustomHomeSubmitLog(false))
                Ln.e("EditAlbumActivity", "upload onError $error")
            }

            override fun onFailure(response: FailureResponse<SimpleResponse>): Boolean {
                Ln.i(
                    "EditAlbumActivity",
                    "upload onFailure ${response.code} ${response.message}"
                )
                ToastUtil.show(getString(R.string.album_edit_save_fail))
                EventLogger.logEvent(MediaCustomHomeSubmitLog(false))
                return false
            }

            override fun onSuccess(response: SimpleResponse) {
                Ln.w("EditAlbumActivity", "upload onSuccess")
                // Copies the uploaded lists into the baselines, so updateSaveButton disables
                // saving and back no longer asks for confirmation.
                savedMineAlbums?.clear()
                savedMineAlbums?.addAll(mineAlbums)

                savedSelectedAlbums.clear()
                savedSelectedAlbums.addAll(selectedAlbums)

                updateSaveButton()

                // Finishes only while resumed, so a reply that arrives after the user has left
                // does not close the screen; the success toast and log still run.
                if (isResumed) {
                    finish()
                }
                ToastUtil.show(getString(R.string.album_edit_save_success))
                EventLogger.logEvent(MediaCustomHomeSubmitLog(true))
            }
        }))
    }

    companion object
}
