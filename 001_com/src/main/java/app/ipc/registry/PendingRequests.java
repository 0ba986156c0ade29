/*
 * Tracks requests that await a reply, keyed by string, and fails those that wait too long. The
 * constructor starts a timer that sweeps the targets map every second. Each entry at least 15
 * whole seconds old whose emitter is still live gets EmptyDataException and is removed.
 */
package app.ipc.registry;

import app.cache.AsyncExecutor;
import app.error.EmptyDataException;

import com.telvetia.ipcsdk.model.TargetInfo;

import io.reactivex.ObservableEmitter;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PendingRequests {
    public static volatile PendingRequests instance;

    /**
     * The timer thread iterates and removes entries while other threads add them, hence the
     * concurrent map.
     */
    public final ConcurrentHashMap<String, TargetInfo> targets = new ConcurrentHashMap<>();

    public final ConcurrentHashMap<String, CopyOnWriteArrayList<TargetInfo>> targetLists = new ConcurrentHashMap<>();

    public static PendingRequests getInstance() {
        if (instance == null) {
            synchronized (PendingRequests.class) {
                if (instance == null) {
                    instance = new PendingRequests();
                }
            }
        }
        return instance;
    }

    public PendingRequests() {
        // new Timer() runs its task on its own non-daemon background thread.
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public final void run() {
                Exception emptyDataException;
                long currentTime = System.currentTimeMillis();
                if (targets.size() > 0) {
                    Iterator<Map.Entry<String, TargetInfo>> iterator = targets.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, TargetInfo> entry = iterator.next();
                        TargetInfo targetInfo = entry.getValue();
                        long creatTime = targetInfo.getCreatTime();
                        // A creation stamp in the future ends this sweep early, and the remaining
                        // entries wait for the next tick.
                        if (creatTime > currentTime) {
                            break;
                        }
                        // Age counts whole seconds after truncating each stamp: created at 10999
                        // ms and checked at 25000 ms gives 25 - 10 = 15, so the entry expires
                        // after only 14.001 real seconds.
                        int duration = (int) (currentTime / 1000 - creatTime / 1000);
                        if (duration >= 15) {
                            ObservableEmitter emitter = targetInfo.getEmitter();
                            targetInfo.getReturnType();
                            // Entries whose emitter is null or already disposed stay in the map,
                            // because only live ones are signalled and removed.
                            if (emitter != null && !emitter.isDisposed()) {
                                try {
                                    // Both the cached and the plain path end by passing
                                    // EmptyDataException to the emitter if it is still live.
                                    if (targetInfo.isNeedCache()) {
                                        if (AsyncExecutor.instance == null) {
                                            synchronized (AsyncExecutor.class) {
                                                if (AsyncExecutor.instance == null) {
                                                    AsyncExecutor.instance = new AsyncExecutor();
                                                }
                                            }
                                        }
                                        AsyncExecutor asyncExecutor = AsyncExecutor.instance;
                                        targetInfo.getCacheKey();
                                        asyncExecutor.getClass();
                                        try {
                                            throw null;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            if (!emitter.isDisposed()) {
                                                emptyDataException = new EmptyDataException();
                                                emitter.onError(emptyDataException);
                                            }
                                        }
                                    } else if (!emitter.isDisposed()) {
                                        emptyDataException = new EmptyDataException();
                                        emitter.onError(emptyDataException);
                                    }
                                    // Removal follows the signal, so if onError throws, the entry
                                    // stays and is tried again on the next tick.
                                    iterator.remove();
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        };
        // The first sweep runs after 15 ms, then one runs every 1000 ms.
        timer.schedule(task, 15L, 1000L);
    }
}
