/*
 * Picks a way to start playback for a media file: the original file's download URL, or a
 * transcoded M3U8 stream at 1080, 720 or 480. The choice rests on the resolution ResolutionUtils
 * remembers for this tvId or file id, on the player_force_disable_vip preference and on whether
 * the source is valid. The result reaches the consumer through one of the wrapping consumers.
 */
package com.netease.briritec.source

import com.netease.briritec.ResolutionUtils
import com.netease.briritec.utils.SharedPref
import com.netease.libclouddisk.Consumer

class BaiduQueryResolutionQuick(
    val tvId: String?,
    val mediaFile: MediaFile,
    val source: BaiduDiskSource,
    val consumer: Consumer<ResolutionInfo>
) {
    suspend operator fun invoke() {
        val resolution =
            ResolutionUtils.getResolutionForQuickPlay(SourceType.baidudrive, tvId ?: mediaFile.fileId())
        val disableVip =
            SharedPref.getBoolean("player_force_disable_vip", false)
        // Without a remembered transcoded resolution, a usable source plays the original file
        if (source.isValid() && !disableVip && (resolution == "downloadUrl" || resolution == null)) {
            source.queryDownloadUrlOfMediaFile(
                mediaFile,
                QueryResolutionQuickDownloadConsumer(mediaFile, consumer, tvId, source)
            )
        } else {
            // In this branch a null becomes 720, and any value other than 1080 or 720 falls to
            // 480. So a remembered downloadUrl with an invalid source ends as M3U8_AUTO_480.
            val tokenResolution2 = resolution ?: "720"
            if (tokenResolution2 == "1080") {
                source.doQueryPlayUrlOfMediaFile(
                    "M3U8_AUTO_1080",
                    mediaFile, Quick1080pConsumer(consumer)
                )
            } else if (tokenResolution2 == "720") {
                source.doQueryPlayUrlOfMediaFile(
                    "M3U8_AUTO_720",
                    mediaFile, Quick720pConsumer(consumer)
                )
            } else {
                source.doQueryPlayUrlOfMediaFile(
                    "M3U8_AUTO_480",
                    mediaFile, Quick480pConsumer(consumer)
                )
            }
        }
    }
}
