/*
 * Delivers an Uploader's results to the listener of its Task as a Runnable, so the callback can be
 * posted to run later. Kind 0 reports scraped videos through onVideosScraped, and any other kind
 * reports deleted paths through onDeletePathsUpdated. Both pass the task's scrape id, items, first
 * and second unchanged. When the task has no listener, run() does nothing.
 */
package com.netease.briritec.scrape;

import java.util.List;

public final class UploadCallbackRunnable implements Runnable {

    // Selects which listener callback run() delivers.
    public final int kind;
    public final Uploader uploader;
    public final List items;
    public final int first;
    public final int second;

    public UploadCallbackRunnable(Uploader uploader, List list, int first, int second, int kind) {
        this.kind = kind;
        this.uploader = uploader;
        this.items = list;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                Task task = this.uploader.getTask();
                IListener listener = task.getListener();
                if (listener != null) {
                    listener.onVideosScraped(task.getScrapeId(), this.items, this.first, this.second);
                    break;
                }
                break;
            // Every kind other than 0 lands here, so a new kind needs its own case placed before
            // this one.
            default:
                Task task2 = this.uploader.getTask();
                IListener listener2 = task2.getListener();
                if (listener2 != null) {
                    listener2.onDeletePathsUpdated(task2.getScrapeId(), this.items, this.first, this.second);
                    break;
                }
                break;
        }
    }
}
