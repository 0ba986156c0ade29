/*
 * Builds the top-level listing for a 189 disk source or reports that access needs permission,
 * depending on which constructor made the instance. The listing branch always adds the personal
 * root folder. When a family id is known, it waits for a family lookup whose consumer is given the
 * same list. It then posts the list to TaskExecutor for progressive delivery. The other branch
 * sends error 401 with a formatted message naming the user.
 */
package com.netease.briritec.source;

import com.netease.briritec.R;
import com.netease.briritec.base.TaskExecutor;
import com.netease.briritec.core.APPBuildConfig;
import com.netease.briritec.utils.AppUtils;
import com.netease.libclouddisk.ProgressiveConsumer;
import com.ps.framework.utils.ContextUtilsKt;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public final class M189RootListRunnable implements Runnable {

    // 0: lists the root folders, 1: reports the missing permission
    public final int taskType;
    public final M189DiskSource diskSource;
    public final ProgressiveConsumer consumer;

    /**
     * Parameter order picks the task: the source first makes a listing task (0).
     */
    public M189RootListRunnable(M189DiskSource diskSource, ProgressiveConsumer progressiveConsumer) {
        this.taskType = 0;
        this.diskSource = diskSource;
        this.consumer = progressiveConsumer;
    }

    /**
     * The consumer first makes a permission-error task (1).
     */
    public M189RootListRunnable(ProgressiveConsumer progressiveConsumer, M189DiskSource diskSource) {
        this.taskType = 1;
        this.consumer = progressiveConsumer;
        this.diskSource = diskSource;
    }

    @Override
    public final void run() {
        int taskType = this.taskType;
        M189DiskSource diskSource = this.diskSource;
        ProgressiveConsumer progressiveConsumer = this.consumer;
        switch (taskType) {
            case 0:
                ArrayList rootFiles = new ArrayList();
                String type = diskSource.getType();
                String userId = diskSource.getUserId();
                rootFiles.add(M189MediaFile.rootFolder(userId, type, "-11", "个人文件", "/个人文件", 1));
                String familyId = diskSource.getFamilyId();
                // The family lookup runs only for a non-null, non-empty family id; otherwise the
                // list holds just the personal folder.
                if (familyId != null && familyId.length() != 0) {
                    // Blocks until the family lookup has answered
                    CountDownLatch countDownLatch = new CountDownLatch(1);
                    diskSource.queryFamilyId(new M189DiskSourceFakeRootDrivesConsumer(rootFiles, diskSource, countDownLatch));
                    // The list is posted only after awaitLatch returns, so any entries the lookup
                    // consumer adds to rootFiles are included.
                    AppUtils.INSTANCE.awaitLatch(countDownLatch, null);
                }
                // The list goes to ProgressiveQueryRunnable with 10 as its last argument and is
                // run by TaskExecutor rather than on this thread.
                ProgressiveQueryRunnable progressiveQueryRunnable = new ProgressiveQueryRunnable(progressiveConsumer, rootFiles, 10);
                TaskExecutor.INSTANCE.post(progressiveQueryRunnable);
                return;
            default:
                // The format resource differs between Android TV builds and other builds.
                int messageRes = APPBuildConfig.INSTANCE.isAndroidTv() ? 2131887260 : 2131886862;
                String permissionText = ContextUtilsKt.getString(R.string.m_189_permission_needed);
                String username = diskSource.getUsername();
                // Falls back to the user id when no username is set.
                String displayName = username == null ? diskSource.getUserId() : username;
                progressiveConsumer.onError(401, ContextUtilsKt.getFormattedString(messageRes, permissionText, displayName));
                return;
        }
    }
}
