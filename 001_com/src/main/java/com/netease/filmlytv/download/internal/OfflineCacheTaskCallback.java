/*
 * Writes one download task's progress numbers back into the task, and for two of its three fields
 * into the database as well; invoke picks the update by classId. Each update first locks the
 * shared OfflineCacheModule, so setting the field and the write that follows (a DAO update, or the
 * matching SofarRecord) happen as one step for any code that locks the same module.
 */
package com.netease.filmlytv.download.internal;

import com.netease.briritec.download.OfflineCacheTask;
import com.netease.briritec.download.internal.OfflineCacheModule;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Receives a Long progress value for one task: classId 0 stores it as syncSofar, 1 as sofar, and any
 * other value as total. A null argument fails when unboxed.
 */
public final class OfflineCacheTaskCallback implements Function1 {
    // selects which variant invoke runs
    public final int classId;
    public final OfflineCacheTask task;
    public final OfflineCacheModule offlineCacheModule;

    public OfflineCacheTaskCallback(OfflineCacheModule offlineCacheModule, OfflineCacheTask offlineCacheTask, int classId) {
        this.classId = classId;
        this.offlineCacheModule = offlineCacheModule;
        this.task = offlineCacheTask;
    }

    /**
     * Stores the value as syncSofar, then writes the whole task row through the module's DAO, all
     * before the lock is released.
     */
    private final Object updateTaskOffset(Object obj) {
        OfflineCacheModule offlineCacheModule = this.offlineCacheModule;
        OfflineCacheTask offlineCacheTask = this.task;
        long longValue = ((Long) obj).longValue();
        synchronized (offlineCacheModule) {
            offlineCacheTask.setSyncSofar(longValue);
            offlineCacheModule.getDao().update(offlineCacheTask);
        }
        return Unit.INSTANCE;
    }

    /**
     * Unlike the other two updates, this one never calls the DAO: the new sofar value lives only
     * on the task object and in the SofarRecord for the task's file.
     */
    private final Object updateTaskSofar(Object obj) {
        OfflineCacheModule offlineCacheModule = this.offlineCacheModule;
        OfflineCacheTask offlineCacheTask = this.task;
        long longValue = ((Long) obj).longValue();
        synchronized (offlineCacheModule) {
            offlineCacheTask.setSofar(longValue);
            // The record map is keyed by the file's path string. A task with no entry is skipped
            // here, but its own sofar has already changed.
            OfflineCacheModule.SofarRecord sofarRecord = offlineCacheModule.getSofarRecords().get(offlineCacheTask.getFile().getPath());
            if (sofarRecord != null) {
                sofarRecord.setCurrentSofar(longValue);
            }
        }
        return Unit.INSTANCE;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.classId) {
            case 0:
                return updateTaskOffset(obj);
            case 1:
                return updateTaskSofar(obj);
            default:
                OfflineCacheModule offlineCacheModule = this.offlineCacheModule;
                OfflineCacheTask offlineCacheTask = this.task;
                // Same order as updateTaskOffset: total is set and the DAO update runs while the
                // module lock is held.
                long longValue = ((Long) obj).longValue();
                synchronized (offlineCacheModule) {
                    offlineCacheTask.setTotal(longValue);
                    offlineCacheModule.getDao().update(offlineCacheTask);
                }
                return Unit.INSTANCE;
        }
    }
}
