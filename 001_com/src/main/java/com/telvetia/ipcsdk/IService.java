/*
 * The same Binder pattern as IClient, for the service side, with mixed call kinds: registClient
 * and requestSync wait for a reply carrying an exception marker, plus result bytes for
 * requestSync, while request is one-way. registClient sends the IClient as a binder, which the
 * stub turns back into an IClient with asInterface, giving the service a proxy to call back. Each
 * Proxy method must write its arguments in the order its case in onTransact reads them.
 */
package com.telvetia.ipcsdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract of the IPC service: a client registers its IClient per user, then sends
 * requests (one-way, answered through IClient.response) or synchronous requests.
 */
public interface IService extends IInterface {
    String DESCRIPTOR = "com.telvetia.ipcsdk.IService";

    void registClient(String clientHost, IClient iClient, int userId) throws RemoteException;

    void request(String clientHost, String url, String token, byte[] param, int userId) throws RemoteException;

    byte[] requestSync(String clientHost, String url, String token, byte[] param, int userId) throws RemoteException;

    abstract class Stub extends Binder implements IService {
        /**
         * Consecutive codes from FIRST_CALL_TRANSACTION; the range check in onTransact depends on
         * that.
         */
        static final int TRANSACTION_registClient = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_request = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_requestSync = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IService) {
                return (IService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_registClient || code > TRANSACTION_requestSync) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_registClient:
                    // A null binder becomes a null IClient through asInterface.
                    registClient(data.readString(), IClient.Stub.asInterface(data.readStrongBinder()), data.readInt());
                    // The no-exception marker lets readException in the proxy pass; the caller is
                    // blocked until this reply arrives.
                    reply.writeNoException();
                    break;
                case TRANSACTION_request:
                    // No reply is written, as the proxy sends this one-way.
                    request(data.readString(), data.readString(), data.readString(), data.createByteArray(), data.readInt());
                    break;
                // Only TRANSACTION_requestSync is left after the range check.
                default:
                    byte[] result = requestSync(data.readString(), data.readString(), data.readString(), data.createByteArray(), data.readInt());
                    reply.writeNoException();
                    // The marker must come before the result, since the proxy reads them in that
                    // order; a null result is read back as null.
                    reply.writeByteArray(result);
            }
            return true;
        }

        public static class Proxy implements IService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void registClient(String clientHost, IClient iClient, int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(clientHost);
                    // A null client is sent as a null binder.
                    data.writeStrongBinder(iClient == null ? null : iClient.asBinder());
                    data.writeInt(userId);
                    // Flags 0 make this blocking: the caller waits until registClient returns in
                    // the service.
                    mRemote.transact(TRANSACTION_registClient, data, reply, 0);
                    // Rethrows an exception the service wrote into the reply, if any.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void request(String clientHost, String url, String token, byte[] param, int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(clientHost);
                    data.writeString(url);
                    data.writeString(token);
                    data.writeByteArray(param);
                    data.writeInt(userId);
                    // One-way: no reply parcel, so errors in the service are not seen here.
                    mRemote.transact(TRANSACTION_request, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public byte[] requestSync(String clientHost, String url, String token, byte[] param, int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(clientHost);
                    data.writeString(url);
                    data.writeString(token);
                    data.writeByteArray(param);
                    data.writeInt(userId);
                    // Blocks until requestSync returns in the service; on the main thread that
                    // whole wait holds the thread.
                    mRemote.transact(TRANSACTION_requestSync, data, reply, 0);
                    reply.readException();
                    // Returns null if the service returned null.
                    return reply.createByteArray();
                } finally {
                    reply.recycle();
                    // Both parcels go back to the pool, also when transact or readException
                    // throws.
                    data.recycle();
                }
            }
        }
    }
}
