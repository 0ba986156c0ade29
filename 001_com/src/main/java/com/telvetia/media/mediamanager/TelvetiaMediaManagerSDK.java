/*
 * Service-side entry point wrapping one MediaManagerCore. init stores the client host and attaches
 * the core to a MediaManagerStub as its observer. getApi returns dynamic proxies whose calls go
 * through an ApiInvocationHandler bound to that core. The query methods read the core's registry
 * and live-state map, and unRegisterNotify prunes the global NotifyTargetRegistry.
 */
package com.telvetia.media.mediamanager;

import client.ApiInvocationHandler;
import client.ClientRegistry;
import client.MediaManagerCore;

import registry.NotifyTargetRegistry;

import com.mivano.databox.opensdk.b_2;
import com.telvetia.ipcsdk.model.TargetInfo;
import com.telvetia.media.mediamanager.ipc.intf.ClientLifecycleObserver;
import com.telvetia.media.mediamanager.ipc.stub.MediaManagerStub;

import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TelvetiaMediaManagerSDK {

    /**
     * Guarded by the same class lock as the client's build(), so creating either singleton waits
     * for the other.
     */
    private static volatile TelvetiaMediaManagerSDK managerSDK;
    private final MediaManagerCore instance;

    public TelvetiaMediaManagerSDK() {
        instance = new MediaManagerCore();
    }

    /**
     * Lazily created singleton. The lock is TelvetiaMediaClientSDK.class, which is the same lock the
     * client's build() uses.
     */
    public static TelvetiaMediaManagerSDK get() {
        if (managerSDK == null) {
            synchronized (TelvetiaMediaClientSDK.class) {
                if (managerSDK == null) {
                    managerSDK = new TelvetiaMediaManagerSDK();
                }
            }
        }
        return managerSDK;
    }


    /**
     * Returns 1 when the core's liveStates map has an entry for the source type, and 0 otherwise,
     * including for unknown types.
     */
    public int getSourceGroup(String sourceType) {
        if (instance.liveStates.get(sourceType) == null) {
            return 0;
        }
        return 1;
    }

    /**
     * The keys are copied into a new list, so changing the result does not touch the registry.
     */
    public List<String> getSourceTypeList() {
        ClientRegistry registry = instance.registry;
        return new ArrayList<>(registry.clientMap.keySet());
    }


    public TelvetiaMediaManagerSDK init(String clientHost, MediaManagerStub tService) {
        instance.clientHost = clientHost;
        RxJavaPlugins.a = new b_2(16, instance);
        tService.observer(instance);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T getApi(Class<T> apiInterface) {
        // Proxy.newProxyInstance accepts only interfaces, so classes are rejected up front; each
        // call builds a new proxy with its own handler over the shared core.
        if (!apiInterface.isInterface()) {
            throw new IllegalArgumentException("API must be interfaces.");
        }
        return (T) Proxy.newProxyInstance(apiInterface.getClassLoader(), new Class[]{apiInterface},
                new ApiInvocationHandler(instance));
    }

    /**
     * Holds a single observer; registering again replaces the previous one.
     */
    public TelvetiaMediaManagerSDK registerClientLifecycle(ClientLifecycleObserver observer) {
        instance.lifecycleObserver = observer;
        return this;
    }

    public void unRegisterNotify(List<Observable> targets) {
        if (targets != null) {
            for (Map.Entry<String, CopyOnWriteArrayList<TargetInfo>> entry
                    : NotifyTargetRegistry.getInstance().targetMap.entrySet()) {
                CopyOnWriteArrayList<TargetInfo> value = entry.getValue();
                // CopyOnWriteArrayList iterators walk a snapshot, so removing a target inside the
                // loop does not disturb the iteration; a target is removed when its observable
                // equals any given one, and a null list does nothing.
                for (TargetInfo info : value) {
                    for (Observable observable : targets) {
                        if (info != null && info.getObservable().equals(observable)) {
                            value.remove(info);
                        }
                    }
                }
            }
        }
    }
}
