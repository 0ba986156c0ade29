/*
 * Gathers many two-argument lambdas into one Function2 and picks the lambda by selector. The same
 * object can serve as a comparator body returning a signed Int (which CaseDispatchComparator
 * converts for its Number-returning selectors), as a failure callback returning Unit, as a fold
 * step over coroutine context elements, or as a serializer lookup. Each branch casts both
 * arguments to the types it expects, so arguments of the wrong type throw ClassCastException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.briritec.libplayer

import com.netease.briritec.adapter.EditAlbumEmbyAdapter
import com.netease.briritec.model.IRecentItem
import com.netease.briritec.model.compareRecentItems
import com.netease.briritec.network.request.AlbumData
import com.netease.briritec.network.request.SubtitlePathEntry
import com.netease.briritec.source.FileTreeNode
import com.netease.briritec.source.sourceComparator
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.NaturalOrderComparator
import com.netease.briritec.utils.ToastUtil
import com.netease.libclouddisk.request.emby.EmbyEpisode
import com.ps.framework.network.Param
import java.text.Collator
import kotlin.coroutines.CombinedContext
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.parametrizedSerializerOrNull
import kotlinx.serialization.serializersForParameters
import org.videolan.libvlc.cache.MemoryDataCache
import org.videolan.libvlc.cache.VideoCache

// Two-argument lambdas of several classes, chosen by [selector].
class CaseDispatchFunction(
    @JvmField val selector: Int,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (selector) {
            0 -> {
                // The casts only check that the arguments are a code and a message; nothing else
                // is done, and Unit is returned.
                p1 as Int
                p2 as String
                Unit
            }
            1 -> {
                val entry = p1 as SubtitlePathEntry
                val entry1 = p2 as SubtitlePathEntry
                NaturalOrderComparator.compare(entry.filePath, entry1.filePath)
            }
            2 -> {
                val data = p1 as AlbumData
                val data1 = p2 as AlbumData
                // Collator.getInstance uses the default locale, so album names are ordered by
                // locale rules rather than raw character codes. Selectors 3 and 5 repeat this
                // rule.
                Collator.getInstance().compare(data.albumName, data1.albumName)
            }
            3 -> {
                val data = p1 as AlbumData
                val data1 = p2 as AlbumData
                Collator.getInstance().compare(data.albumName, data1.albumName)
            }
            4 -> {
                val item = p1 as EditAlbumEmbyAdapter.Item
                val item1 = p2 as EditAlbumEmbyAdapter.Item
                sourceComparator.compare(item.source, item1.source)
            }
            5 -> {
                val data = p1 as AlbumData
                val data1 = p2 as AlbumData
                Collator.getInstance().compare(data.albumName, data1.albumName)
            }
            6 -> {
                val node = p1 as FileTreeNode
                val node1 = p2 as FileTreeNode
                // Same type: natural order by path; otherwise directories come first
                if (node.mediaFile?.fileType == node1.mediaFile?.fileType) {
                    // A missing mediaFile gives an empty path. Two nodes that both lack a
                    // mediaFile count as the same type.
                    NaturalOrderComparator.compare(node.mediaFile?.filePath() ?: "", node1.mediaFile?.filePath() ?: "")
                } else if (node.mediaFile?.isDirectory == true) {
                    -1
                } else if (node1.mediaFile?.isDirectory == true) {
                    1
                } else {
                    // Neither node is a directory but their types differ, so path order decides.
                    NaturalOrderComparator.compare(node.mediaFile?.filePath() ?: "", node1.mediaFile?.filePath() ?: "")
                }
            }
            7 -> {
                p1 as Int
                p2 as String
                // Selectors 7 and 8 ignore the code and message and show the same fixed string
                // resource as a toast.
                ToastUtil.show(ContextUtils.getString2(2131887189))
                Unit
            }
            8 -> {
                p1 as Int
                p2 as String
                ToastUtil.show(ContextUtils.getString2(2131887189))
                Unit
            }
            9 -> {
                compareRecentItems(p1 as IRecentItem, p2 as IRecentItem)
            }
            10 -> {
                val param = p1 as Param
                val param1 = p2 as Param
                // String.compareTo orders keys by UTF-16 code unit, so "B" sorts before "a".
                param.key.compareTo(param1.key)
            }
            11 -> {
                val episode = p1 as EmbyEpisode
                val episode1 = p2 as EmbyEpisode
                episode.indexNumber.compareTo(episode1.indexNumber)
            }
            12 -> {
                val acc = p1 as String
                val element = p2 as CoroutineContext.Element
                // This builds a comma-separated list: "" with element A gives "A", then "A" with B
                // gives "A, B".
                if (acc.isEmpty()) element.toString() else "$acc, $element"
            }
            13 -> {
                val acc = p1 as CoroutineContext
                val element = p2 as CoroutineContext.Element
                // Removing the element's key first lets the new element replace one with the same
                // key. If nothing else remains, the element stands alone.
                val removed = acc.minusKey(element.key)
                if (removed === EmptyCoroutineContext) {
                    element
                } else {
                    // The continuation interceptor is kept outermost
                    val interceptor = removed[ContinuationInterceptor]
                    if (interceptor == null) {
                        CombinedContext(removed, element)
                    } else {
                        val left = removed.minusKey(ContinuationInterceptor)
                        if (left === EmptyCoroutineContext) {
                            CombinedContext(element, interceptor)
                        } else {
                            // Example: folding element N into Job plus Dispatcher leaves left =
                            // Job, so the result is ((Job, N), Dispatcher), with the interceptor
                            // still last.
                            CombinedContext(CombinedContext(left, element), interceptor)
                        }
                    }
                }
            }
            14 -> {
                val clazz = p1 as KClass<Any>
                val types = p2 as List<KType>
                // Each type argument's serializer is looked up in an empty module. The lambda
                // passes the first type argument's classifier to parametrizedSerializerOrNull.
                val serializers = EmptySerializersModule().serializersForParameters(types, true)!!
                clazz.parametrizedSerializerOrNull(serializers) { types[0].classifier }
            }
            15 -> {
                val clazz = p1 as KClass<Any>
                val types = p2 as List<KType>
                val serializers = EmptySerializersModule().serializersForParameters(types, true)!!
                // Same as selector 14, except that a found serializer is made nullable; a null
                // result stays null.
                clazz.parametrizedSerializerOrNull(serializers) { types[0].classifier }?.nullable
            }
            16 -> {
                (p1 as Long).compareTo(p2 as Long)
            }
            else -> {
                // The casts check for a VideoCache and a Long, and this branch always returns
                // true.
                p1 as VideoCache; p2 as Long; true
            }
        }
    }
}
