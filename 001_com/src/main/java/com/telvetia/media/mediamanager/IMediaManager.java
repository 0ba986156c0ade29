/*
 * Defines the six-call Binder interface for the manager and its marshalling. response, notify and
 * registMediaClient are sent one-way, so the caller never waits and hears of no failure;
 * responseBlock and notifyBlock block until the Stub writes an empty success reply, and
 * requestSync blocks for a byte-array result. registMediaClient passes an IMediaClient binder,
 * giving the manager an object it can call back on. As with IMediaClient, Proxy writes each
 * argument into a Parcel and Stub.onTransact reads them back in the same order, so both sides must
 * change together.
 */
package com.telvetia.media.mediamanager;

public interface IMediaManager extends android.os.IInterface {
    /**
     * Token written first by every Proxy call and enforced by the Stub for all user transaction
     * codes.
     */
    public static final java.lang.String DESCRIPTOR = "com.telvetia.media.mediamanager.IMediaManager";

    void response(final java.lang.String clientPkg, final java.lang.String sender, final int errorCode, final java.lang.String result, final byte[] content) throws android.os.RemoteException;
    /**
     * The block variants carry two extra ints, index and total, after the content bytes.
     */
    void responseBlock(final java.lang.String clientPkg, final java.lang.String sender, final int errorCode, final java.lang.String result, final byte[] content, final int index, final int total) throws android.os.RemoteException;
    void notify(final java.lang.String record, final byte[] event) throws android.os.RemoteException;
    void notifyBlock(final java.lang.String record, final java.lang.String params, final byte[] event, final int index, final int total) throws android.os.RemoteException;
    void registMediaClient(final java.lang.String clientPkg, final int module, final int type, final com.telvetia.media.mediamanager.IMediaClient client) throws android.os.RemoteException;
    /**
     * Only parameter positions cross the Binder; the int here is named type, while Default and
     * Proxy call it requestCode.
     */
    byte[] requestSync(final java.lang.String sender, final java.lang.String target, final java.lang.String request, final int type, final byte[] content) throws android.os.RemoteException;

    /**
     * No-op implementation: void calls do nothing, while requestSync and asBinder return null.
     */
    class Default implements IMediaManager {
        @Override public void response(final java.lang.String clientPkg, final java.lang.String sender, final int errorCode, final java.lang.String result, final byte[] content) {}
        @Override public void responseBlock(final java.lang.String clientPkg, final java.lang.String sender, final int errorCode, final java.lang.String result, final byte[] content, final int index, final int total) {}
        @Override public void notify(final java.lang.String record, final byte[] event) {}
        @Override public void notifyBlock(final java.lang.String record, final java.lang.String params, final byte[] event, final int index, final int total) {}
        @Override public void registMediaClient(final java.lang.String clientPkg, final int module, final int type, final com.telvetia.media.mediamanager.IMediaClient client) {}
        @Override public byte[] requestSync(final java.lang.String sender, final java.lang.String target, final java.lang.String request, final int requestCode, final byte[] content){ return null; }

        @Override public android.os.IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends android.os.Binder implements IMediaManager {
        /**
         * Six consecutive codes starting at FIRST_CALL_TRANSACTION in declaration order; Proxy and
         * Stub both use these constants, so inserting or reordering one shifts every later code
         * and breaks peers built with the old values.
         */
        static final int TRANSACTION_response = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_responseBlock = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_notify = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_notifyBlock = android.os.IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_registMediaClient = android.os.IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_requestSync = android.os.IBinder.FIRST_CALL_TRANSACTION + 5;


        public Stub() {
            // Registers under DESCRIPTOR so in-process lookups through queryLocalInterface return
            // this object.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.telvetia.media.mediamanager.IMediaManager interface,
         * generating a proxy if needed.
         */
        public static com.telvetia.media.mediamanager.IMediaManager asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Returns the implementation directly in the same process; any other binder is wrapped
            // in a Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.telvetia.media.mediamanager.IMediaManager))) {
                return ((com.telvetia.media.mediamanager.IMediaManager) iin);
            }
            return new com.telvetia.media.mediamanager.IMediaManager.Stub.Proxy(obj);
        }

