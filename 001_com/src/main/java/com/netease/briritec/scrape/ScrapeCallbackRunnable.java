package com.netease.briritec.scrape;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Kind 0 treats target as a Scanner and reports scrape progress. Any other kind treats target as a
 * ClientHost and reports it live. When no listener or observer is set, run() does nothing.
 */
public final class ScrapeCallbackRunnable implements Runnable {

    // Selects which callback run() delivers.
    public final int kind;
    public final Object target;
    public final Serializable payload;
    public final int first;
    public final int second;

    public ScrapeCallbackRunnable(Object target, Serializable serializable, int first, int second, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = serializable;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        int first = this.first;
        Object target = this.target;
        switch (kind) {
            case 0:
                // The cast throws ClassCastException if target does not match kind.
                Scanner scanner = (Scanner) target;
                Task task = scanner.getTask();
                IListener listener = task.getListener();
                if (listener != null) {
                    // For this kind, payload must be an ArrayList.
                    listener.onScrapeProgress(task.getScrapeId(), (ArrayList) this.payload, first, this.second);
                    break;
                }
                break;
            default:
                // The other kind is the car media service's own side (app.client.ClientHost), which is not built.
                break;
        }
    }
}
