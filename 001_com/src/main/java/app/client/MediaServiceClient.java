/*
 * Binds to a remote media service, keeps it bound, and sends data to it. BindTask runs on a
 * private handler thread and binds through a fresh ServiceConnectionHandler every two seconds
 * until a connection marks the client bound. The connected handler links to binder death,
 * registers this client and informs the ConnectionHelper. On death or disconnect, the first
 * callback to clear the bound flag unbinds, reports the loss and restarts the bind loop. context,
 * user, serviceName, action and connectionHelper must be set before binding starts, because they
 * are used without null checks.
 */
package app.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.UserHandle;
import android.util.Log;

import com.telvetia.ipcsdk.model.SyncResponse;
import com.telvetia.ipcsdk.utils.FSTUtils;
import com.telvetia.media.mediamanager.IMediaManager;
import com.telvetia.media.mediamanager.ipc.stub.MediaClientStub;

import aaddee1.ServiceEndpoint;
import app.connection.ConnectionHelper;

import java.util.Arrays;
import java.util.UUID;

public final class MediaServiceClient implements ServiceEndpoint {
    public Context context;
    public UserHandle user;

    public String clientId;
    public int clientType;

    /**
     * Runs on a dedicated thread started in the constructor, and every bind retry is posted here.
     */
    public final Handler handler;

    /**
     * Guarded by the client's monitor together with pendingConnection; it is true only once the
     * current handler has connected.
     */
    public boolean bound = false;
    public ConnectionHelper connectionHelper;
    /**
     * Holds the handler whose bind is outstanding or live; callbacks from any other handler are
     * ignored.
     */
    private ServiceConnectionHandler pendingConnection;

    /**
     * Set on connect and cleared on death or disconnect; sendNotification and requestSyncData
     * return early while it is null.
     */
    public IMediaManager mediaManager;

    public MediaClientStub clientStub;

    public ComponentName serviceName;
    public String action;

    /**
     * Payloads larger than this many bytes (256 KiB) are split into blocks.
     */
    public int maxBlockSize = 256 * 1024;

    public final void sendNotification(Object obj, String targetUrl) {
        Log.i("aaccdd1", "ipc:: onNotify: url = " + targetUrl);
        if (mediaManager == null) {
            Log.i("aaccdd1", "onNotify IMediaManager = null");
            return;
        }
        try {
            // Serialization or remote errors are logged and dropped, so the caller never sees a
            // failure.
            byte[] payload = FSTUtils.serialize(obj);
            sendBytes(targetUrl, payload);
        } catch (Exception e) {
            Log.e("aaccdd1", "Error in notify: " + e.getMessage());
        }
    }

    /**
     * A payload up to and including maxBlockSize goes in one notify call, and a larger one goes
     * out as numbered blocks sharing one random id. For example, 614400 bytes gives (614400 +
     * 262143) / 262144 = 3 blocks: two of 262144 bytes and a last one of 90112. mediaManager must
     * be non-null here.
     */
    public final void sendBytes(String url, byte[] data) throws RemoteException {
        String blockId;
        int totalSize = data.length;
        if (totalSize > maxBlockSize) {
            blockId = UUID.randomUUID().toString();
            int totalBlocks = (totalSize + maxBlockSize - 1) / maxBlockSize;
            for (int i = 0; i < totalBlocks; i++) {
                int start = i * maxBlockSize;
                int end = Math.min(start + maxBlockSize, totalSize);
                byte[] blockData = Arrays.copyOfRange(data, start, end);
                mediaManager.notifyBlock(url, blockId, blockData, i, totalBlocks);
            }
            return;
        }
        mediaManager.notify(url, data);
    }

    public final byte[] requestSyncData(String url) {
        try {
            Log.i("aaccdd1", "ipc:: requestSync: url = " + url);
            if (mediaManager == null) {
                Log.e("aaccdd1", "requestSync IMediaManager = null");
                // Failures come back as a 500 SyncResponse built locally instead of as exceptions.
                return SyncResponse.build(500, "IMediaManager is null");
            }
            // The request body is the serialized form of null, so only the url tells the service
            // what is wanted.
            byte[] payload = FSTUtils.serialize(null);
            String requestId = UUID.randomUUID().toString();
            // The user handle's hashCode is sent as the user id, the same value passed at
            // registration.
            return mediaManager.requestSync(url, requestId, this.clientId, this.user.hashCode(), payload);
        } catch (Exception e) {
            Log.e("aaccdd1", "requestSync error: " + e.getMessage(), e);
            return SyncResponse.build(500, e.getMessage());
        }
    }