        @Override public android.os.IBinder asBinder() {
            return this;
        }

        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Only codes in the user range are token-checked; INTERFACE_TRANSACTION is answered
            // with the descriptor without a check.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case android.os.IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_response: {
                    // Reads clientPkg, sender, errorCode, result and content in Proxy's write
                    // order; nothing is written back since the call is one-way.
                    final String _clientPkg = data.readString();
                    final String _sender = data.readString();
                    final int _errorCode = data.readInt();
                    final String _result = data.readString();
                    final byte[] _content = data.createByteArray();
                    this.response(_clientPkg, _sender, _errorCode, _result, _content);
                    return true;
                }
                case TRANSACTION_responseBlock: {
                    final String _clientPkg = data.readString();
                    final String _sender = data.readString();
                    final int _errorCode = data.readInt();
                    final String _result = data.readString();
                    final byte[] _content = data.createByteArray();
                    // index and total follow the content bytes, matching Proxy's write order.
                    final int _index = data.readInt();
                    final int _total = data.readInt();
                    this.responseBlock(_clientPkg, _sender, _errorCode, _result, _content, _index, _total);
                    // Empty success reply that Proxy's readException consumes; the responseBlock
                    // caller stays blocked until this transaction returns.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_notify: {
                    final String _record = data.readString();
                    final byte[] _event = data.createByteArray();
                    // One-way, so no reply is written.
                    this.notify(_record, _event);
                    return true;
                }
                case TRANSACTION_notifyBlock: {
                    // Despite the local names, the first string is the record Proxy wrote and the
                    // byte array is its event; values pass to notifyBlock by position.
                    final String _event = data.readString();
                    final String _params = data.readString();
                    final byte[] _content = data.createByteArray();
                    final int _index = data.readInt();
                    final int _total = data.readInt();
                    this.notifyBlock(_event, _params, _content, _index, _total);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registMediaClient: {
                    final String _clientPkg = data.readString();
                    final int _module = data.readInt();
                    final int _type = data.readInt();
                    // The binder is turned back into an IMediaClient: the client object itself
                    // when it lives in this process, a Proxy otherwise, or null when the caller
                    // passed a null client.
                    final IMediaClient _client = com.telvetia.media.mediamanager.IMediaClient.Stub.asInterface(data.readStrongBinder());
                    this.registMediaClient(_clientPkg, _module, _type, _client);
                    return true;
                }
                case TRANSACTION_requestSync: {
                    // Reads three strings, an int and bytes and passes them by position, so
                    // Proxy.requestSync("pkg", "a", "b", 3, bytes) arrives as requestSync("pkg",
                    // "a", "b", 3, bytes) whatever the local names say.
                    final String _clientPkg = data.readString();
                    final String _sender = data.readString();
                    final String _record = data.readString();
                    final int _errorCode = data.readInt();
                    final byte[] _content = data.createByteArray();
                    byte[] result;

                    result = requestSync(_clientPkg, _sender, _record, _errorCode, _content);

                    reply.writeNoException();
                    // A null result is written as a length of -1, and Proxy's createByteArray
                    // turns that back into null.
                    reply.writeByteArray(result);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements com.telvetia.media.mediamanager.IMediaManager {
            private android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override public void response(final java.lang.String clientPkg, final java.lang.String sender, final int errorCode, final java.lang.String result, final byte[] content) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientPkg);
                    _data.writeString(sender);
                    _data.writeInt(errorCode);
                    _data.writeString(result);
                    _data.writeByteArray(content);
                    // One-way: transact returns without waiting, and its boolean result is not
                    // used.
                    boolean _result = mRemote.transact(Stub.TRANSACTION_response, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override public void responseBlock(final java.lang.String clientPkg, final java.lang.String sender, final int errorCode, final java.lang.String result, final byte[] content, final int index, final int total) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientPkg);
                    _data.writeString(sender);
                    _data.writeInt(errorCode);
                    _data.writeString(result);
                    _data.writeByteArray(content);
                    _data.writeInt(index);
                    _data.writeInt(total);
                    // Blocking call; readException rethrows any exception the remote wrote instead
                    // of the success marker.
                    boolean _result = mRemote.transact(Stub.TRANSACTION_responseBlock, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override public void notify(final java.lang.String record, final byte[] event) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(record);
                    _data.writeByteArray(event);
                    // One-way like response, so remote failures are not reported to the caller.
                    boolean _result = mRemote.transact(Stub.TRANSACTION_notify, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override public void notifyBlock(final java.lang.String record, final java.lang.String params, final byte[] event, final int index, final int total) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(record);
                    _data.writeString(params);
                    _data.writeByteArray(event);
                    _data.writeInt(index);
                    _data.writeInt(total);
                    // Blocks until the Stub's empty reply arrives.
                    boolean _result = mRemote.transact(Stub.TRANSACTION_notifyBlock, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override public void registMediaClient(final java.lang.String clientPkg, final int module, final int type, final IMediaClient client) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientPkg);
                    _data.writeInt(module);
                    _data.writeInt(type);
                    // Writes the client's binder, or a null binder when client is null, so the
                    // Stub can rebuild the interface with asInterface.
                    _data.writeStrongInterface(client);
                    // One-way, so the call returns before the manager has processed the
                    // registration.
                    boolean _result = mRemote.transact(Stub.TRANSACTION_registMediaClient, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override public byte[] requestSync(final java.lang.String clientPkg, final java.lang.String sender, final java.lang.String record, final int requestCode, final byte[] content) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                byte[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientPkg);
                    _data.writeString(sender);
                    _data.writeString(record);
                    _data.writeInt(requestCode);
                    _data.writeByteArray(content);
                    // Blocks for the reply; the byte array is read only after readException finds
                    // no exception.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_requestSync, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createByteArray();
                } finally {
                    // Both parcels are recycled in finally, even when transact or readException
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

    }
}
