/*
 * Uploads media URIs through a small pool of IO workers fed by a channel. The calling coroutine
 * sends each URI with its index. The workers, launched in this scope, share the status map, done
 * counter and error event, and each gets both callbacks.
 */
package com.velrezo.feedback

import android.net.Uri
import com.velrezo.feedback.log.FileUploadErrorEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

suspend fun CoroutineScope.triggerUploadMedia(
    uriList: List<Uri>,
    dispatcher: FeedbackApiDispatcher,
    onSuccess: (List<FeedbackUploadFile>, Int, Boolean) -> Unit,
    onError: (Int, String?, Int, Boolean, String) -> Unit
) {
    // This is a rendezvous channel, so each send waits until a worker receives the pair.
    val channel: Channel<Pair<Int, Uri>> = Channel()

    // At most four workers start: two URIs start two workers, and an empty list starts none.
    val maxConcurrent = minOf(4, uriList.size)
    val doneTasks = Ref.IntRef()
    // The map is keyed by URI, so a repeated URI shares one entry, and every entry starts as
    // false.
    val taskStatusMap = uriList.associateWithTo(LinkedHashMap()) { false }
    val uploadErrorEvent = FileUploadErrorEvent(dispatcher.clientConfig)

    // Workers take (index, uri) pairs from the channel and upload them
    repeat(maxConcurrent) {
        launch(Dispatchers.IO) {
            UploadMediaCollectBlock(
                channel,
                dispatcher,
                taskStatusMap,
                uploadErrorEvent,
                doneTasks,
                uriList,
                onSuccess,
                onError
            )()
        }
    }

    uriList.forEachIndexed { index, uri ->
        channel.send(index to uri)
    }
    // Closing the channel after the last send marks that no more pairs will arrive.
    channel.close()
}
