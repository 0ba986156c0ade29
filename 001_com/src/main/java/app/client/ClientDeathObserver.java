/*
 * Handles a client process dying by telling the hub, dropping the binder death link and callback,
 * and removing the matching record from its per-key list. onLive ignores its arguments.
 */
package app.client;

import com.telvetia.media.mediamanager.ipc.intf.ClientLifecycleObserver;

import app.remote.ClientRecord;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Iterator;
import java.util.List;

public final class ClientDeathObserver implements ClientLifecycleObserver {

    /**
     * Each list is guarded by its own monitor, which onDied holds while removing, so other writers
     * must lock it too.
     */
    public final ConcurrentHashMap<String, List<ClientRecord>> clientsByKey = new ConcurrentHashMap<>();

    public final ClientHub listener;

    public ClientDeathObserver(ClientHub hub) {
        this.listener = hub;
    }

    /**
     * 客户端进程死亡回调
     *
     * @param record 已断开连接的客户端记录
     */
    @Override
    public final void onDied(ClientRecord record) {
        // The hub hears of the death before the record is unlinked and removed.
        if (listener != null) {
            listener.onDied(record);
        }

        // 1. 解除死亡监听
        record.binder.unlinkToDeath(record, 0);
        record.callback = null;

        // 2. 从客户端列表中移除
        List<ClientRecord> clients = clientsByKey.get(record.key);
        if (clients != null) {
            synchronized (clients) {
                Iterator<ClientRecord> iterator = clients.iterator();
                while (iterator.hasNext()) {
                    ClientRecord existingClient = iterator.next();
                    // 通过 id 判断是否为同一客户端
                    if (record.id == existingClient.id) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public final void onLive(String type, int group, int code) {
    }
}
