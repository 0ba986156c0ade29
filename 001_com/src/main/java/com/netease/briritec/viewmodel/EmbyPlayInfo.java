/*
 * Bundles an Emby item and its source with the optional playback state around them: media source,
 * current season and episode, the list of seasons, item detail, an episode list, and two maps
 * keyed by string, one caching episode responses and one holding pairs of playlist items.
 * Instances compare, hash and print by all ten fields. They also travel through an Android Parcel.
 * writeToParcel and EmbyPlayInfoCreator.createFromParcel must handle the fields in exactly the
 * same order, because a Parcel holds no field names and is read back strictly in sequence.
 */
package com.netease.briritec.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.briritec.source.EmbyItem;
import com.netease.briritec.source.EmbySource;
import com.netease.libclouddisk.request.emby.EmbyEpisode;
import com.netease.libclouddisk.request.emby.EmbyEpisodesResponse;
import com.netease.libclouddisk.request.emby.EmbyItemDetailResponse;
import com.netease.libclouddisk.request.emby.EmbyMediaSource;
import com.netease.libclouddisk.request.emby.EmbySeason;
import com.netease.libclouddisk.request.emby.EmbySeasonsResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import com.netease.filmlytv.play.PlayListItem;

public final class EmbyPlayInfo implements Parcelable {

    /**
     * item and source have no null check anywhere, but hashCode calls hashCode() on both directly,
     * so both must be non-null.
     */
    public final EmbyItem item;
    public final EmbySource source;
    /**
     * The six fields from here to episodes are mutable and may be null; hashCode counts a null one
     * as 0, and equals treats two nulls as equal.
     */
    public EmbyMediaSource mediaSource;
    public EmbySeason season;
    public EmbySeasonsResponse seasons;
    public EmbyEpisode episode;
    public EmbyItemDetailResponse itemDetail;
    public List<EmbyEpisode> episodes;

    /**
     * The reference is final but the map's contents can change; writeToParcel calls size() on it
     * without a null check, so it must never be null.
     */
    public final Map<String, EmbyEpisodesResponse> episodesOfSeason;

    /**
     * Each value is written with writeSerializable, so the Pair and both PlayListItem objects must
     * be Java-serializable when the object is parcelled, or writing throws.
     */
    public final Map<String, Pair<PlayListItem, PlayListItem>> playListOfSeason;

    /**
     * Stores each argument as given without copying, so the caller and this object share the same
     * list and maps.
     */
    public EmbyPlayInfo(
        EmbyItem item,
        EmbySource source,
        EmbyMediaSource mediaSource,
        EmbySeason season,
        EmbySeasonsResponse seasons,
        EmbyEpisode episode,
        EmbyItemDetailResponse itemDetail,
        List<EmbyEpisode> episodes,
        Map<String, EmbyEpisodesResponse> episodesOfSeason,
        Map<String, Pair<PlayListItem, PlayListItem>> playListOfSeason
    ) {
        this.item = item;
        this.source = source;
        this.mediaSource = mediaSource;
        this.season = season;
        this.seasons = seasons;
        this.episode = episode;
        this.itemDetail = itemDetail;
        this.episodes = episodes;
        this.episodesOfSeason = episodesOfSeason;
        this.playListOfSeason = playListOfSeason;
    }

