/*
 * Defines a closed set of named locations, each carrying a fixed string `name` and able to pass
 * through an Android `Parcel`. Locations split into two sealed branches: `View` subclasses, which
 * are ordinary classes built fresh on every construction and unparcel, and `Page` subclasses,
 * which are singleton data objects. Every subtype writes exactly one int, the value 1, and its
 * creator reads one int back and discards it. The concrete type restores the location, and the
 * constructor or singleton supplies the name, so no string goes through the parcel. A parcel
 * written by one side can only be read back if each type's write and read stay paired one to one.
 */
package com.netease.briritec.model

import android.os.Parcel
import android.os.Parcelable

/**
 * `name` is the only state a location holds, and it is fixed per subtype by the constructor chains
 * below. Because `Location`, `View` and `Page` are all sealed, a `when` over a `Location` can
 * cover every case without an `else` branch.
 */
sealed class Location(val name: String) : Parcelable {
    /**
     * `viewName` is private and only forwarded to `Location`, so callers read the string through
     * `name`, for example `name == "previous_episode"` for `PrevEpisode`.
     */
    sealed class View(private val viewName: String) : Location(viewName) {
        /**
         * This is a class, not an object, and it does not override `equals`. Two `PrevEpisode()`
         * instances compare unequal by reference, so callers should test with `is` or compare
         * `name` rather than use `==` on instances.
         */
        class PrevEpisode : View("previous_episode") {
            /**
             * A companion object named `CREATOR` is exposed as a static field called `CREATOR` on
             * `PrevEpisode`, which is where Android's parcel machinery looks for the creator of a
             * `Parcelable` class.
             */
            companion object CREATOR : Parcelable.Creator<PrevEpisode> {
                override fun createFromParcel(parcel: Parcel): PrevEpisode {
                    // This consumes the one int that `writeToParcel` wrote, keeping the parcel's
                    // read position aligned for whatever follows. The value itself is ignored, and
                    // a new instance is returned whose name is `previous_episode`.
                    parcel.readInt()
                    return PrevEpisode()
                }

                /**
                 * Parcel uses this to allocate typed arrays. For `size` 3 it returns three null
                 * slots, which the caller then fills.
                 */
                override fun newArray(size: Int): Array<PrevEpisode?> {
                    return arrayOfNulls(size)
                }
            }

            /**
             * Zero declares that the parcel holds no file descriptors or other special objects,
             * which fits since only a plain int is written.
             */
            override fun describeContents(): Int {
                return 0
            }

            /**
             * Writes a single int marker and no name. Round trip: this writes 1,
             * `createFromParcel` reads 4 bytes and discards them, and the new `PrevEpisode`
             * regains `previous_episode` from its constructor, not from the parcel.
             */
            override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(1)
        }

