/*
 * Describes one remote service endpoint: the component and action used to reach it, and the host
 * string that names the client side. It also holds the connection state for that endpoint: the
 * binder, the ServiceConnection, the bound flag and a ping error counter. Callers fill in that
 * state through setters as the connection proceeds, and the class only stores it. It implements
 * IBinder.DeathRecipient, so an instance can be registered on a binder to receive death notices.
 */
package com.telvetia.ipcsdk.model;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.UserHandle;

import aaddee1.ServiceListener;

public class RemoteConfig implements IBinder.DeathRecipient {

    private ComponentName componentName;

    //服务端识别
    private String action;
    //客户端识别
    private String remoteHost;

    private IBinder binder;

    //异常次数
    private int pingErrorCount;

    private UserHandle userHandle = null;
    private boolean isServiceBound = false;
    private ServiceListener mBinderDiedLisenter;
    private ServiceConnection serviceConnection;

    /**
     * Starts with no binder, not bound, no user handle and a ping error count of zero.
     */
    public RemoteConfig(String remoteHost, ComponentName componentName, String action) {
        this.remoteHost = remoteHost;
        this.componentName = componentName;
        this.action = action;
        pingErrorCount = 0;
    }

    /**
     * Works like the three-argument form but also keeps a UserHandle; the ping error count stays
     * at its default of zero.
     */
    public RemoteConfig(String remoteHost, ComponentName componentName, String action, UserHandle userHandle){
        this.remoteHost = remoteHost;
        this.componentName = componentName;
        this.action = action;
        this.userHandle = userHandle;
    }

    public ComponentName getComponentName() {
        return componentName;
    }
    public String getAction() {
        return action;
    }
    public String getRemoteHost() {
        return remoteHost;
    }
    public IBinder getBinder() {
        return binder;
    }
    public void setBinder(IBinder binder) {
        this.binder = binder;
    }
    public int getPingErrorCount() {
        return pingErrorCount;
    }
    /**
     * The value is stored as given; this class applies no limit or reset of its own.
     */
    public void setPingErrorCount(int pingErrorCount) {
        this.pingErrorCount = pingErrorCount;
    }
    public boolean isServiceBound() {
        return isServiceBound;
    }
    public void setServiceBound(boolean serviceBound) {
        isServiceBound = serviceBound;
    }
    public UserHandle getUserHandle() {
        return userHandle;
    }

    /**
     * Returns 0 when no handle was given and the handle's hash code otherwise, so every
     * configuration without a user shares id 0.
     */
    public int getUserId(){
        return userHandle == null ? 0 : userHandle.hashCode();
    }

    public void setServiceConnection(ServiceConnection serviceConnection) {
        this.serviceConnection = serviceConnection;
    }
    public ServiceConnection getServiceConnection() {
        return serviceConnection;
    }

    @Override
    public String toString() {
        return "RemoteConfig{" +
                "componentName=" + componentName +
                ", action='" + action + '\'' +
                ", remoteHost='" + remoteHost + '\'' +
                ", binder=" + binder +
                ", pingErrorCount=" + pingErrorCount +
                ", userHandle=" + userHandle +
                ", isServiceBound=" + isServiceBound +
                ", mBinderDiedLisenter=" + mBinderDiedLisenter +
                ", serviceConnection=" + serviceConnection +
                '}';
    }

    @Override
    public void binderDied() {
    }

    public void registerBinderDiedLisenter(ServiceListener mBinderDiedLisenter) {
    }

}