    // Each set bit in defaults replaces the matching argument with its default value.
    public EmbyPlayInfo(
        EmbyItem item,
        EmbySource source,
        EmbyMediaSource mediaSource,
        EmbySeason season,
        EmbySeasonsResponse seasons,
        EmbyEpisode episode,
        EmbyItemDetailResponse itemDetail,
        List episodes,
        int defaults
    ) {
        // item and source are always passed through, since no bit covers them. The bit values
        // start at 4. This constructor takes no map arguments: both maps start as fresh empty
        // HashMaps whatever bits 0x100 and 0x200 hold. For example, defaults = 0x3FC nulls every
        // optional field and gives both maps empty.
        this(
            item,
            source,
            (defaults & 4) != 0 ? null : mediaSource,
            (defaults & 8) != 0 ? null : season,
            (defaults & 0x10) != 0 ? null : seasons,
            (defaults & 0x20) != 0 ? null : episode,
            (defaults & 0x40) != 0 ? null : itemDetail,
            (defaults & 0x80) != 0 ? null : episodes,
            new HashMap(),
            new HashMap()
        );
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof EmbyPlayInfo)) return false;

        // Intrinsics.areEqual is null-safe, and the maps compare by entries under the Map
        // contract, so a HashMap and a LinkedHashMap with the same entries count as equal; this
        // keeps an object equal to its own parcel round-trip.
        EmbyPlayInfo o = (EmbyPlayInfo) other;
        if (!Intrinsics.areEqual(this.item, o.item)) return false;
        if (!Intrinsics.areEqual(this.source, o.source)) return false;
        if (!Intrinsics.areEqual(this.mediaSource, o.mediaSource)) return false;
        if (!Intrinsics.areEqual(this.season, o.season)) return false;
        if (!Intrinsics.areEqual(this.seasons, o.seasons)) return false;
        if (!Intrinsics.areEqual(this.episode, o.episode)) return false;
        if (!Intrinsics.areEqual(this.itemDetail, o.itemDetail)) return false;
        if (!Intrinsics.areEqual(this.episodes, o.episodes)) return false;
        if (!Intrinsics.areEqual(this.episodesOfSeason, o.episodesOfSeason)) return false;
        if (!Intrinsics.areEqual(this.playListOfSeason, o.playListOfSeason)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the same ten fields as equals, each step multiplying the running value by 31
        // before adding the next hash, with int overflow wrapping; after the first two steps
        // result is 31 * item hash + source hash, and each later field multiplies that by 31
        // again.
        int result = 0;
        result = 31 * result + this.item.hashCode();
        result = 31 * result + this.source.hashCode();
        result = 31 * result + (this.mediaSource == null ? 0 : this.mediaSource.hashCode());
        result = 31 * result + (this.season == null ? 0 : this.season.hashCode());
        result = 31 * result + (this.seasons == null ? 0 : this.seasons.hashCode());
        result = 31 * result + (this.episode == null ? 0 : this.episode.hashCode());
        result = 31 * result + (this.itemDetail == null ? 0 : this.itemDetail.hashCode());
        result = 31 * result + (this.episodes == null ? 0 : this.episodes.hashCode());
        result = 31 * result + this.episodesOfSeason.hashCode();
        result = 31 * result + this.playListOfSeason.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // The labels carry an emby prefix that the field names lack, for example item prints as
        // embyItem.
        return "EmbyPlayInfo(" +
                "embyItem=" + this.item + ", " +
                "embySource=" + this.source + ", " +
                "embyMediaSource=" + this.mediaSource + ", " +
                "embySeason=" + this.season + ", " +
                "embySeasons=" + this.seasons + ", " +
                "embyEpisode=" + this.episode + ", " +
                "embyItemDetail=" + this.itemDetail + ", " +
                "embyEpisodes=" + this.episodes + ", " +
                "embyEpisodesOfSeason=" + this.episodesOfSeason + ", " +
                "playListOfSeason=" + this.playListOfSeason + ")";
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // writeParcelable records the class name before each object and writes a null marker for
        // null, so the nullable fields come back as null.
        out.writeParcelable(this.item, flags);
        out.writeParcelable(this.source, flags);
        out.writeParcelable(this.mediaSource, flags);
        out.writeParcelable(this.season, flags);
        out.writeParcelable(this.seasons, flags);
        out.writeParcelable(this.episode, flags);
        out.writeParcelable(this.itemDetail, flags);
        {
            List<EmbyEpisode> list = this.episodes;
            // A 0/1 flag comes before the size so that a null list and an empty list stay
            // distinct: null writes [0], empty writes [1, 0], and two episodes write [1, 2, e1,
            // e2].
            if (list == null) {
                out.writeInt(0);
            } else {
                out.writeInt(1);
                out.writeInt(list.size());
                for (EmbyEpisode it : list) {
                    out.writeParcelable(it, flags);
                }
            }
        }
        {
            Map<String, EmbyEpisodesResponse> map = this.episodesOfSeason;
            // Maps get no null flag, only size followed by key/value pairs in iteration order;
            // zero entries write just [0].
            out.writeInt(map.size());
            for (Map.Entry<String, EmbyEpisodesResponse> entry : map.entrySet()) {
                out.writeString(entry.getKey());
                out.writeParcelable(entry.getValue(), flags);
            }
        }
        {
            Map<String, Pair<PlayListItem, PlayListItem>> map = this.playListOfSeason;
            out.writeInt(map.size());
            for (Map.Entry<String, Pair<PlayListItem, PlayListItem>> entry : map.entrySet()) {
                out.writeString(entry.getKey());
                // Pairs go through Java serialization rather than writeParcelable.
                out.writeSerializable(entry.getValue());
            }
        }
    }

    /**
     * Android looks up this static field by the name CREATOR when it unparcels an EmbyPlayInfo.
     */
    public static final Creator<EmbyPlayInfo> CREATOR = new EmbyPlayInfoCreator();

    public static final class EmbyPlayInfoCreator implements Creator {

        @Override
        public Object createFromParcel(Parcel parcel) {
            // Each read uses this class's loader to resolve the recorded class name, in the same
            // order as writeToParcel.
            EmbyItem embyItem = (EmbyItem) parcel.readParcelable(EmbyPlayInfo.class.getClassLoader());
            EmbySource embySource = (EmbySource) parcel.readParcelable(EmbyPlayInfo.class.getClassLoader());
            EmbyMediaSource embyMediaSource = (EmbyMediaSource) parcel.readParcelable(EmbyPlayInfo.class.getClassLoader());
            EmbySeason embySeason = (EmbySeason) parcel.readParcelable(EmbyPlayInfo.class.getClassLoader());
            EmbySeasonsResponse embySeasons = (EmbySeasonsResponse) parcel.readParcelable(EmbyPlayInfo.class.getClassLoader());
            EmbyEpisode embyEpisode = (EmbyEpisode) parcel.readParcelable(EmbyPlayInfo.class.getClassLoader());
            EmbyItemDetailResponse embyItemDetail = (EmbyItemDetailResponse) parcel.readParcelable(EmbyPlayInfo.class.getClassLoader());

            List<EmbyEpisode> episodes = null;
            // A zero flag leaves episodes null; otherwise a size and that many episodes follow.
            if (parcel.readInt() != 0) {
                int size = parcel.readInt();
                {
                    // A negative size from a corrupt parcel makes the ArrayList constructor throw
                    // IllegalArgumentException before any element is read.
                    List<EmbyEpisode> result = new ArrayList<EmbyEpisode>(size);
                    for (int i = 0; i != size; ++i) {
                        result.add((EmbyEpisode) parcel.readParcelable(EmbyPlayInfo.class.getClassLoader()));
                    }
                    episodes = result;
                }
            }

            Map<String, EmbyEpisodesResponse> episodesOfSeason;
            {
                int size = parcel.readInt();
                // LinkedHashMap keeps entries in the order they were written, which is the source
                // map's iteration order.
                LinkedHashMap<String, EmbyEpisodesResponse> result = new LinkedHashMap<>(size);
                for (int i = 0; i != size; ++i) {
                    result.put(parcel.readString(), (EmbyEpisodesResponse) parcel.readParcelable(EmbyPlayInfo.class.getClassLoader()));
                }
                episodesOfSeason = result;
            }

            Map<String, Pair<PlayListItem, PlayListItem>> playListOfSeason;
            {
                int size = parcel.readInt();
                LinkedHashMap<String, Pair<PlayListItem, PlayListItem>> result = new LinkedHashMap<>(size);
                for (int i = 0; i != size; ++i) {
                    // The cast is unchecked; a value that is not a Pair fails only later, when an
                    // element is used.
                    result.put(parcel.readString(), (Pair<PlayListItem, PlayListItem>) parcel.readSerializable());
                }
                playListOfSeason = result;
            }

            // Both maps come back as LinkedHashMap, whatever type they had before parcelling.
            return new EmbyPlayInfo(
                embyItem,
                embySource,
                embyMediaSource,
                embySeason,
                embySeasons,
                embyEpisode,
                embyItemDetail,
                episodes,
                episodesOfSeason,
                playListOfSeason
            );
        }

        @Override
        public Object[] newArray(int size) {
            return new EmbyPlayInfo[size];
        }
    }

}
