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

/**
 * Lazily builds one DAO for the database, chosen by index. The index-to-DAO mapping is fixed by
 * this switch, so renumbering a case changes which DAO every caller using that index gets.
 */
public final class DaoFactory implements Function0 {
    public final int index;
    public final AppDatabase_Impl database;

    /**
     * The index is stored unchecked. Nothing here validates its range.
     */
    public DaoFactory(AppDatabase_Impl database, int index) {
        this.index = index;
        this.database = database;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Indexes 0 to 17 each map to exactly one DAO type listed below. Any other value,
        // including negatives and anything above 17, falls through to the default branch.
        switch (this.index) {
            // Index 0 builds the media record info DAO. Every other case follows the same pattern
            // with its own DAO class.
            case 0:
                AppDatabase_Impl appDatabase_Impl = this.database;
                int i = AppDatabase_Impl.DEFAULT_INT;
                return new MediaRecordInfoDao_Impl(appDatabase_Impl);
            case 1:
                AppDatabase_Impl appDatabase_Impl2 = this.database;
                int i2 = AppDatabase_Impl.DEFAULT_INT;
                return new EmbyMediaRecordInfoDao_Impl(appDatabase_Impl2);
            case 2:
                AppDatabase_Impl appDatabase_Impl3 = this.database;
                int i3 = AppDatabase_Impl.DEFAULT_INT;
                return new AlbumDao_Impl(appDatabase_Impl3);
            case 3:
                AppDatabase_Impl appDatabase_Impl4 = this.database;
                int i4 = AppDatabase_Impl.DEFAULT_INT;
                return new GeneralAlbumDao_Impl(appDatabase_Impl4);
            case 4:
                AppDatabase_Impl appDatabase_Impl5 = this.database;
                int i5 = AppDatabase_Impl.DEFAULT_INT;
                return new CoverDao_Impl(appDatabase_Impl5);
            case 5:
                AppDatabase_Impl appDatabase_Impl6 = this.database;
                int i6 = AppDatabase_Impl.DEFAULT_INT;
                return new ResolutionSelectedDao_Impl(appDatabase_Impl6);
            case 6:
                AppDatabase_Impl appDatabase_Impl7 = this.database;
                int i7 = AppDatabase_Impl.DEFAULT_INT;
                return new ScrapeVideosDao_Impl(appDatabase_Impl7);
            case 7:
                AppDatabase_Impl appDatabase_Impl8 = this.database;
                int i8 = AppDatabase_Impl.DEFAULT_INT;
                return new ScrapePoolDao_Impl(appDatabase_Impl8);
            case 8:
                AppDatabase_Impl appDatabase_Impl9 = this.database;
                int i9 = AppDatabase_Impl.DEFAULT_INT;
                return new ScrapeHistoryDao_Impl(appDatabase_Impl9);
            case 9:
                AppDatabase_Impl appDatabase_Impl10 = this.database;
                int i10 = AppDatabase_Impl.DEFAULT_INT;
                return new SourceRevisionsDao_Impl(appDatabase_Impl10);
            case 10:
                AppDatabase_Impl appDatabase_Impl11 = this.database;
                int i11 = AppDatabase_Impl.DEFAULT_INT;
                return new MediaFilesDao_Impl(appDatabase_Impl11);
            case 11:
                AppDatabase_Impl appDatabase_Impl12 = this.database;
                int i12 = AppDatabase_Impl.DEFAULT_INT;
                return new SubtitleSelectedDao_Impl(appDatabase_Impl12);
            case 12:
                AppDatabase_Impl appDatabase_Impl13 = this.database;
                int i13 = AppDatabase_Impl.DEFAULT_INT;
                return new AudioSelectedDao_Impl(appDatabase_Impl13);
            case 13:
                AppDatabase_Impl appDatabase_Impl14 = this.database;
                int i14 = AppDatabase_Impl.DEFAULT_INT;
                return new LocalMediaRecordInfoDao_Impl(appDatabase_Impl14);
            case 14:
                AppDatabase_Impl appDatabase_Impl15 = this.database;
                int i15 = AppDatabase_Impl.DEFAULT_INT;
                return new LocalAlbumCacheDao_Impl(appDatabase_Impl15);
            case 15:
                AppDatabase_Impl appDatabase_Impl16 = this.database;
                int i16 = AppDatabase_Impl.DEFAULT_INT;
                return new CustomizedAlbumInfoDao_Impl(appDatabase_Impl16);
            case 16:
                AppDatabase_Impl appDatabase_Impl17 = this.database;
                int i17 = AppDatabase_Impl.DEFAULT_INT;
                return new CustomEmbyAlbumDao_Impl(appDatabase_Impl17);
            case 17:
                AppDatabase_Impl appDatabase_Impl18 = this.database;
                int i18 = AppDatabase_Impl.DEFAULT_INT;
                return new EmbyLocalMediaRecordInfoDao_Impl(appDatabase_Impl18);
            // The default branch covers 18 and every out-of-range index, so a wrong index silently
            // yields the video size DAO rather than an error. A new DAO must get an explicit case
            // before this default.
            default:
                AppDatabase_Impl appDatabase_Impl19 = this.database;
                int i19 = AppDatabase_Impl.DEFAULT_INT;
                return new VideoSizeDao_Impl(appDatabase_Impl19);
        }
    }
}
