/*
 * One Function1 class serves as several click and encoding callbacks. The constructor captures up
 * to three values and an integer selector. invoke casts those values and its argument to the types
 * that selector expects, then runs that branch. Cover branches toggle a selection checkbox or open
 * the video detail screen. Menu branches log the click, update the adapter's selection and notify
 * its listener. The album branch closes a dialog and starts album creation. Every branch returns
 * Unit, and a capture of the wrong type for the chosen selector throws ClassCastException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.dispatch

import android.content.Intent
import android.view.View
import com.briritec.libplayer.IPlayer
import com.netease.briritec.activity.AlbumListActivity
import com.netease.briritec.activity.CreateAlbumActivity
import com.netease.briritec.activity.VideoDetailActivity
import com.netease.briritec.adapter.ResolutionAdapter
import com.netease.briritec.adapter.SubtitlesAdapter
import com.netease.briritec.adapter.album.GeneralCoverAlbumAdapter
import com.netease.briritec.dialog.DetailCreateAlbumsDialogFragment
import com.netease.briritec.log.PlayClickLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.model.Location
import com.netease.briritec.model.cover.MovieCover
import com.netease.briritec.model.cover.OtherCover
import com.netease.briritec.model.cover.SeriesCover
import com.netease.briritec.source.EmbyItem
import com.netease.briritec.source.ResolutionInfo
import okhttp3.tls.internal.der.BasicDerAdapter
import okhttp3.tls.internal.der.DerWriter
import okio.BufferedSink

/** Shared click callback; [type] selects cover clicks (0-2), resolution (3) or subtitle (4) selection, album creation (5) or DER encoding. */
class AdapterClickHandler(val first: Any?, val second: Any?, val third: Any?, val type: Int) : Function1<Any?, Any?> {
  /**
   * Any selector outside 0 through 5, negatives included, falls through to the DER encoding
   * branch.
   */
  override fun invoke(input: Any?): Any? = when (type) {
    0 -> {
      val adapter = first as GeneralCoverAlbumAdapter
      val holder = second as GeneralCoverAlbumAdapter.MovieVH
      val videoItem = third as MovieCover
      val clickedView = input as View
      // In select mode a tap only flips the holder's checkbox and no screen opens.
      if (adapter.isSelectMode) {
        val checkbox = holder.binding.posterCheckIconView
        checkbox.isChecked = !checkbox.isChecked
      } else {
        // Inside AlbumListActivity the page stays CategoryList when that is the activity's
        // location and otherwise becomes AllMovies. Any other context gets HomePage.
        val location = if (clickedView.context is AlbumListActivity) {
          if (((clickedView.context as AlbumListActivity)).location == Location.Page.CategoryList) {
            ((clickedView.context as AlbumListActivity)).location
          } else {
            Location.Page.AllMovies
          }
        } else {
          Location.Page.HomePage
        }
        VideoDetailActivity.Companion.launchVideoDetail(clickedView.context, videoItem, location, album = adapter.albumType, serverId = adapter.albumId, mediaSourceId = adapter.sourceId)
      }
      Unit
    }
    1 -> {
      val adapter = first as GeneralCoverAlbumAdapter
      val holder = second as GeneralCoverAlbumAdapter.OtherVH
      val item = third as OtherCover
      val clickedView = input as View
      if (adapter.isSelectMode) {
        val checkbox = holder.binding.posterCheckIconView
        checkbox.isChecked = !checkbox.isChecked
      } else {
        // Unlike the movie branch, any AlbumListActivity host maps to AllOthers whatever its own
        // location.
        val location = if (clickedView.context is AlbumListActivity) Location.Page.AllOthers else Location.Page.HomePage
        VideoDetailActivity.Companion.launchVideoDetail(clickedView.context, item, location, album = adapter.albumType, serverId = adapter.albumId, mediaSourceId = adapter.sourceId)
      }
      Unit
    }
    2 -> {
      val adapter = first as GeneralCoverAlbumAdapter
      val holder = second as GeneralCoverAlbumAdapter.SeriesVH
      val item = third as SeriesCover
      val clickedView = input as View
      if (adapter.isSelectMode) {
        val checkbox = holder.binding.posterCheckIconView
        checkbox.isChecked = !checkbox.isChecked
      } else {
        // Any AlbumListActivity host maps to AllDramas here.
        val location = if (clickedView.context is AlbumListActivity) Location.Page.AllDramas else Location.Page.HomePage
        VideoDetailActivity.Companion.launchVideoDetail(clickedView.context, item, location, album = adapter.albumType, serverId = adapter.albumId, mediaSourceId = adapter.sourceId)
      }
      Unit
    }
    3 -> {
      val menuName = first as String
      val adapter = second as ResolutionAdapter
      val item = third as ResolutionInfo
      val clickedView = input as View
      EventLogger.logEvent(PlayClickLog.Companion.menuItemClick(menuName))
      adapter.selectedResolution = item
      adapter.listener.onResolutionSelected(item)
      // Rebinding every row, for example positions 0 to 3 for four resolutions, redraws both the
      // previously and the newly selected rows without tracking the old one.
      adapter.notifyItemRangeChanged(0, adapter.resolutions.size)
      Unit
    }
    4 -> {
      val menuName = first as String
      val adapter = second as SubtitlesAdapter
      val item = third as IPlayer.EmbeddedSubtitle
      val clickedView = input as View
      EventLogger.logEvent(PlayClickLog.Companion.menuItemClick(menuName))
      // The row at the old selectedId is notified before that field is overwritten, and the row at
      // the new id afterwards. This rebinds just those two rows and uses the subtitle id directly
      // as an adapter position.
      adapter.notifyItemChanged(adapter.selectedId)
      adapter.selectedId = item.id
      adapter.listener.onSubtitleSelected(menuName, item)
      adapter.notifyItemChanged(adapter.selectedId)
      Unit
    }
    5 -> {
      val dialog = first as DetailCreateAlbumsDialogFragment
      val sourceId = second as String
      val item = third as EmbyItem
      val clickedView = input as View
      // The dialog is dismissed first, and the clicked view's context then builds and starts the
      // intent.
      dialog.dismiss()
      val context = clickedView.context
      val intent = Intent(context, CreateAlbumActivity::class.java)
      // CreateAlbumActivity receives the album type, source id and EmbyItem as extras under these
      // keys.
      intent.putExtra("album_type", "freedom_album")
      intent.putExtra("source_id", sourceId)
      intent.putExtra("emby_item", item)
      context.startActivity(intent)
      Unit
    }
    else -> {
      input as BufferedSink
      // codec is private in the library class: read through reflection
      (BasicDerAdapter::class.java.getDeclaredField("codec").apply { isAccessible = true }.get(first) as BasicDerAdapter.Codec<Any?>).encode(second as DerWriter, third)
      Unit
    }
  }
}
