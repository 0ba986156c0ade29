/*
 * A Binder stub and proxy for the client side of the IPC: Proxy flattens each call into a Parcel
 * in a fixed field order and sends it with a transaction code, and Stub.onTransact reads the same
 * fields in the same order and calls the implementing object. Parcels carry no field names, so
 * both sides must write and read arguments identically. asInterface returns the local object
 * within one process and a Proxy otherwise.
 */
package com.telvetia.ipcsdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract a client hands to the service: responses and notifications, whole or in blocks
 * of at most 256 KiB. All calls are one-way.
 */
public interface IClient extends IInterface {
    String DESCRIPTOR = "com.telvetia.ipcsdk.IClient";

    void response(String url, String token, int code, String msg, byte[] data) throws RemoteException;

    void responseBlock(String url, String token, int code, String msg, byte[] data, int blockIndex, int blockCount) throws RemoteException;

    void notify(String url, int code, byte[] data) throws RemoteException;

    void notifyBlock(String url, String token, int code, byte[] data, int blockIndex, int blockCount) throws RemoteException;

    abstract class Stub extends Binder implements IClient {
        /**
         * Codes are consecutive from FIRST_CALL_TRANSACTION; the range check in onTransact depends
         * on this.
         */
        static final int TRANSACTION_response = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_responseBlock = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_notify = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_notifyBlock = IBinder.FIRST_CALL_TRANSACTION + 3;

        /**
         * Registers this object under DESCRIPTOR so queryLocalInterface finds it within the same
         * process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IClient asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // In the owning process the binder is the Stub itself, so calls go direct without
            // parcelling.
            if (iin instanceof IClient) {
                return (IClient) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers a query for the interface descriptor.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the four calls go to Binder's own handling.
            if (code < TRANSACTION_response || code > TRANSACTION_notifyBlock) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException if the parcel was not written with this interface's token.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_response:
                    // Java evaluates arguments left to right, so the reads follow the write order
                    // of Proxy.response: url, token, code, msg, data.
                    response(data.readString(), data.readString(), data.readInt(), data.readString(), data.createByteArray());
                    break;
                case TRANSACTION_responseBlock:
                    responseBlock(data.readString(), data.readString(), data.readInt(), data.readString(), data.createByteArray(), data.readInt(), data.readInt());
                    break;
                case TRANSACTION_notify:
                    notify(data.readString(), data.readInt(), data.createByteArray());
                    break;
                // Only TRANSACTION_notifyBlock is left after the range check.
                default:
                    notifyBlock(data.readString(), data.readString(), data.readInt(), data.createByteArray(), data.readInt(), data.readInt());
            }
            // Nothing is written to reply, since every Proxy call is one-way.
            return true;
        }

        public static class Proxy implements IClient {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private void send(int code, Parcel data) throws RemoteException {
                try {
                    // FLAG_ONEWAY returns without waiting for the other side, so there is no reply
                    // parcel and errors in the receiver are not reported back.
                    mRemote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // The parcel came from the pool in start, so it is recycled even when transact
                    // throws.
                    data.recycle();
                }
            }

            private Parcel start() {
                Parcel data = Parcel.obtain();
                // This token is what enforceInterface checks on the receiving side.
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void response(String url, String token, int code, String msg, byte[] bytes) throws RemoteException {
                Parcel data = start();
                data.writeString(url);
                data.writeString(token);
                data.writeInt(code);
                data.writeString(msg);
                // A null array is written as a marker that createByteArray reads back as null.
                data.writeByteArray(bytes);
                send(TRANSACTION_response, data);
            }

            @Override
            public void responseBlock(String url, String token, int code, String msg, byte[] bytes, int blockIndex, int blockCount) throws RemoteException {
                Parcel data = start();
                data.writeString(url);
                data.writeString(token);
                data.writeInt(code);
                data.writeString(msg);
                data.writeByteArray(bytes);
                // Index and count come after the bytes, the order onTransact reads them.
                data.writeInt(blockIndex);
                data.writeInt(blockCount);
                send(TRANSACTION_responseBlock, data);
            }

            @Override
            public void notify(String url, int code, byte[] bytes) throws RemoteException {
                Parcel data = start();
                data.writeString(url);
                data.writeInt(code);
                data.writeByteArray(bytes);
                // Unlike the other three calls, notify carries no token.
                send(TRANSACTION_notify, data);
            }

            @Override
            public void notifyBlock(String url, String token, int code, byte[] bytes, int blockIndex, int blockCount) throws RemoteException {
                Parcel data = start();
                data.writeString(url);
                data.writeString(token);
                data.writeInt(code);
                data.writeByteArray(bytes);
                data.writeInt(blockIndex);
                data.writeInt(blockCount);
                send(TRANSACTION_notifyBlock, data);
            }
        }
    }
}
