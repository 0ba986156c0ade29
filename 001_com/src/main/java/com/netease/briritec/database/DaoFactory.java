/*
 * Supplies DAO objects for the generated app database. Each instance carries one index, and every
 * invoke builds a new DAO implementation of the kind that index selects, bound to the stored
 * database. Indexes 0 to 17 select eighteen distinct DAO classes, and all other values fall to the
 * video size DAO, for nineteen kinds in all. Because invoke constructs a new object on every call,
 * any caching or single-instance rule must be kept by the caller.
 */
package com.netease.briritec.database;

import com.netease.briritec.database.dao.AlbumDao_Impl;
import com.netease.briritec.database.dao.AudioSelectedDao_Impl;
import com.netease.briritec.database.dao.CoverDao_Impl;
import com.netease.briritec.database.dao.CustomEmbyAlbumDao_Impl;
import com.netease.briritec.database.dao.CustomizedAlbumInfoDao_Impl;
import com.netease.briritec.database.dao.EmbyLocalMediaRecordInfoDao_Impl;
import com.netease.briritec.database.dao.EmbyMediaRecordInfoDao_Impl;
import com.netease.briritec.database.dao.GeneralAlbumDao_Impl;
import com.netease.briritec.database.dao.LocalAlbumCacheDao_Impl;
import com.netease.briritec.database.dao.LocalMediaRecordInfoDao_Impl;
import com.netease.briritec.database.dao.MediaFilesDao_Impl;
import com.netease.briritec.database.dao.MediaRecordInfoDao_Impl;
import com.netease.briritec.database.dao.ResolutionSelectedDao_Impl;
import com.netease.briritec.database.dao.ScrapeHistoryDao_Impl;
import com.netease.briritec.database.dao.ScrapePoolDao_Impl;
import com.netease.briritec.database.dao.ScrapeVideosDao_Impl;
import com.netease.briritec.database.dao.SourceRevisionsDao_Impl;
import com.netease.briritec.database.dao.SubtitleSelectedDao_Impl;
import com.netease.briritec.database.dao.VideoSizeDao_Impl;

import kotlin.jvm.functions.Function0;

public final class DaoFactory implements Function0 {
    /**
     * Selects which DAO invoke builds; it is fixed at construction, so one factory always yields
     * the same kind.
     */
    public final int index;
    public final AppDatabase_Impl database;

    public DaoFactory(AppDatabase_Impl database, int index) {
        this.index = index;
        this.database = database;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Example: index 9 yields a SourceRevisionsDao_Impl, while 18, 42 or -1 match no case and
        // yield a VideoSizeDao_Impl.
        switch (this.index) {
            case 0:
                return new MediaRecordInfoDao_Impl(this.database);
            case 1:
                return new EmbyMediaRecordInfoDao_Impl(this.database);
            case 2:
                return new AlbumDao_Impl(this.database);
            case 3:
                return new GeneralAlbumDao_Impl(this.database);
            case 4:
                return new CoverDao_Impl(this.database);
            case 5:
                return new ResolutionSelectedDao_Impl(this.database);
            case 6:
                return new ScrapeVideosDao_Impl(this.database);
            case 7:
                return new ScrapePoolDao_Impl(this.database);
            case 8:
                return new ScrapeHistoryDao_Impl(this.database);
            case 9:
                return new SourceRevisionsDao_Impl(this.database);
            case 10:
                return new MediaFilesDao_Impl(this.database);
            case 11:
                return new SubtitleSelectedDao_Impl(this.database);
            case 12:
                return new AudioSelectedDao_Impl(this.database);
            case 13:
                return new LocalMediaRecordInfoDao_Impl(this.database);
            case 14:
                return new LocalAlbumCacheDao_Impl(this.database);
            case 15:
                return new CustomizedAlbumInfoDao_Impl(this.database);
            case 16:
                return new CustomEmbyAlbumDao_Impl(this.database);
            case 17:
                return new EmbyLocalMediaRecordInfoDao_Impl(this.database);
            // This branch covers every index outside 0 to 17, so an out-of-range index never
            // throws; it quietly produces this DAO instead.
            default:
                return new VideoSizeDao_Impl(this.database);
        }
    }
}
