/*
 * Bundles many unrelated single-argument callbacks into one Function1 type: kind, fixed at
 * construction, picks a branch of invoke, and captured is the object that branch works on. The
 * branches cover view clicks that open detail or list screens, expand-and-rotate toggles in album
 * editing lists, a LiveData forwarder, XML property tag writing, a Room query for the newest scan
 * history row, download progress counting, request matching, badge switches, codec profile text,
 * self-safe toString helpers and kotlinx.serialization descriptor builders. Each branch casts both
 * captured and p1 to its own types, so an instance only works when called with the argument its
 * kind expects. The class holds only its two vals, so no state is shared across branches.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package app.dispatch

import android.content.Intent
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.activity.result.ActivityResultLauncher
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import com.android.volley.Request
import com.bumptech.glide.load.model.GlideUrl
import com.netease.briritec.EmbyAlbumData
import com.netease.briritec.activity.VideoDetailActivity
import com.netease.briritec.adapter.EditAlbumCustomAdapter
import com.netease.briritec.adapter.EditAlbumCustomToggle
import com.netease.briritec.adapter.EditAlbumEmbyAdapter
import com.netease.briritec.adapter.EditAlbumEmbyToggle
import com.netease.briritec.adapter.EditAlbumMediaAdapter
import com.netease.briritec.adapter.EditAlbumMediaToggle
import com.netease.briritec.adapter.EditAlbumMineAdapter
import com.netease.briritec.adapter.edit.MatchEpisodeAdapter
import com.netease.briritec.database.dao.ScanHistoryRecord
import com.netease.briritec.databinding.ItemEmbyAlbumMediaBinding
import com.netease.briritec.download.internal.OfflineCacheModule
import com.netease.briritec.utils.collapse
import com.netease.briritec.utils.expand
import com.netease.briritec.widget.EditAlbumTipPopupWindow
import com.ps.framework.utils.UIUtils
import kotlin.Unit
import kotlin.collections.AbstractCollection
import kotlin.jvm.internal.Ref
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor

// Shared single-argument callback; [kind] selects the behaviour and [captured] holds its captured value.
class DispatchLambda(val kind: Int, val captured: Any?) : Function1<Any?, Any?> {
    /**
     * The result is the last expression of the chosen branch: a launch call's return, a looked-up
     * element, a string, a Boolean, a query result or Unit. A kind above 27 falls to the last
     * branch, which expects a triple serializer and a descriptor builder, and any other pairing
     * fails with ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                val cover = captured as com.netease.briritec.model.cover.MovieCover
                // The page passed on depends on the host: an AlbumListActivity whose location is
                // CategoryList passes that location, any other AlbumListActivity passes AllMovies,
                // and every other context passes HomePage.
                VideoDetailActivity.launchVideoDetail((p1 as android.view.View).context, cover, (run { val ctx = p1.context; if (ctx is com.netease.briritec.activity.AlbumListActivity) if (ctx.location == com.netease.briritec.model.Location.Page.CategoryList) ctx.location else com.netease.briritec.model.Location.Page.AllMovies else com.netease.briritec.model.Location.Page.HomePage }))
            }
            1 -> {
                val cover = captured as com.netease.briritec.model.cover.OtherCover
                // An AlbumListActivity host reports AllOthers, and any other context reports
                // HomePage.
                VideoDetailActivity.launchVideoDetail((p1 as android.view.View).context, cover, (if (p1.context is com.netease.briritec.activity.AlbumListActivity) com.netease.briritec.model.Location.Page.AllOthers else com.netease.briritec.model.Location.Page.HomePage))
            }
            2 -> {
                val cover = captured as com.netease.briritec.model.cover.SeriesCover
                // The same rule as kind 1, but an AlbumListActivity host reports AllDramas.
                VideoDetailActivity.launchVideoDetail((p1 as android.view.View).context, cover, (if (p1.context is com.netease.briritec.activity.AlbumListActivity) com.netease.briritec.model.Location.Page.AllDramas else com.netease.briritec.model.Location.Page.HomePage))
            }
            3 -> {
                val list = captured as List<GlideUrl>
                // getOrNull gives null instead of throwing for a negative index or one at or past
                // the size, so index 3 of a three-item list yields null.
                list.getOrNull(p1 as Int)
            }
            // p1 is stored unchanged as the mediator's new value; LiveData.setValue must be called
            // on the main thread.
            4 -> {
                (captured as androidx.lifecycle.MediatorLiveData<Any>).setValue(p1)
            }
            5 -> {
                val names = captured as kotlin.Array<at.bitfire.dav4jvm.Property.Name>
                val serializer = p1 as org.xmlpull.v1.XmlSerializer
                var index = 0
                // Each property name is written as an empty element, a start tag closed at once
                // with the same namespace and name. Two names produce two empty elements in array
                // order, and an empty array writes nothing.
                while (true) {
                    if (index >= names.size) break
                    val name = names[index]
                    run {
                        val namespace = name.namespace
                        val elementName = name.name
                        serializer.startTag(namespace, elementName)
                        serializer.endTag(namespace, elementName)
                    }
                    index++
                }
                Unit
            }
            6 -> {
                val vh = captured as MatchEpisodeAdapter.ItemVH
                // p1 is ignored; the holder's own file is handed to its own click listener.
                vh.itemClickListener.invoke(vh.file)
            }
            7 -> {
                val root = captured as EmbyAlbumData.Root
                // A Root opens the album list with a null item, while kind 8 passes the latest
                // item along with its source.
                com.netease.briritec.activity.EmbyAlbumListActivity.start((p1 as android.view.View).context, root.source, null)
            }
            8 -> {
                val latest = captured as EmbyAlbumData.Latest
                com.netease.briritec.activity.EmbyAlbumListActivity.start((p1 as android.view.View).context, latest.source, latest.item)
            }
            9 -> {
                // A launcher, when present, is launched with null input; without one, an explicit
                // Intent starts RecentPlayedActivity from the clicked view's context.
                val launcher = captured as ActivityResultLauncher<Any?>?
                if (launcher != null) launcher.launch(null)
                else (p1 as android.view.View).context.startActivity(Intent((p1 as android.view.View).context, com.netease.briritec.activity.RecentPlayedActivity::class.java))
            }
            10 -> {
                val vh = captured as EditAlbumCustomAdapter.EditAlbumEmbyVH
                // When editing, the list collapses, otherwise it expands; the toggle object is
                // built with 0 for the collapse case and 1 for the expand case and is handed to
                // that helper.
                if (vh.editing) vh.binding.list.collapse(EditAlbumCustomToggle(vh, 0)) else vh.binding.list.expand(EditAlbumCustomToggle(vh, 1))
                // The direction is picked from vh.expanded after the toggle call: 0 to -180 when
                // expanded, -180 to 0 otherwise. A pivot at 0.5 of itself turns the arrow about its
                // own centre, and fillAfter keeps the end angle once the 250 ms run ends.
                vh.binding.icon.startAnimation(if (vh.editing) RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply { duration = 250; repeatCount = 0; interpolator = LinearInterpolator(); fillAfter = true } else RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply { duration = 250; repeatCount = 0; interpolator = LinearInterpolator(); fillAfter = true })
            }
            11 -> {
                val vh = captured as EditAlbumEmbyAdapter.EditAlbumEmbyVH
                // Same collapse or expand and arrow rotation as kind 10, here for the
                // EditAlbumEmbyAdapter holder.
                if (vh.editing) vh.binding.list.collapse(EditAlbumEmbyToggle(vh, 0)) else vh.binding.list.expand(EditAlbumEmbyToggle(vh, 1))
                vh.binding.icon.startAnimation(if (vh.editing) RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply { duration = 250; repeatCount = 0; interpolator = LinearInterpolator(); fillAfter = true } else RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply { duration = 250; repeatCount = 0; interpolator = LinearInterpolator(); fillAfter = true })
            }
            12 -> {
                val vh = captured as EditAlbumMediaAdapter.EditAlbumMediaVH
                // Same collapse or expand and arrow rotation as kind 10, here for the
                // EditAlbumMediaAdapter holder.
                if (vh.editing) vh.binding.list.collapse(EditAlbumMediaToggle(vh, 0)) else vh.binding.list.expand(EditAlbumMediaToggle(vh, 1))
                vh.binding.icon.startAnimation(if (vh.editing) RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply { duration = 250; repeatCount = 0; interpolator = LinearInterpolator(); fillAfter = true } else RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply { duration = 250; repeatCount = 0; interpolator = LinearInterpolator(); fillAfter = true })
            }
            13 -> {
                // A new tip popup is built on every call from the root view's context and is made
                // focusable before it is shown.
                val vh = captured as EditAlbumMineAdapter.EditAlbumMineVH
                // The popup sits 5dp below the icon. Its x
                // is the icon's screen x, minus half its width, plus both paddings: at x=100,
                // width 40 and paddings 8 and 8, x = 100 - 20 + 16 = 96.
                EditAlbumTipPopupWindow(vh.binding.root.context).apply { isFocusable = true; update(); val l = IntArray(2); vh.binding.icon.getLocationOnScreen(l); showAtLocation(vh.binding.icon, android.view.Gravity.TOP or android.view.Gravity.START, l[0] - vh.binding.icon.width / 2 + vh.binding.icon.paddingStart + vh.binding.icon.paddingEnd, l[1] + vh.binding.icon.height + UIUtils.dipToPx(binding.root.context, 5.0f)) }
                Unit
            }
            14 -> {
                val binding = captured as ItemEmbyAlbumMediaBinding
                val d = p1 as android.graphics.drawable.Drawable
                // CENTER_CROP fills the poster bounds while keeping the drawable's aspect ratio,
                // trimming whatever overflows.
                binding.poster.scaleType = android.widget.ImageView.ScaleType.CENTER_CROP
                binding.poster.setImageDrawable(d)
                // A transparent background, so only the drawable shows behind the cropped cover.
                binding.poster.setBackgroundColor(android.graphics.Color.TRANSPARENT)
            }
            15 -> {
                val converters = (captured as com.netease.briritec.database.dao.ScrapeHistoryDao_Impl).converters
                val conn = p1 as androidx.sqlite.SQLiteConnection
                // Descending id with LIMIT 1 selects only the newest row, so an empty table leads
                // to a null result.
                val sql = "SELECT * FROM scrape_scan_history ORDER BY id DESC LIMIT 1"
                // use closes the prepared statement even when reading a column throws.
                conn.prepare(sql).use { stmt ->
                    val _columnIndexOfId = getColumnIndexOrThrow(stmt, "id")
                    val _columnIndexOfState = getColumnIndexOrThrow(stmt, "state")
                    val _columnIndexOfSessionId = getColumnIndexOrThrow(stmt, "session_id")
                    val _columnIndexOfScrapeId = getColumnIndexOrThrow(stmt, "scrape_id")
                    val _columnIndexOfScrapeStartType = getColumnIndexOrThrow(stmt, "scrape_start_type")
                    val _columnIndexOfFileCount = getColumnIndexOrThrow(stmt, "file_count")
                    val _columnIndexOfVideoCount = getColumnIndexOrThrow(stmt, "video_count")
                    val _columnIndexOfNfoCount = getColumnIndexOrThrow(stmt, "nfo_count")
                    val _columnIndexOfRemoved = getColumnIndexOrThrow(stmt, "removed")
                    val _columnIndexOfUploaded = getColumnIndexOrThrow(stmt, "uploaded")
                    val _columnIndexOfProcessedSources = getColumnIndexOrThrow(stmt, "processed_sources")
                    val _columnIndexOfSources = getColumnIndexOrThrow(stmt, "sources")
                    val _columnIndexOfProcessingSource = getColumnIndexOrThrow(stmt, "processing_source")
                    val _result: ScanHistoryRecord?
                    if (stmt.step()) {
                        val _tmpId: Long
                        _tmpId = stmt.getLong(_columnIndexOfId)
                        val _tmpState: Int
                        // Integer columns are read as long and narrowed with toInt, which keeps
                        // only the low 32 bits.
                        _tmpState = stmt.getLong(_columnIndexOfState).toInt()
                        val _tmpSessionId: String
                        _tmpSessionId = stmt.getText(_columnIndexOfSessionId)
                        val _tmpScrapeId: Long
                        _tmpScrapeId = stmt.getLong(_columnIndexOfScrapeId)
                        val _tmpScrapeStartType: String
                        _tmpScrapeStartType = stmt.getText(_columnIndexOfScrapeStartType)
                        val _tmpFileCount: Int
                        _tmpFileCount = stmt.getLong(_columnIndexOfFileCount).toInt()
                        val _tmpVideoCount: Int
                        _tmpVideoCount = stmt.getLong(_columnIndexOfVideoCount).toInt()
                        val _tmpNfoCount: Int
                        _tmpNfoCount = stmt.getLong(_columnIndexOfNfoCount).toInt()
                        val _tmpRemoved: Int
                        _tmpRemoved = stmt.getLong(_columnIndexOfRemoved).toInt()
                        val _tmpUploaded: Int
                        _tmpUploaded = stmt.getLong(_columnIndexOfUploaded).toInt()
                        val _tmpProcessedSources: ArrayList<String>
                        val _tmp: String
                        _tmp = stmt.getText(_columnIndexOfProcessedSources)
                        // Both list columns hold JSON text that the DAO's converters turn back
                        // into string lists.
                        _tmpProcessedSources = converters.jsonToStringList(_tmp)
                        val _tmpSources: ArrayList<String>
                        val _tmp_1: String
                        _tmp_1 = stmt.getText(_columnIndexOfSources)
                        _tmpSources = converters.jsonToStringList(_tmp_1)
                        val _tmpProcessingSource: String?
                        if (stmt.isNull(_columnIndexOfProcessingSource)) {
                            _tmpProcessingSource = null
                        } else {
                            _tmpProcessingSource = stmt.getText(_columnIndexOfProcessingSource)
                        }
                        _result = ScanHistoryRecord(_tmpId, _tmpState, _tmpSessionId, _tmpScrapeId, _tmpScrapeStartType, _tmpFileCount, _tmpVideoCount, _tmpNfoCount, _tmpRemoved, _tmpUploaded, _tmpProcessedSources, _tmpSources, _tmpProcessingSource)
                    } else {
                        _result = null
                    }
                    // Returning from inside use still closes the statement before invoke exits.
                    return _result
                }
            }
            16 -> {
                val module = captured as OfflineCacheModule
                val tuples = p1 as List<com.netease.briritec.download.internal.OfflineCacheTaskDao.StateTuple>
                // tick counts the tasks whose state is 0 or 1, so states 0, 1, 2 and 1 give a tick
                // of 3.
                module.tick = tuples.count { it.state == 1 || it.state == 0 }
                // The speeds collection is locked while the callback receives it together with the
                // new tick.
                synchronized(module.speeds) { module.speedCallback.invoke(module.speeds, module.tick) }
                Unit
            }
            17 -> {
                // The test uses identity, so it is true only for the pending entry that wraps this
                // exact Request object, not for an equal one.
                val expected = captured as Request<*>
                (p1 as com.netease.briritec.network.core.RequestRateLimiter.PendingRequest).request === expected
            }
            18 -> {
                val helper = captured as com.netease.briritec.utils.LantuVoiceBadgeHelper
                val enabled = p1 as Boolean
                // The flag is stored before updateBadges runs, so the refresh sees the new value.
                helper.badgeEnabled = enabled
                helper.updateBadges()
            }
            19 -> {
                val helper = captured as com.netease.briritec.utils.LantuVoiceBadgeNestedHelper
                val enabled = p1 as Boolean
                // As in kind 18, the flag is set first and the badges are refreshed after.
                helper.badgesEnabled = enabled
                helper.updateBadges()
            }
            20 -> {
                val codecInfo = captured as android.media.MediaCodecInfo
                val mime = p1 as String
                // After the MIME type, one (profile,level) pair is appended per supported entry;
                // two entries with profiles 1 and 2, both at level 4, give video/avc(1,4)(2,4).
                // getCapabilitiesForType throws IllegalArgumentException for a type the codec does
                // not support.
                StringBuilder(mime).apply { for (profileLevel in codecInfo.getCapabilitiesForType(mime).profileLevels) { append("(${profileLevel.profile},${profileLevel.level})") } }.toString()
            }
            21 -> {
                val collection = captured as AbstractCollection<*>
                // A collection that contains itself prints the placeholder here instead of
                // recursing into its own toString.
                if (p1 === collection) "(this Collection)" else p1.toString()
            }
            22 -> {
                val map = captured as AbstractMap<*, *>
                val entry = p1 as Map.Entry<*, *>
                // Key and value are each checked against the map itself, so a key a that maps to
                // the map renders as a=(this Map).
                val key = if (entry.key === map) "(this Map)" else entry.key.toString()
                val value = if (entry.value === map) "(this Map)" else entry.value.toString()
                key + '=' + value
            }
            23 -> {
                val encodeVoid = captured as Ref.BooleanRef
                // Only the first null element is rejected.
                if (!encodeVoid.element && p1 == null) {
                    encodeVoid.element = true
                    false
                } else {
                    true
                }
            }
            24 -> {
                // The descriptor gets two elements, a string type tag and a contextual value whose
                // serial name embeds the base class's simple name, so a base class Shape gives
                // kotlinx.serialization.Polymorphic<Shape>. The serializer's own descriptor
                // annotations are then copied onto it.
                val contextual = captured as PolymorphicSerializer<*>
                (p1 as ClassSerialDescriptorBuilder).run { element("type", String.serializer().descriptor); element("value", buildSerialDescriptor("kotlinx.serialization.Polymorphic<${contextual.baseClass.simpleName}>", SerialKind.CONTEXTUAL)); annotations = contextual.descriptor.annotations }
            }
            25 -> {
                // Element i is rendered as name: serialName, so an Int element named id at index 0
                // gives id: kotlin.Int.
                val thisDescriptor = captured as SerialDescriptor
                "${thisDescriptor.getElementName(p1 as Int)}: ${thisDescriptor.getElementDescriptor(p1).serialName}"
            }
            26 -> {
                val serializer = captured as kotlinx.serialization.KSerializer<*>
                val builder = p1 as ClassSerialDescriptorBuilder
                // Only the annotations are copied, and no elements are added to the builder.
                builder.annotations = serializer.descriptor.annotations
                Unit
            }
            27 -> {
                // Same rendering as kind 25, so an element named tag with a String descriptor
                // gives tag: kotlin.String.
                val thisDescriptor = captured as SerialDescriptor
                "${thisDescriptor.getElementName(p1 as Int)}: ${thisDescriptor.getElementDescriptor(p1).serialName}"
            }
            else -> {
                // Element descriptors 0, 1 and 2 of the captured serializer become first, second
                // and third, so that descriptor needs at least three elements or
                // getElementDescriptor throws.
                val tripleSerializer = captured as kotlinx.serialization.KSerializer<*>
                (p1 as ClassSerialDescriptorBuilder).run { element("first", tripleSerializer.descriptor.getElementDescriptor(0)); element("second", tripleSerializer.descriptor.getElementDescriptor(1)); element("third", tripleSerializer.descriptor.getElementDescriptor(2)) }
            }
        }
    }
}
