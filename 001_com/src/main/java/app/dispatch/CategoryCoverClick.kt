/*
 * Click handler, usable as a View callback, that opens a category album list for kinds 0 and 1, or
 * the video detail screen for any other kind.
 */
package app.dispatch

import android.view.View
import com.netease.briritec.activity.AlbumListActivity
import com.netease.briritec.activity.CategoryAlbumListActivity
import com.netease.briritec.activity.VideoDetailActivity
import com.netease.briritec.model.Location
import com.netease.briritec.model.cover.CategoryCover

/** [CategoryCover] 项点击跳转。 */
class CategoryCoverClick(val cover: CategoryCover, val kind: Int) :
  (View) -> Unit {
  override fun invoke(view: View) {
    // 0、1：分类封面列表项，打开分类专辑列表；其余：打开视频详情
    when (kind) {
      0 -> {
        // Does nothing unless both album name and id are non-empty.
        if (cover.albumName.length > 0 && cover.albumId.length > 0) {
          CategoryAlbumListActivity.start(
            view.context,
            cover.albumName,
            cover.albumId,
            cover.albumType,
            cover.albumGenres,
            Location.Page.HomePage,
          )
        }
      }
      1 -> {
        // Same empty-field check and target as kind 0.
        if (cover.albumName.length > 0 && cover.albumId.length > 0) {
          CategoryAlbumListActivity.start(
            view.context,
            cover.albumName,
            cover.albumId,
            cover.albumType,
            cover.albumGenres,
            Location.Page.HomePage,
          )
        }
      }
      else -> {
        // AllDramas only when the view's context is itself an AlbumListActivity; any other
        // context, including a wrapper around one, gives HomePage.
        val page =
          if ((view.context as? AlbumListActivity) != null) {
            Location.Page.AllDramas
          } else {
            Location.Page.HomePage
          }
        VideoDetailActivity.launchVideoDetail(view.context, cover, page)
      }
    }
  }
}