        /**
         * This follows the same one-int pattern as `PrevEpisode`. Any change to what
         * `writeToParcel` writes must be mirrored by the same reads in this creator, or later
         * reads from the shared parcel shift out of place.
         */
        class NextEpisode : View("next_episode") {
            companion object CREATOR : Parcelable.Creator<NextEpisode> {
                override fun createFromParcel(parcel: Parcel): NextEpisode {
                    parcel.readInt()
                    // Returns a new instance each time, so the object read back is never the same
                    // reference that was written.
                    return NextEpisode()
                }

                override fun newArray(size: Int): Array<NextEpisode?> {
                    return arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(1)
        }

        /**
         * `select_episode`, `next_episode` and `previous_episode` are separate strings. Code that
         * branches on `name` must match each one exactly rather than by a shared prefix.
         */
        class SelectEpisode : View("select_episode") {
            companion object CREATOR : Parcelable.Creator<SelectEpisode> {
                override fun createFromParcel(parcel: Parcel): SelectEpisode {
                    parcel.readInt()
                    return SelectEpisode()
                }

                override fun newArray(size: Int): Array<SelectEpisode?> {
                    return arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(1)
        }

        /**
         * The name `speed` is fixed. The location carries no speed value, and the parcel holds
         * only the marker int.
         */
        class Speed : View("speed") {
            companion object CREATOR : Parcelable.Creator<Speed> {
                override fun createFromParcel(parcel: Parcel): Speed {
                    parcel.readInt()
                    return Speed()
                }

                override fun newArray(size: Int): Array<Speed?> {
                    return arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(1)
        }

        /**
         * `Pause` and `Play`, below, are distinct types with distinct names. Nothing here links
         * them or tracks which state applies.
         */
        class Pause : View("pause") {
            companion object CREATOR : Parcelable.Creator<Pause> {
                override fun createFromParcel(parcel: Parcel): Pause {
                    parcel.readInt()
                    return Pause()
                }

                override fun newArray(size: Int): Array<Pause?> {
                    return arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(1)
        }

        class Play : View("play") {
            companion object CREATOR : Parcelable.Creator<Play> {
                override fun createFromParcel(parcel: Parcel): Play {
                    parcel.readInt()
                    return Play()
                }

                override fun newArray(size: Int): Array<Play?> {
                    return arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(1)
        }

        /**
         * `Backward` and `Forward`, below, carry no step size. Only the type and its fixed name
         * survive a parcel round trip.
         */
        class Backward : View("backward") {
            companion object CREATOR : Parcelable.Creator<Backward> {
                override fun createFromParcel(parcel: Parcel): Backward {
                    parcel.readInt()
                    return Backward()
                }

                override fun newArray(size: Int): Array<Backward?> {
                    return arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(1)
        }

        class Forward : View("forward") {
            companion object CREATOR : Parcelable.Creator<Forward> {
                override fun createFromParcel(parcel: Parcel): Forward {
                    parcel.readInt()
                    return Forward()
                }

                override fun newArray(size: Int): Array<Forward?> {
                    return arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(1)
        }

        class SubTitle : View("subtitle") {
            companion object CREATOR : Parcelable.Creator<SubTitle> {
                override fun createFromParcel(parcel: Parcel): SubTitle {
                    parcel.readInt()
                    return SubTitle()
                }

                override fun newArray(size: Int): Array<SubTitle?> {
                    return arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(1)
        }

        class SoundTrack : View("soundtrack") {
            companion object CREATOR : Parcelable.Creator<SoundTrack> {
                override fun createFromParcel(parcel: Parcel): SoundTrack {
                    parcel.readInt()
                    return SoundTrack()
                }

                override fun newArray(size: Int): Array<SoundTrack?> {
                    return arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(1)
        }

        /**
         * The name string keeps its underscore form, `lock_switch`, rather than the class name, so
         * string matches must use `lock_switch`.
         */
        class LockSwitch : View("lock_switch") {
            companion object CREATOR : Parcelable.Creator<LockSwitch> {
                override fun createFromParcel(parcel: Parcel): LockSwitch {
                    parcel.readInt()
                    return LockSwitch()
                }

                override fun newArray(size: Int): Array<LockSwitch?> {
                    return arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(1)
        }

        class Exit : View("exit") {
            companion object CREATOR : Parcelable.Creator<Exit> {
                override fun createFromParcel(parcel: Parcel): Exit {
                    parcel.readInt()
                    return Exit()
                }

                override fun newArray(size: Int): Array<Exit?> {
                    return arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(1)
        }

        /**
         * `episode` differs from `select_episode`. A check like `name.contains("episode")` would
         * also match `PrevEpisode`, `NextEpisode` and `SelectEpisode`.
         */
        class Episode : View("episode") {
            companion object CREATOR : Parcelable.Creator<Episode> {
                override fun createFromParcel(parcel: Parcel): Episode {
                    parcel.readInt()
                    return Episode()
                }

                override fun newArray(size: Int): Array<Episode?> {
                    return arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(1)
        }

        /**
         * `screen_fit_switch` and `screen_switch`, below, share the prefix `screen_`. Compare
         * whole names or types to tell them apart.
         */
        class ScreenFitSwitch : View("screen_fit_switch") {
            companion object CREATOR : Parcelable.Creator<ScreenFitSwitch> {
                override fun createFromParcel(parcel: Parcel): ScreenFitSwitch {
                    parcel.readInt()
                    return ScreenFitSwitch()
                }

                override fun newArray(size: Int): Array<ScreenFitSwitch?> {
                    return arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(1)
        }

        class ScreenSwitch : View("screen_switch") {
            companion object CREATOR : Parcelable.Creator<ScreenSwitch> {
                override fun createFromParcel(parcel: Parcel): ScreenSwitch {
                    parcel.readInt()
                    return ScreenSwitch()
                }

                override fun newArray(size: Int): Array<ScreenSwitch?> {
                    return arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(1)
        }

        /**
         * `OtherHome` and `OtherList`, below, are views under `View`. They are not related to the
         * page `AllOthers`, even though the names look alike.
         */
        class OtherHome : View("other_home") {
            companion object CREATOR : Parcelable.Creator<OtherHome> {
                override fun createFromParcel(parcel: Parcel): OtherHome {
                    parcel.readInt()
                    return OtherHome()
                }

                override fun newArray(size: Int): Array<OtherHome?> {
                    return arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(1)
        }

        class OtherList : View("other_list") {
            companion object CREATOR : Parcelable.Creator<OtherList> {
                override fun createFromParcel(parcel: Parcel): OtherList {
                    parcel.readInt()
                    return OtherList()
                }

                override fun newArray(size: Int): Array<OtherList?> {
                    return arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(1)
        }

        /**
         * This is the last `View` subtype. Adding a new one means giving it the same creator,
         * `describeContents` and one-int `writeToParcel`, and updating every exhaustive `when`
         * over `View`.
         */
        class RecentPlay : View("recent_play") {
            companion object CREATOR : Parcelable.Creator<RecentPlay> {
                override fun createFromParcel(parcel: Parcel): RecentPlay {
                    parcel.readInt()
                    return RecentPlay()
                }

                override fun newArray(size: Int): Array<RecentPlay?> {
                    return arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int {
                // This returns the same zero as every other subtype, since no subtype writes file
                // descriptors.
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(1)
        }
    }

    /**
     * `Page` subtypes are data objects, so each exists once per process. `==` on them is a type
     * check, and `toString` gives the object name (for example `HomePage`), not the `name` string.
     */
    sealed class Page(private val pageName: String) : Location(pageName) {
        data object HomePage : Page("home_page"), Parcelable {
            @JvmField
            val CREATOR: Parcelable.Creator<HomePage> = object : Parcelable.Creator<HomePage> {
                override fun createFromParcel(parcel: Parcel): HomePage {
                    parcel.readInt()
                    // Returns the existing singleton instead of building one. After a round trip,
                    // `===` against `Page.HomePage` still holds, unlike the `View` classes.
                    return HomePage
                }

                override fun newArray(size: Int): Array<HomePage?> {
                    // For `size` 0 this returns an empty array, and any positive size gives that
                    // many null slots.
                    return arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            /**
             * Writes the marker 1 only. The `createFromParcel` above must keep reading exactly one
             * int to stay aligned.
             */
            override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(1)
        }

        /**
         * `all_others` is a page name distinct from the view names `other_home` and `other_list`.
         */
        data object AllOthers : Page("all_others"), Parcelable {
            @JvmField
            val CREATOR: Parcelable.Creator<AllOthers> = object : Parcelable.Creator<AllOthers> {
                override fun createFromParcel(parcel: Parcel): AllOthers {
                    parcel.readInt()
                    return AllOthers
                }

                override fun newArray(size: Int): Array<AllOthers?> {
                    return arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(1)
        }

        /**
         * Like every page, this returns its singleton from the parcel. State that must vary per
         * detail screen cannot live on this object.
         */
        data object DetailPage : Page("detail_page"), Parcelable {
            @JvmField
            val CREATOR: Parcelable.Creator<DetailPage> = object : Parcelable.Creator<DetailPage> {
                override fun createFromParcel(parcel: Parcel): DetailPage {
                    parcel.readInt()
                    return DetailPage
                }

                override fun newArray(size: Int): Array<DetailPage?> {
                    return arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(1)
        }

        /**
         * The name string is `album_list`, which does not follow the class name. Lookups or logs
         * keyed by `name` see `album_list`, not a form of `EmbyAlbumPage`.
         */
        data object EmbyAlbumPage : Page("album_list"), Parcelable {
            @JvmField
            val CREATOR: Parcelable.Creator<EmbyAlbumPage> =
                object : Parcelable.Creator<EmbyAlbumPage> {
                    override fun createFromParcel(parcel: Parcel): EmbyAlbumPage {
                        parcel.readInt()
                        // Returns the shared singleton, so two locations read from separate
                        // parcels are the same reference.
                        return EmbyAlbumPage
                    }

                    override fun newArray(size: Int): Array<EmbyAlbumPage?> {
                        return arrayOfNulls(size)
                    }
                }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(1)
        }

        /**
         * `all_movies` and `all_dramas`, below, are separate singletons. A `when` over `Page`
         * needs a branch for each unless it has an `else`.
         */
        data object AllMovies : Page("all_movies"), Parcelable {
            @JvmField
            val CREATOR: Parcelable.Creator<AllMovies> = object : Parcelable.Creator<AllMovies> {
                override fun createFromParcel(parcel: Parcel): AllMovies {
                    parcel.readInt()
                    return AllMovies
                }

                override fun newArray(size: Int): Array<AllMovies?> {
                    return arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(1)
        }

        data object AllDramas : Page("all_dramas"), Parcelable {
            @JvmField
            val CREATOR: Parcelable.Creator<AllDramas> = object : Parcelable.Creator<AllDramas> {
                override fun createFromParcel(parcel: Parcel): AllDramas {
                    parcel.readInt()
                    return AllDramas
                }

                override fun newArray(size: Int): Array<AllDramas?> {
                    return arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(1)
        }

        /**
         * Search results carry no query. Only the fixed name `search_result` reaches the parcel's
         * reader, by way of the type.
         */
        data object SearchResult : Page("search_result"), Parcelable {
            @JvmField
            val CREATOR: Parcelable.Creator<SearchResult> =
                object : Parcelable.Creator<SearchResult> {
                    override fun createFromParcel(parcel: Parcel): SearchResult {
                        parcel.readInt()
                        return SearchResult
                    }

                    override fun newArray(size: Int): Array<SearchResult?> {
                        return arrayOfNulls(size)
                    }
                }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(1)
        }

        /**
         * `file_manager` is kept as a page, not a view, so an exhaustive `when` over `View` will
         * not reach it.
         */
        data object FileManager : Page("file_manager"), Parcelable {
            @JvmField
            val CREATOR: Parcelable.Creator<FileManager> =
                object : Parcelable.Creator<FileManager> {
                    override fun createFromParcel(parcel: Parcel): FileManager {
                        parcel.readInt()
                        return FileManager
                    }

                    override fun newArray(size: Int): Array<FileManager?> {
                        return arrayOfNulls(size)
                    }
                }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(1)
        }

        /**
         * The creator and marker follow the same pairing as the other pages. Changing the marker
         * value alone is harmless because the read discards it, but changing how many values are
         * written is not.
         */
        data object CategoryList : Page("category_list"), Parcelable {
            @JvmField
            val CREATOR: Parcelable.Creator<CategoryList> =
                object : Parcelable.Creator<CategoryList> {
                    override fun createFromParcel(parcel: Parcel): CategoryList {
                        parcel.readInt()
                        return CategoryList
                    }

                    override fun newArray(size: Int): Array<CategoryList?> {
                        return arrayOfNulls(size)
                    }
                }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(1)
        }

        data object FeedbackEntrance : Page("feedback_entrance"), Parcelable {
            @JvmField
            val CREATOR: Parcelable.Creator<FeedbackEntrance> =
                object : Parcelable.Creator<FeedbackEntrance> {
                    override fun createFromParcel(parcel: Parcel): FeedbackEntrance {
                        parcel.readInt()
                        return FeedbackEntrance
                    }

                    override fun newArray(size: Int): Array<FeedbackEntrance?> {
                        return arrayOfNulls(size)
                    }
                }

            override fun describeContents(): Int {
                return 0
            }

            /**
             * The value written is always 1, the same as every other subtype. The parcel therefore
             * cannot tell locations apart by this int alone, and the location type comes from the
             * class recorded with the parcelable.
             */
            override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(1)
        }
    }
}
