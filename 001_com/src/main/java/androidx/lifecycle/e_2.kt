package androidx.lifecycle

import android.app.Activity
import android.os.SystemClock
import android.widget.ImageView
import android.widget.TextView
import at.bitfire.dav4jvm.XmlUtils
import at.bitfire.dav4jvm.property.CurrentUserPrivilegeSet
import at.bitfire.dav4jvm.property.SupportedAddressData
import at.bitfire.dav4jvm.property.SupportedCalendarData
import com.briritec.libplayer.PlayerViewModel
import com.briritec.libplayer.applySkipInfo
import com.netease.briritec.activity.player.AutoSkipHandler
import com.netease.briritec.activity.player.PlayEventHandler
import com.netease.filmlytv.activity.player.PlayerActivity
import com.netease.briritec.adapter.EmbyAlbumListAdapter
import com.netease.briritec.adapter.EmbyDetailEpisodesAdapter
import com.netease.briritec.base.UserManager
import com.netease.briritec.databinding.ItemEmbyAlbumFolderBinding
import com.netease.briritec.databinding.ItemEmbyAlbumMediaBinding
import com.netease.briritec.fragment.BaseVideoPosterFragment
import com.netease.filmlytv.fragment.FragmentTaskRunnable
import com.netease.briritec.log.Ln
import com.netease.filmlytv.play.EmbyPlayable
import com.netease.filmlytv.play.PlayListItem
import com.netease.briritec.source.EmbySource
import com.netease.briritec.source.FnOSSource
import com.netease.briritec.source.JellyfinSource
import com.netease.briritec.source.Source
import com.netease.briritec.source.ZSpaceSource
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.ToastUtil
import com.netease.filmlytv.utils.appendText
import com.netease.libclouddisk.request.emby.EmbySeason
import java.io.IOException
import kotlin.jvm.internal.Ref
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.internal.EnumDescriptor
import kotlinx.serialization.internal.EnumSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNames
import kotlinx.serialization.json.internal.d
import okhttp3.MediaType
import okhttp3.internal.concurrent.TaskQueue
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Http2Connection
import okhttp3.internal.http2.Http2Stream
import okhttp3.internal.http2.Settings
import okhttp3.internal.platform.Platform
import org.videolan.libvlc.cache.CacheDataProvider
import org.videolan.libvlc.cache.VideoCache
import org.xmlpull.v1.XmlPullParser

/**
 * A Function0 whose behaviour is selected by [kind], acting on [target] with [argument].
 */
class e_2(val target: Any?, val kind: Int, val argument: Any?) : Function0<Any?> {

    override fun invoke(): Any? {
        return execute()
    }