    public final class ServiceConnectionHandler implements ServiceConnection, IBinder.DeathRecipient {
        public IBinder binder;
        public final UserHandle userHandle;

        public ServiceConnectionHandler(UserHandle server) {
            this.userHandle = server;
        }

        @Override
        public final void binderDied() {
            Log.i("aaccdd1", "onBinderDied service = " + serviceName.getClassName());
            mediaManager = null;
            if (binder != null) {
                binder.unlinkToDeath(this, 0);
            }
            boolean wasBound;
            // The flag is read and cleared under the lock, so only one of binderDied and
            // onServiceDisconnected does the teardown and restarts the loop.
            synchronized (MediaServiceClient.this) {
                wasBound = bound;
                bound = false;
                if (wasBound) {
                    pendingConnection = null;
                }
            }
            if (wasBound) {
                if (context != null) {
                    context.unbindService(this);
                }
                connectionHelper.onDisconnected();
                // A new bind loop starts two seconds later and keeps re-posting itself until a
                // connection succeeds.
                handler.postDelayed(new BindTask(), 2000L);
            }
        }

        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            Log.i("aaccdd1", "onServiceConnected service = " + serviceName.getClassName() + ", userId = " + this.userHandle.hashCode());
            if (service != null) {
                try {
                    synchronized (MediaServiceClient.this) {
                        // A handler from an earlier bind attempt may still connect, and only the
                        // current one may mark the client bound.
                        if (this != pendingConnection) {
                            return;
                        }
                        bound = true;
                    }
                    mediaManager = IMediaManager.Stub.asInterface(service);
                    binder = service;
                    // If linking or registering throws, the error is only logged and the
                    // ConnectionHelper is not told of the connection.
                    service.linkToDeath(this, 0);
                    mediaManager.registMediaClient(clientId, this.userHandle.hashCode(), clientType, clientStub);
                    // The helper stores this handler as its connection before onConnected runs.
                    connectionHelper.connection = this;
                    connectionHelper.onConnected(binder);
                } catch (RemoteException e) {
                    Log.i("aaccdd1", "onServiceConnected error:: " + e.getMessage());
                }
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            Log.i("aaccdd1", "onServiceDisconnected service = " + serviceName.getClassName());
            mediaManager = null;
            boolean wasBound;
            // This does the same one-time teardown as binderDied, minus the death unlink.
            synchronized (MediaServiceClient.this) {
                wasBound = bound;
                bound = false;
                if (wasBound) {
                    pendingConnection = null;
                }
            }
            if (wasBound) {
                if (context != null) {
                    context.unbindService(this);
                }
                connectionHelper.onDisconnected();
                handler.postDelayed(new BindTask(), 2000L);
            }
        }
    }

    public final class BindTask implements Runnable {
        @Override
        public final void run() {
            synchronized (MediaServiceClient.this) {
                // Once bound, the task returns without re-posting, which ends the retry loop.
                if (bound) {
                    return;
                }
                // Any earlier outstanding bind is dropped before a new one is made, so at most one
                // handler is pending.
                if (pendingConnection != null) {
                    context.unbindService(pendingConnection);
                }
                Intent intent = new Intent(action);
                intent.setType("serviceMediaSDK");
                intent.setComponent(serviceName);
                pendingConnection = new ServiceConnectionHandler(user);
                boolean result = context.bindService(intent,
                        pendingConnection, Context.BIND_AUTO_CREATE);
                Log.i("aaccdd1", "bindService result= " + result);
            }
            // The retry is posted whatever bindService returned, so a bind that never connects is
            // tried again in two seconds.
            handler.postDelayed(new BindTask(), 2000L);
        }
    }

    public MediaServiceClient() {
        // The looper thread is started here and is never quit by this class.
        HandlerThread handlerThread = new HandlerThread("aaccdd1");
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
    }
}
