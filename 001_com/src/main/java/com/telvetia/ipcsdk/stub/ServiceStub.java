/*
 * Service-side binder endpoint, kept as one process-wide instance, that records each client's
 * callback binder so the service can reach that client later. Clients are grouped first by host
 * string and then by user id.
 */
package com.telvetia.ipcsdk.stub;

import aaddee1.RouteListener;

import android.util.Log;

import com.telvetia.ipcsdk.IClient;
import com.telvetia.ipcsdk.IService;

import java.util.concurrent.ConcurrentHashMap;

public class ServiceStub extends IService.Stub {
    private final String TAG = getClass().getSimpleName();

    private static volatile ServiceStub stub;


    private RouteListener mServiceObserver;


    private ServiceStub() {
    }

    public static ServiceStub get() {
        if (stub == null) {
            synchronized (ServiceStub.class) {
                if (stub == null) {
                    stub = new ServiceStub();
                }
            }
        }
        return stub;
    }


    public void observer(RouteListener listener) {
        Log.i(TAG, "observer ");
    }

    /**
     * 所有客户端应用列表
     */
    private final ConcurrentHashMap<String, ConcurrentHashMap<Integer, IClient>> clientMapping = new ConcurrentHashMap<>();

    /**
     * Returns the live map itself, so changes made through it affect the registry.
     */
    public ConcurrentHashMap<String, ConcurrentHashMap<Integer, IClient>> getIClients() {
        return clientMapping;
    }

    /**
     * Returns null for a host that has never registered.
     */
    public ConcurrentHashMap<Integer, IClient> getIClient(String clientHost) {
        return clientMapping.get(clientHost);
    }

    @Override
    public void registClient(String clientHost, IClient iClient, int userId) {
        // computeIfAbsent creates each host's map at most once, even with concurrent callers. A
        // second registration with the same host and user id replaces the earlier IClient.
        ConcurrentHashMap<Integer, IClient> iClientConcurrentHashMap =
                clientMapping.computeIfAbsent(clientHost, host -> new ConcurrentHashMap<>());
        iClientConcurrentHashMap.put(userId, iClient);
        clientMapping.put(clientHost, iClientConcurrentHashMap);
    }

    @Override
    public void request(String clientHost, String url, String token, byte[] param, int userId) {

    }

    @Override
    public byte[] requestSync(String clientHost, String url, String token, byte[] param, int userId) {
        return null;
    }
}