    @Suppress("UNCHECKED_CAST")
    private fun execute(): Any? {
    	// Any kind not listed here, including negatives, falls through to the
    	// SupportedCalendarData branch. A target or argument of the wrong type throws
    	// ClassCastException.
    	when(kind) {

    		0 -> {
    			val receiver = target as Lifecycle
    			val observer = argument as d_2
    			receiver.c(observer)
    		}

    		1 -> {
    			val receiver = target as PlayerViewModel
    			val info = argument as PlayerViewModel.FetchSkipInfoOnSuccess
    			receiver.stageStats
    			SystemClock.uptimeMillis()
    			UserManager.fetchUserSettings2(e_2(info.playListItem, 3, info.onFinish))
    		}

    		2 -> {
    			val receiver = target as PlayerViewModel
    			val applyAndNotify = argument as () -> Unit
    			// request2Done is set on every success, even when Request1 already confirmed. Only
    			// the first confirmation calls applyAndNotify.
    			receiver.request2Done = true
    			if (!receiver.skipInfoConfirmed) {
    				Ln.logWarning("PlayerViewModel", "fetchSkipInfo Request2 SUCCESS — skipInfoConfirmed=true (wins the race)")
    				receiver.skipInfoConfirmed = true
    				applyAndNotify()
    			} else {
    				Ln.logError("PlayerViewModel", "fetchSkipInfo Request2 success but already confirmed by Request1, ignoring")
    			}
    		}

    		3 -> {
    			val playListItem = target as PlayListItem
    			val onFinish = argument as (Boolean) -> Unit
    			// Short-circuit order means applySkipInfo runs only when auto-skip is enabled and
    			// the item is a series. onFinish is called exactly once either way.
    			if (SharedPref.autoSkipSettings().enabled && playListItem.playable.isSeries() && playListItem.applySkipInfo()) {
    				ToastUtil.showResource(2131887193)
    				onFinish(true)
    			} else {
    				onFinish(false)
    			}
    		}

    		4 -> {
    			val receiver = target as AutoSkipHandler
    			val s = argument as EmbySeason
    			receiver.model.updateEmbyPlaylist(s)
    		}

    		5 -> {
    			val receiver = target as PlayEventHandler
    			val resolutionInfo = argument as Source
    			// With no resolution info the branch returns early, so subtitles are not fetched
    			// and the cache is not cleared.
    			val info = receiver.viewModel.resolutionLiveData.d() ?: return Unit
    			receiver.viewModel.fetchSubtitlesAsync(info.resolution == "downloadUrl")
    			resolutionInfo.clearCache()
    			receiver.activity.updateResolutionText(info)
    		}

    		6 -> {
    			val receiver = target as PlayerActivity
    			val info = argument as EmbyPlayable
    			// Prefer the episode's id, fall back to the item's one
    			val id = info.episode?.id ?: info.item.id
    			receiver.playEmbySeries(id, info.source)
    		}

    		7 -> {
    			val receiver = target as PlayerActivity
    			val s = argument as EmbySeason
    			receiver.viewModel.updateEmbyPlaylist(s)
    		}

    		8 -> {
    			val receiver = target as EmbyAlbumListAdapter
    			val binding = argument as ItemEmbyAlbumMediaBinding
    			if (receiver.landscape) {
    				binding.poster.setImageResource(2131231546)
    			} else {
    				binding.poster.setImageResource(2131231531)
    			}
    			binding.poster.setBackgroundColor(0)
    			binding.poster.setScaleType(ImageView.ScaleType.CENTER_CROP)
    		}

    		9 -> {
    			val receiver = target as EmbyAlbumListAdapter
    			val binding = argument as ItemEmbyAlbumFolderBinding
    			if (receiver.landscape) {
    				binding.poster.setScaleType(ImageView.ScaleType.CENTER_CROP)
    				binding.poster.setImageResource(2131231546)
    				binding.poster.setBackgroundColor(0)
    			} else {
    				// Portrait folders require one of the four known sources, and any other source
    				// throws. Landscape folders never look at the source.
    				binding.poster.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
    				val source = receiver.source
    				if (source is EmbySource) {
    					binding.poster.setImageResource(2131231526)
    				} else if (source is JellyfinSource) {
    					binding.poster.setImageResource(2131231537)
    				} else if (source is FnOSSource) {
    					binding.poster.setImageResource(2131231529)
    				} else if (source is ZSpaceSource) {
    					binding.poster.setImageResource(2131231561)
    				} else {
    					throw NoWhenBranchMatchedException()
    				}
    				binding.poster.setBackgroundResource(2131231090)
    				binding.corner.setVisibility(8)
    			}
    		}

    		10 -> {
    			val receiver = target as EmbyDetailEpisodesAdapter.VHRelated
    			val adapter = argument as EmbyDetailEpisodesAdapter
    			receiver.loadImage(adapter.fallbackUrl, f_2(4, receiver))
    		}

    		11 -> {
    			val receiver = target as BaseVideoPosterFragment
    			val applyPoster = argument as () -> Unit
    			val activity = receiver.binding.posterImage.context
    			// The poster is posted only when its context is an Activity that is not destroyed.
    			// Any other context skips applyPoster entirely.
    			if (activity is Activity && !activity.isDestroyed()) {
    				receiver.binding.posterImage.post(FragmentTaskRunnable(2, applyPoster))
    			}
    		}

    		12 -> {
    			val textView = target as TextView
    			val text2Append = argument as CharSequence
    			// This kind returns appendText's result instead of Unit.
    			return textView.appendText(text2Append)
    		}

    		13 -> {
    			val receiver = target as EnumSerializer<*>
    			val serialName = argument as String
    			// The descriptor is sized to the number of values, and elements are added in
    			// declaration order.
    			val enumDescriptor: PluginGeneratedSerialDescriptor = EnumDescriptor(serialName, receiver.values.size)
    			for (value in receiver.values) {
    				enumDescriptor.addElement(value.name)
    			}
    			return enumDescriptor
    		}

    		14 -> {
    			val descriptor = target as SerialDescriptor
    			val json = argument as Json
    			val map = LinkedHashMap<String, Int>()
    			d(descriptor, json)
    			for (i in 0 until descriptor.elementsCount) {
    				descriptor.getElementAnnotations(i).filterIsInstance<JsonNames>().singleOrNull()
    			}
    			return if (map.isEmpty()) emptyMap<String, Int>() else map
    		}

    		15 -> {
    			val receiver = target as Http2Connection
    			val info = argument as Http2Stream
    			try {
    				receiver.a.c(info)
    			} catch (e: IOException) {
    				// A listener IOException is logged and the stream is closed with
    				// PROTOCOL_ERROR. A failure while closing is ignored.
    				Platform.b.j(4, "Http2Connection.Listener failure for " + receiver.c, e)
    				try {
    					info.d(ErrorCode.PROTOCOL_ERROR, e)
    				} catch (ignored2: IOException) {
    				}
    			}
    		}

    		16 -> {
    			val receiver = target as Http2Connection.ReaderRunnable
    			val peerSettings = argument as Settings
    			val peerSettingsRef = Ref.ObjectRef<Settings>()
    			val conn = receiver.outer
    			var delta = 0L
    			var streamsToNotify: Array<Http2Stream>? = null
    			// Lock on conn.y first, then on the connection, and keep that order everywhere.
    			// Merging the settings and writing them through conn.y then happen as one step for
    			// other threads using these locks.
    			synchronized(conn.y) {
    				synchronized(conn) {
    					val existing = conn.s
    					val combined = Settings()
    					// Existing settings are copied first and peer settings second, so any
    					// value the peer sends overrides the stored one.
    					combined.b(existing)
    					combined.b(peerSettings)
    					peerSettingsRef.element = combined
    					// This is the change in a() between the merged and the previous settings.
    					// Every open stream's e is shifted by it. For example, 65535 becoming
    					// 131070 gives a delta of 65535.
    					delta = combined.a().toLong() - existing.a()
    					if (delta != 0L && !conn.b.isEmpty()) {
    						// Streams are copied while the lock is held. Their e values are
    						// adjusted only after the connection locks are released.
    						streamsToNotify = conn.b.values.toTypedArray()
    					}
    					conn.s = peerSettingsRef.element!!
    					TaskQueue.c(
    					    conn.j,
    					    conn.c + " onSettings",
    					    e_2(conn, 17, peerSettingsRef),
    					    6
    					)
    				}
    				try {
    					conn.y.b(peerSettingsRef.element!!)
    				} catch (e: IOException) {
    					// If writing through conn.y fails, the connection is closed with
    					// PROTOCOL_ERROR for both codes.
    					conn.b(ErrorCode.PROTOCOL_ERROR, ErrorCode.PROTOCOL_ERROR, e)
    				}
    			}
    			val streams = streamsToNotify
    			if (streams != null) {
    				for (stream in streams) {
    					// Each stream is updated under its own monitor. Waiters are woken only
    					// when delta is positive, because a shrink leaves nothing newly available.
    					synchronized(stream) {
    						stream.e += delta
    						if (delta > 0) {
    							stream.notifyAll()
    						}
    					}
    				}
    			}
    		}

    		17 -> {
    			val receiver = target as Http2Connection
    			val info = argument as Ref.ObjectRef<Settings>
    			receiver.a.a(receiver, info.element)
    		}

    		18 -> {
    			val receiver = target as CacheDataProvider
    			val cache = argument as VideoCache
    			return CacheDataProvider.a(receiver, cache)
    		}

    		19 -> {
    			val receiver = target as Ref.ObjectRef<Any?>
    			val parser = argument as XmlPullParser
    			receiver.element = XmlUtils.c(parser)
    		}

    		20 -> {
    			val parser = target as XmlPullParser
    			val info = argument as CurrentUserPrivilegeSet
    			val startDepth = parser.getDepth()
    			var eventType = parser.eventType
    			// The loop reads up to the END_TAG (3) that closes the element at the starting
    			// depth. If the parser already sits on that end tag, no flags are set.
    			while (eventType != 3 || parser.getDepth() != startDepth) {
    				// Only START_TAGs (2) of direct children are matched. Deeper descendants are
    				// skipped. A privilege name that matches none of the constants leaves every
    				// flag unchanged.
    				if (eventType == 2 && parser.getDepth() == startDepth + 1) {
    					val name = XmlUtils.b(parser)
    					if (name == CurrentUserPrivilegeSet.j) {
    						info.b = true
    					} else if (name == CurrentUserPrivilegeSet.k) {
    						info.e = true
    						info.f = true
    						info.c = true
    						info.d = true
    					} else if (name == CurrentUserPrivilegeSet.l) {
    						info.c = true
    					} else if (name == CurrentUserPrivilegeSet.m) {
    						info.d = true
    					} else if (name == CurrentUserPrivilegeSet.n) {
    						info.e = true
    					} else if (name == CurrentUserPrivilegeSet.o) {
    						info.f = true
    					} else if (name == CurrentUserPrivilegeSet.p) {
    						info.b = true
    						info.e = true
    						info.f = true
    						info.c = true
    						info.d = true
    					}
    				}
    				eventType = parser.next()
    			}
    		}

    		21 -> {
    			val parser = target as XmlPullParser
    			val info = argument as SupportedAddressData
    			var type = parser.getAttributeValue(null as String?, "content-type")
    			if (type != null) {
    				val version = parser.getAttributeValue(null as String?, "version")
    				if (version != null) {
    					// The version becomes a media-type parameter, so "text/vcard" with version
    					// "4.0" becomes "text/vcard; version=4.0".
    					type = "$type; version=$version"
    				}
    				// A value that fails to parse gives null and is dropped. A missing
    				// content-type adds nothing at all.
    				val mediaType = MediaType.Companion.b(type)
    				if (mediaType != null) {
    					info.b.add(mediaType)
    				}
    			}
    		}

    		else -> {
    			val parser = target as XmlPullParser
    			val info = argument as SupportedCalendarData
    			var type = parser.getAttributeValue(null as String?, "content-type")
    			if (type != null) {
    				val version = parser.getAttributeValue(null as String?, "version")
    				if (version != null) {
    					type = "$type; version=$version"
    				}
    				val mediaType = MediaType.Companion.b(type)
    				if (mediaType != null) {
    					info.b.add(mediaType)
    				}
    			}
    		}
    	}
        return Unit
    }
}
