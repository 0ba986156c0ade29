/*
 * Models a season with several source versions, each holding episodes whose files carry watch
 * progress, read from JSON by Moshi and passed between components as a Parcelable. On
 * construction, the last played version's progress is copied to matching episodes of the other
 * versions, and then a current version is picked. isValid prunes crews, versions and episodes in
 * place before judging, so it changes the lists it checks. Progress lookups go through
 * lastPlayedVersionId and then each version's lastPlayedEpisode index.
 */
package com.netease.briritec.model

import com.ps.framework.network.Validatable
import android.os.Parcel
import android.os.Parcelable
import com.netease.briritec.network.core.DataResponse
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Objects
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class MultiVersionSeason(
    @Json(name = "id") var id: String = "",
    @Json(name = "tmdb_id") var tmdbId: String = "",
    @Json(name = "index") val index: Int,
    @Json(name = "name") var name: String,
    @Json(name = "show_name") var showName: String,
    @Json(name = "short_name") var shortName: String,
    @Json(name = "desc") var desc: String? = null,
    @Json(name = "date") var date: String? = null,
    @Json(name = "vote") var vote: String? = null,
    @Json(name = "vote_provider") var voteProvider: String? = null,
    @Json(name = "poster_image") var posterImage: String? = null,
    @Json(name = "background_image") var backgroundImage: String? = null,
    @Json(name = "crew") var crews: MutableList<Crew> = mutableListOf(),
    @Json(name = "total_episodes") var totalEpisodes: Int,
    @Json(name = "season_episodes") var seasonEpisodes: Int = 0,
    @Json(name = "last_played_version_id") var lastPlayedVersionId: String? = null,
    @Json(name = "versions") var versions: MutableList<Version> = mutableListOf(),
) : DataResponse, Parcelable, ISeason {
    /**
     * Set only in init and only when versions is non-empty, so reading it on a season with no
     * versions throws UninitializedPropertyAccessException. It is not a constructor property, so
     * Parcelize does not write it and init derives it again after unparcelling.
     */
    @Json(ignore = true)
    lateinit var currentSelectedVersion: Version

    /**
     * Progress is shared before the version is picked. Because this runs in init, it repeats on
     * every JSON parse and every unparcel. If versions is empty, no version is picked and the
     * season is left for isValid to reject.
     */
    init {
        sharePlayProgress()
        (this.versions.find { it.id == lastPlayedVersionId } ?: this.versions.firstOrNull())?.let {
            currentSelectedVersion = it
        }
    }

    // Copies the watch progress of the last played version to the same episode in every other version
    private fun sharePlayProgress() {
        // The source of progress is the first file of the last played episode; with a null or
        // unmatched lastPlayedVersionId, nothing is shared.
        versions.find { it.id == lastPlayedVersionId }?.let { version ->
            version.lastPlayedEpisode()?.let { episode ->
                episode.files.firstOrNull()?.let { lastPlayedFile ->
                    versions.forEach { v ->
                        if (v.id != version.id) {
                            // A version with no episode of the same index keeps its own
                            // lastPlayedEpisode and files unchanged.
                            v.episodes.find { e -> e.index == episode.index }?.let { e ->
                                v.lastPlayedEpisode = episode.index
                                // Each file gets the watched duration only if it fits that file,
                                // for example 1200 is copied into a file with totalDuration 1500
                                // but skipped for one with 1000.
                                e.files.forEach { f ->
                                    if (lastPlayedFile.watchedDuration <= f.totalDuration) {
                                        f.watchedDuration = lastPlayedFile.watchedDuration
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun id(): String {
        return id
    }

    override fun isValid(): Boolean {
        // The filtered lists are assigned back, so validating mutates the season; the casts assume
        // removeInvalid returns only the original element types.
        crews = ValidateUtils.removeInvalid("invalid crew: ", crews as MutableList<Validatable?>?) as MutableList<Crew>
        versions = ValidateUtils.removeInvalid("invalid versions: ", versions as MutableList<Validatable?>?) as MutableList<MultiVersionSeason.Version>
        // The version check runs after pruning, so a season whose versions all fail
        // Version.isValid is rejected.
        return name.isNotEmpty() && index >= 0 && totalEpisodes > 0 && versions.isNotEmpty()
    }

    override fun index(): Int {
        return index
    }

    override fun lastPlayedEpisode(): Episode? {
        // Matches the version's lastPlayedEpisode index, which defaults to 0, against episode
        // indexes; null when no version is marked as last played.
        val version = lastPlayedVersion() ?: return null
        return version.episodes.find { episode ->
            episode.index == version.lastPlayedEpisode
        }
    }

    fun lastPlayedVersion(): Version? {
        lastPlayedVersionId ?: return null
        return versions.find { version ->
            version.id == lastPlayedVersionId
        }
    }

    /**
     * Every path falls back to the file's own watchedDuration, except when the episode has the
     * same index as the last played episode of the last played version. For example, with last
     * played index 3, episode 3 yields that episode's first file's duration and episode 4 yields
     * the given file's value. The given file is not compared with that first file.
     */
    fun getWatchedDurationOf(episode: Episode?, file: File?): Long? {
        if (file == null) return null
        if (episode == null) return file.watchedDuration
        val version = lastPlayedVersion() ?: return file.watchedDuration
        val lastPlayedEpisode = version.lastPlayedEpisode() ?: return file.watchedDuration
        if (lastPlayedEpisode.index != episode.index) {
            return file.watchedDuration
        }
        return lastPlayedEpisode.files.firstOrNull()?.watchedDuration
    }

    /**
     * Searches by file id across all versions and episodes and returns the first version that
     * contains it.
     */
    fun findVersionOfFile(file: File): Version? {
        versions.forEach { version ->
            version.episodes.forEach { episode ->
                if (episode.files.any { it.id == file.id }) {
                    return version
                }
            }
        }
        return null
    }

    fun firstVersion() = versions.firstOrNull()

    /**
     * A null driveType never matches the literal.
     */
    fun firstLocalVersion() = versions.find { it.driveType == "local" }

    fun firstEpisode() = firstVersion()?.episodes?.firstOrNull()

    // Images and crews are not part of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MultiVersionSeason) return false
        if (id != other.id) return false
        if (tmdbId != other.tmdbId) return false
        if (index != other.index) return false
        if (name != other.name) return false
        if (showName != other.showName) return false
        if (shortName != other.shortName) return false
        if (desc != other.desc) return false
        if (date != other.date) return false
        if (vote != other.vote) return false
        if (voteProvider != other.voteProvider) return false
        if (totalEpisodes != other.totalEpisodes) return false
        if (seasonEpisodes != other.seasonEpisodes) return false
        if (lastPlayedVersionId != other.lastPlayedVersionId) return false
        // Versions compare through the data-class equals of Version, so episodes and their files
        // count. currentSelectedVersion does not count.
        if (versions != other.versions) return false
        return true
    }

    override fun hashCode(): Int {
        return Objects.hash(
            id, tmdbId, index, name, showName, shortName, desc, date, vote, voteProvider, totalEpisodes,
            seasonEpisodes, lastPlayedVersionId, versions
        )
    }

    /**
     * One source of the season's episodes, tied to a drive and directory, with its own last played
     * episode index.
     */
    @Parcelize
    @JsonClass(generateAdapter = true)
    data class Version(
        @Json(name = "id")
        var id: String,
        @Json(name = "drive_type")
        var driveType: String? = null,
        @Json(name = "drive_user_id")
        var driveUserId: String? = null,
        @Json(name = "directory")
        var directory: String? = null,
        @Json(name = "version_type")
        @VersionType var versionType: Int = VersionType.SEPARATED,
        @Json(name = "file_source_name")
        var fileSourceName: String,
        @Json(name = "matched_episode_count")
        var matchedEpisodeCount: Int,
        @Json(name = "last_played_episode")
        var lastPlayedEpisode: Int = 0,
        @Json(name = "episodes")
        var episodes: MutableList<Episode>,
    ) : DataResponse, Parcelable {
        /**
         * Episodes are pruned in place. A version needs at least one remaining episode and, unless
         * it is UNION, a non-empty directory.
         */
        override fun isValid(): Boolean {
            episodes = ValidateUtils.removeInvalid("invalid episodes: ", episodes as MutableList<Validatable?>?) as MutableList<Episode>
            if (episodes.isEmpty()) {
                return false
            } else if (versionType != VersionType.UNION && directory.isNullOrEmpty()) {
                return false
            }
            return true
        }

        fun lastPlayedEpisode(): Episode? {
            return episodes.find { it.index == lastPlayedEpisode }
        }

        fun firstEpisode() = episodes.firstOrNull()

        fun getIndexFrom(season: MultiVersionSeason): Int {
            // Gives a 1-based position. Since indexOf uses equals, a version that is absent gives
            // 0 and an equal copy matches the first equal entry.
            return season.versions.indexOf(this) + 1
        }

        /**
         * Covers the same constructor properties as the generated equals, so equal versions hash
         * alike.
         */
        override fun hashCode(): Int {
            return Objects.hash(
                id, driveType, driveUserId, directory, versionType, fileSourceName, matchedEpisodeCount,
                lastPlayedEpisode, episodes
            )
        }

        /**
         * Source retention means the annotation only marks Int fields for tooling and is gone at
         * runtime.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class VersionType {
            companion object {
                const val UNION = 0
                const val SEPARATED = 1

                private val supportedList = arrayOf(
                    UNION,
                    SEPARATED,
                )

                /**
                 * Accepts only the two declared constants, so for example 2 is rejected.
                 */
                fun isValid(versionType: Int): Boolean {
                    return versionType in supportedList
                }
            }
        }
    }
}
