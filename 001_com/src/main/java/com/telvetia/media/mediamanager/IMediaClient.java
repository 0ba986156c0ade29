/*
 * Defines a two-call Binder interface and its marshalling: request is sent one-way and returns at
 * once, while requestSync blocks for a byte-array reply. A caller turns an IBinder into this
 * interface through Stub.asInterface, which yields the local object in the same process or a Proxy
 * that writes arguments into a Parcel and transacts. On the receiving side Stub.onTransact reads
 * them back in the same order and calls the implementation. Default does nothing and returns null.
 */
package com.telvetia.media.mediamanager;

public interface IMediaClient extends android.os.IInterface {
    /**
     * Interface token written first by Proxy and checked by the Stub; both ends must use this
     * exact string.
     */
    public static final java.lang.String DESCRIPTOR = "com.telvetia.media.mediamanager.IMediaClient";

    void request(final java.lang.String sender, final java.lang.String target, final java.lang.String request, final byte[] content) throws android.os.RemoteException;
    byte[] requestSync(final java.lang.String sender, final java.lang.String target, final java.lang.String request, final byte[] content) throws android.os.RemoteException;

    class Default implements IMediaClient {
        @Override public void request(final java.lang.String sender, final java.lang.String target, final java.lang.String request, final byte[] content) {}
        @Override public byte[] requestSync(final java.lang.String sender, final java.lang.String target, final java.lang.String request, final byte[] content){ return null; }
        @Override public android.os.IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends android.os.Binder implements IMediaClient {
        /**
         * Codes shared by Proxy and Stub: requestSync is FIRST_CALL_TRANSACTION and request the
         * next one; changing them breaks peers built with the old values.
         */
        static final int TRANSACTION_requestSync = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_request = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface in the same process
            // returns it directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.telvetia.media.mediamanager.IMediaClient interface,
         * generating a proxy if needed.
         */
        public static IMediaClient asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // An in-process binder returns the implementation itself, so calls skip parcelling;
            // any other binder gets a Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IMediaClient))) {
                return ((IMediaClient) iin);
            }
            return new IMediaClient.Stub.Proxy(obj);
        }

        @Override public android.os.IBinder asBinder() {
            return this;
        }

        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                // enforceInterface throws SecurityException when the incoming token does not match
                // DESCRIPTOR.
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case android.os.IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_requestSync: {
                    // Read order sender, target, request, content mirrors Proxy's write order; the
                    // locals named record and params carry the target and request.
                    final String _sender = data.readString();
                    final String _record = data.readString();
                    final String _params = data.readString();
                    final byte[] _content = data.createByteArray();

                    byte[] result;

                    result = this.requestSync(_sender, _record, _params, _content);

                    // Writes the no-exception marker before the result so Proxy's readException
                    // and createByteArray read them in order.
                    reply.writeNoException();
                    reply.writeByteArray(result);
                    return true;
                }
                case TRANSACTION_request: {
                    final String _sender = data.readString();
                    final String _record = data.readString();
                    final String _params = data.readString();
                    final byte[] _content = data.createByteArray();

                    this.request(_sender, _record, _params, _content);
                    // No reply is written because Proxy sends this code one-way with a null reply
                    // parcel.
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements IMediaClient {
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

            @Override public void request(final java.lang.String sender, final java.lang.String target, final java.lang.String request, final byte[] content) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sender);
                    _data.writeString(target);
                    _data.writeString(request);
                    _data.writeByteArray(content);
                    // FLAG_ONEWAY makes transact return without waiting for the remote call, and
                    // the returned status is not used.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_request, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the parcel returns to the pool even when transact
                    // throws.
                    _data.recycle();
                }
            }

            @Override public byte[] requestSync(final java.lang.String sender, final java.lang.String target, final java.lang.String request, final byte[] content) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                byte[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sender);
                    _data.writeString(target);
                    _data.writeString(request);
                    _data.writeByteArray(content);
                    // Blocks until the remote side replies; readException rethrows any exception
                    // the Stub wrote, before the result array is read.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_requestSync, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

    }
}
