/*
 * Removes a source from the app in two steps run as separate tasks. The (Source, Consumer)
 * constructor sets mode 0. That mode takes the source out of the shared SourceManager set, deletes
 * its scrape, revision and Emby records from the database, and drops it from MediaFileManager and
 * the offline cache. It then posts a second task through TaskExecutor. That task, built with the
 * (Consumer, Source) constructor, has mode 1 and only calls callback.onSuccess with the removed
 * source.
 */
package com.netease.briritec.source;

import com.netease.libclouddisk.Consumer;
import com.netease.briritec.MediaFileManager;
import com.netease.briritec.base.TaskExecutor;
import com.netease.briritec.database.AppDatabase;
import com.netease.briritec.download.OfflineCacheManager;
import com.netease.briritec.event.SourceUpdateEvent;

import java.util.HashSet;

public final class RemoveSourceTask implements Runnable {
    public final int mode;
    public final Consumer callback;
    public final Source source;

    public RemoveSourceTask(Consumer callback, Source source) {
        this.mode = 1;
        this.callback = callback;
        this.source = source;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0: {
                Source source = this.source;
                Consumer callback = this.callback;
                HashSet<Source> sources = SourceManager.sources;
                // The sources set is shared, so removal holds its lock; the database and cache
                // steps after it run outside the lock.
                synchronized (sources) {
                    sources.remove(source);
                }
                AppDatabase.Companion.getClass();
                AppDatabase.Companion.getInstance().getScrapeVideosDao().deleteBySource(source.type(), source.getPath2());
                AppDatabase.Companion.getInstance().getSourceRevisionsDao().deleteByKey(source.getKey());
                AppDatabase.Companion.getInstance().getEmbyMediaRecordInfoDao().deleteByKey(source.getKey());
                MediaFileManager.INSTANCE.getClass();
                MediaFileManager.forgetSource(source);
                OfflineCacheManager.INSTANCE.onSourceUpdateEvent(new SourceUpdateEvent(null));
                TaskExecutor taskExecutor = TaskExecutor.INSTANCE;
                // Argument order chooses the constructor: callback first gives mode 1, the
                // notification step.
                RemoveSourceTask notifyTask = new RemoveSourceTask(callback, source);
                taskExecutor.getClass();
                TaskExecutor.INSTANCE.post(notifyTask);
                return;
            }
            default: {
                Consumer callback = this.callback;
                Source source = this.source;
                callback.onSuccess(source);
                return;
            }
        }
    }

    public RemoveSourceTask(Source source, Consumer callback) {
        this.mode = 0;
        this.source = source;
        this.callback = callback;
    }
}
