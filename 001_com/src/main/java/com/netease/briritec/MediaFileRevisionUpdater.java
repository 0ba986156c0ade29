/*
 * Writes a list of MediaFile objects into the app database for one source, then stamps that source
 * with a new revision time. Each file becomes a MediaFileRecord holding the source key, file id,
 * file path and the file serialized to JSON. All records are inserted in a single dao.insert call.
 * Afterwards the current wall-clock time in milliseconds is logged and stored as the source's
 * revision through the source revisions DAO. Kind 0, set by the (Source, ArrayList) constructor,
 * first calls MediaFileManager.removeNestedMediaFiles. Kind 1, set by the (ArrayList, Source)
 * constructor, skips that step; the two constructors differ only in argument order.
 */
package com.netease.briritec;

import com.netease.briritec.database.AppDatabase;
import com.netease.briritec.database.dao.MediaFileRecord;
import com.netease.briritec.database.dao.MediaFilesDao;
import com.netease.briritec.log.Ln;
import com.netease.briritec.source.MediaFile;
import com.netease.briritec.source.Source;
import com.netease.briritec.utils.JsonHelper;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public final class MediaFileRevisionUpdater implements Runnable {
    // 0: add files, 1: only import files.
    public final int kind;
    public final Source source;
    public final ArrayList files;

    /**
     * Source-first argument order selects kind 0, the path with the removal step.
     */
    public MediaFileRevisionUpdater(Source source, ArrayList files) {
        this.kind = 0;
        this.source = source;
        this.files = files;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Source source = this.source;
        ArrayList files = this.files;
        switch (kind) {
            case 0: {
                // The removal call comes before the new records are written, so it runs against
                // the database as it was before this import.
                MediaFileManager.INSTANCE.removeNestedMediaFiles(source);
                MediaFilesDao dao = AppDatabase.Companion.getInstance().getMediaFilesDao();
                // collectionSizeOrDefault returns the collection's size (the default of 10 applies
                // only to non-collections), so 25 files presize the record list to 25.
                int size = CollectionsKt.collectionSizeOrDefault(files, 10);
                ArrayList records = new ArrayList<>(size);
                // Unchecked cast: an element that is not a MediaFile throws ClassCastException
                // mid-loop, before anything is inserted.
                for (MediaFile file : (ArrayList<MediaFile>) files) {
                    String mediaKey = source.getKey();
                    String fileId = file.fileId();
                    String filePath = file.filePath();
                    String json = JsonHelper.INSTANCE.toJson(file);
                    records.add(new MediaFileRecord(mediaKey, fileId, filePath, json));
                }
                // One batch insert. An empty file list still reaches insert with an empty list and
                // still gets a new revision.
                dao.insert(records);
                // The revision is read only after dao.insert returns, so the stamp is taken after
                // the write call.
                long revision = System.currentTimeMillis();
                String message = "updateMediaFileRevision to " + revision + ": " + source;
                Ln.logError("MediaFileManager", message);
                // The revision is stored under the same source key that every inserted record
                // carries.
                AppDatabase.Companion.getInstance().getSourceRevisionsDao().updateRevision(revision, source.getKey());
                return;
            }
            // Reached for kind 1, and for any other value, though only the constructors set kind.
            default: {
                MediaFilesDao dao = AppDatabase.Companion.getInstance().getMediaFilesDao();
                int size = CollectionsKt.collectionSizeOrDefault(files, 10);
                ArrayList records = new ArrayList<>(size);
                for (MediaFile file : (ArrayList<MediaFile>) files) {
                    String mediaKey = source.getKey();
                    String fileId = file.fileId();
                    String filePath = file.filePath();
                    String json = JsonHelper.INSTANCE.toJson(file);
                    records.add(new MediaFileRecord(mediaKey, fileId, filePath, json));
                }
                dao.insert(records);
                long revision = System.currentTimeMillis();
                // The "onlyImport" prefix is the only thing that tells the two paths apart in the
                // log.
                String message = "onlyImport updateMediaFileRevision to " + revision + ": " + source;
                Ln.logError("MediaFileManager", message);
                AppDatabase.Companion.getInstance().getSourceRevisionsDao().updateRevision(revision, source.getKey());
                return;
            }
        }
    }

    /**
     * File-list-first argument order selects kind 1, the import without the removal step.
     */
    public MediaFileRevisionUpdater(ArrayList files, Source source) {
        this.kind = 1;
        this.files = files;
        this.source = source;
    }
}
