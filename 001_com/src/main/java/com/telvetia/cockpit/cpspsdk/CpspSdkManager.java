/*
 * Binds to a cockpit service through an explicit component and keeps the resulting ICpspSdk
 * interface in one shared manager. Callers take the singleton from getInstance and call init with
 * a Context. The binding arrives later in the connection's onServiceConnected, which stores the
 * interface, links a death watcher, queries isMultiScreenVersion and registers the callback field.
 * Until then binder is null, and getTaskDisplayArea answers -1 without a remote call.
 */
package com.telvetia.cockpit.cpspsdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.telvetia.cockpit.midservice.ICpspSdk;
import com.telvetia.cockpit.midservice.ICpspSdkCallBack;

import io.sentry.android.core.SentryLogcatAdapter;

public class CpspSdkManager {
    /**
     * Assigned once, under the class lock in getInstance; volatile so that a thread reading it
     * outside the lock sees a fully constructed manager.
     */
    public static volatile CpspSdkManager instance;
    /**
     * Set only in onServiceConnected from asInterface, so it stays null before the first
     * connection and whenever that connection hands over a null binder.
     */
    public ICpspSdk binder;
    public final ServiceConnection serviceConnection = new CpspServiceConnection();

    public static class CpspSdkCallBack extends ICpspSdkCallBack.Stub {
        @Override
        public void onStatusChanged(boolean isOnline) {
        }

        @Override
        public void onUpdated() {
        }
    }

    /**
     * One object acts as both the bind callback and the death recipient, so binderDied can unlink
     * itself from the IBinder it stored on connect.
     */
    public class CpspServiceConnection implements ServiceConnection, IBinder.DeathRecipient {

        /**
         * Raw IBinder of the current connection; it shadows the manager's ICpspSdk binder field,
         * so an unqualified binder inside this class refers to this one.
         */
        public IBinder binder;

        @Override
        public final void binderDied() {
            SentryLogcatAdapter.e("CpspSdkManager", "binderDied at time " + System.currentTimeMillis());

            try {
                // unlinkToDeath declares no RemoteException; this keeps the handler below legal
                if (false) {
                    throw (RemoteException) null;
                }
                IBinder iBinder = binder;
                if (iBinder != null) {
                    // Flags 0 matches the flags passed to linkToDeath in onServiceConnected.
                    iBinder.unlinkToDeath(this, 0);
                }
            } catch (RemoteException e) {
                SentryLogcatAdapter.e(
                        "CpspSdkManager",
                        "binderDied " + e.getMessage()
                );
            }
        }

        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Gives null only for a null binder; otherwise a local stub in the same process or a
            // Proxy around the remote binder.
            ICpspSdk localBinder = ICpspSdk.Stub.asInterface(iBinder);
            CpspSdkManager.this.binder = localBinder;
            if (localBinder == null) {
                Log.d("CpspSdkManager", "mBinder == null,connection failed");
                return;
            }
            try {
                // Death is linked before any remote call, so if the service is already gone
                // linkToDeath throws and the catch below skips every later step, registration
                // included.
                binder = iBinder;
                iBinder.linkToDeath(this, 0);
                Log.d("CpspSdkManager", "onServiceConnected: registerCpspSdkCallBack");
                if (CpspSdkManager.this.binder != null) {
                    try {
                        // The returned int is discarded, and a failure here is only logged; it
                        // does not stop the registration below.
                        CpspSdkManager.this.binder.isMultiScreenVersion();
                    } catch (RemoteException e) {
                        SentryLogcatAdapter.e(
                                "CpspSdkManager",
                                "isMultiScreenVersion " + e.getMessage()
                        );
                    }
                } else {
                    SentryLogcatAdapter.e("CpspSdkManager", "isMultiScreenVersion mBinder is null");
                }
                // Sends whatever the callback field holds at connect time; a value assigned after
                // this call is not registered by this class.
                CpspSdkManager.this.binder.registerCallBack(CpspSdkManager.this.callback);
            } catch (RemoteException e) {
                SentryLogcatAdapter.e("CpspSdkManager", "onServiceConnected:" + e.getMessage());
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentName) {
            Log.d("CpspSdkManager", "onServiceDisconnected " + componentName.getClassName());
        }

    }

    /**
     * Read only in onServiceConnected, where it is handed to the service's registerCallBack.
     */
    public ICpspSdkCallBack callback;

    /** The cockpit service that reports the display areas and the play limit while driving. */
    public static final ComponentName SERVICE =
            new ComponentName("com.telvetia.cockpit.midservice", "com.telvetia.cockpit.midservice.CpspSdkService");

    public void init(Context context) {
        // With the component set, the intent names that one service; BIND_AUTO_CREATE lets the
        // system create the service if it is not running.
        Intent intent = new Intent("com.telvetia.cockpit.midservice.CPSP_SDK").setComponent(SERVICE);
        boolean bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        // A false result means no connection callbacks follow and binder stays null; here it is
        // only logged.
        Log.d("CpspSdkManager", "bindService " + bound);
    }

    public static CpspSdkManager getInstance() {
        // Double-checked locking: the unlocked test skips synchronization once the instance
        // exists, and the second test inside the lock stops two racing threads from both
        // constructing one.
        if (instance == null) {
            synchronized (CpspSdkManager.class) {
                if (instance == null) {
                    instance = new CpspSdkManager();
                }
            }
        }
        return instance;
    }

    public int getTaskDisplayArea(String packageName) {
        // Stays -1 when no binder is held or the remote call throws. For example, a call made
        // before the service connects returns -1 without a transaction; any other value comes from
        // the service.
        int ret = -1;
        if (binder != null) {
            try {
                ret = binder.getTaskDisplayArea(packageName);
            } catch (RemoteException e) {
                SentryLogcatAdapter.e("CpspSdkManager", "getTaskDisplayArea " + e.getMessage());
            }
        } else {
            SentryLogcatAdapter.e("CpspSdkManager", "getTaskDisplayArea mBinder is null");
        }
        return ret;
    }
}
