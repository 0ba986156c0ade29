/*
 * Defines the binder interface a cockpit service exposes and the two ends that carry it between
 * processes. Stub is the service side, whose onTransact decodes each incoming Parcel and calls the
 * matching method; Proxy is the client side, which writes the same values into a Parcel and sends
 * them. asInterface chooses between the local Stub and a new Proxy. For each transaction code,
 * Proxy and onTransact must write and read the same values in the same order, including leading
 * int slots the receiver reads and drops. Default answers every call with zero, false or null and
 * involves no binder.
 */
package com.telvetia.cockpit.midservice;

import android.os.RemoteException;


/**
 * Eight methods declare RemoteException and surface a failed transaction as a checked exception.
 * The Proxy versions of all the others rethrow the same RemoteException unchecked through
 * sneakyThrow, so a caller of any method on a Proxy can receive it, whether declared or not.
 */
public interface ICpspSdk extends android.os.IInterface {
    /**
     * Over a Proxy the argument travels after a leading int 0. onTransact passes only that second
     * int on, so the service receives the value given here.
     */
    int getCeilingState(int ceiling) throws android.os.RemoteException;

    String getStatusString();

    int getServiceState();

    /**
     * Returns an int rather than a boolean, and the value is sent back unchanged. CpspSdkManager
     * calls it once per connection and discards the result.
     */
    int isMultiScreenVersion() throws android.os.RemoteException;

    /**
     * Takes no argument, yet the Proxy still writes a null binder and onTransact reads one, so the
     * request carries a binder slot that identifies no callback.
     */
    void unregisterCallBack();

    /**
     * The callback crosses as a binder. On the service side, onTransact rebuilds it as the local
     * object when caller and service share a process, and otherwise wraps it in an
     * ICpspSdkCallBack Proxy.
     */
    void registerCallBack(ICpspSdkCallBack cpspSdkCallBack) throws android.os.RemoteException;

    boolean isGearActive();

    boolean isMultiScreenEnabled();

    void reset();

    void release();

    void clearState();

    int getConnectedState();

    int getSdkState();

    String getSdkVersion();

    int getCeilingScreenState();

    boolean isScreenOn();

    boolean isCeilingScreenOn();

    /**
     * Sent as a leading 0 followed by the feature; the boolean answer comes back as int 1 or 0.
     */
    boolean isFeatureEnabled(int feature) throws android.os.RemoteException;

    int getStrState();

    int getDriveMode();

    boolean isDriveModeActive();

    /**
     * Both arguments cross in declaration order after a leading 0, and onTransact hands them on in
     * that same order.
     */
    int getDisplayAreaValue(int display, int area) throws android.os.RemoteException;

    /**
     * Sent as the name followed by an int 0, which the receiving side reads and drops.
     * CpspSdkManager wraps this call and maps a missing binder or a failure to -1.
     */
    int getTaskDisplayArea(String packageName) throws android.os.RemoteException;

    String getDisplayAreaName();

    int getDisplayAreaCount();

    int getDisplayAreaIndex(int area) throws android.os.RemoteException;

    int getDisplayAreaState(int area) throws android.os.RemoteException;

    /**
     * Sent as a leading 0 followed by the area. The Proxy still waits for the reply, although
     * nothing is returned.
     */
    void setDisplayArea(final int area);

    int getDisplayAreaMode();

    int getScreenState();

    /**
     * Takes no argument; the Proxy writes a null string slot that onTransact reads and drops.
     */
    void requestDisplayArea();

    int getScreenOnOffState();

    /**
     * Base class for the service side. A subclass supplies the method bodies that onTransact
     * calls, and the constructor registers the object so that asInterface in the same process
     * returns it directly.
     */
    abstract class Stub extends android.os.Binder implements ICpspSdk {
        /**
         * Proxy writes this token first in every request, and onTransact checks it with
         * enforceInterface, so both ends must use the identical string.
         */
        private static final String DESCRIPTOR = "com.telvetia.cockpit.midservice.ICpspSdk";
        /**
         * Each code is FIRST_CALL_TRANSACTION plus an offset. The 32 offsets, 0 to 31, are each
         * used exactly once; with FIRST_CALL_TRANSACTION equal to 1, getTaskDisplayArea is code 1
         * and setDisplayArea is code 32. Changing an offset on only one end routes calls to the
         * wrong case in onTransact.
         */
        static final int TRANSACTION_getCeilingState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_getStatusString = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getServiceState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_isMultiScreenVersion = (android.os.IBinder.FIRST_CALL_TRANSACTION + 21);
        static final int TRANSACTION_unregisterCallBack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_registerCallBack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_isGearActive = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_isMultiScreenEnabled = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_reset = (android.os.IBinder.FIRST_CALL_TRANSACTION + 25);
        static final int TRANSACTION_release = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_clearState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_getConnectedState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 27);
        static final int TRANSACTION_getSdkState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 22);
        static final int TRANSACTION_getSdkVersion = (android.os.IBinder.FIRST_CALL_TRANSACTION + 30);
        static final int TRANSACTION_getCeilingScreenState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_isScreenOn = (android.os.IBinder.FIRST_CALL_TRANSACTION + 23);
        static final int TRANSACTION_isCeilingScreenOn = (android.os.IBinder.FIRST_CALL_TRANSACTION + 29);
        static final int TRANSACTION_isFeatureEnabled = (android.os.IBinder.FIRST_CALL_TRANSACTION + 19);
        static final int TRANSACTION_getStrState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_getDriveMode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 26);
        static final int TRANSACTION_isDriveModeActive = (android.os.IBinder.FIRST_CALL_TRANSACTION + 24);
        static final int TRANSACTION_getDisplayAreaValue = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
        /**
         * Offset 0 gives code 1, the lowest code in this table.
         */
        static final int TRANSACTION_getTaskDisplayArea = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getDisplayAreaName = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_getDisplayAreaCount = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_getDisplayAreaIndex = (android.os.IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_getDisplayAreaState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);
        /**
         * Offset 31 gives code 32, the highest code in this table.
         */
        static final int TRANSACTION_setDisplayArea = (android.os.IBinder.FIRST_CALL_TRANSACTION + 31);
        static final int TRANSACTION_getDisplayAreaMode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 20);
        static final int TRANSACTION_getScreenState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_requestDisplayArea = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getScreenOnOffState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 28);

        public Stub() {
            // Records this object under the descriptor, so queryLocalInterface on this binder
            // returns it and in-process callers skip parceling entirely.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ICpspSdk asInterface(android.os.IBinder obj) {
            // A null binder, such as one from a failed connection, yields null rather than a
            // proxy; CpspSdkManager relies on this for its null check.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Same process: queryLocalInterface returns the Stub registered by attachInterface,
            // and every call then runs directly with no Parcel.
            if (((iin != null) && (iin instanceof ICpspSdk))) {
                return ((ICpspSdk) iin);
            }
            // Different process: Proxy has no constructor that takes the binder, so mRemote is
            // assigned right after construction and before the proxy is returned.
            Proxy proxy = new Proxy();
            proxy.mRemote = obj;
            return proxy;
        }

        @Override
        public android.os.IBinder asBinder() {
            // The Stub is its own binder, whereas Proxy returns the remote binder it wraps.
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            // enforceInterface consumes the token Proxy wrote first and throws a SecurityException
            // on a mismatch. Consuming it also leaves the Parcel positioned at the first argument.
            if ((code >= android.os.IBinder.FIRST_CALL_TRANSACTION) && (code <= android.os.IBinder.LAST_CALL_TRANSACTION)) {
                data.enforceInterface(descriptor);
            }
            switch (code) {
                // INTERFACE_TRANSACTION is the framework's descriptor query. It lies outside the
                // user call range, so no token check runs before the reply.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
            }
            switch (code) {
                // Proxy sends the package name followed by an int 0. The int is read only to keep
                // the Parcel position in step and is not passed to the method.
                case TRANSACTION_getTaskDisplayArea: {
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _result = this.getTaskDisplayArea(_arg0);
                    // The no-exception header must come before the result, because Proxy calls
                    // readException before it reads the int.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // Proxy writes a null string here; it is read and dropped, since
                // requestDisplayArea takes no argument.
                case TRANSACTION_requestDisplayArea: {
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.requestDisplayArea();
                    reply.writeNoException();
                    return true;
                }
                // writeString also carries null, so a null status reaches the Proxy as null
                // through readString.
                case TRANSACTION_getStatusString: {
                    java.lang.String _result = this.getStatusString();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getServiceState: {
                    int _result = this.getServiceState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getCeilingScreenState: {
                    int _result = this.getCeilingScreenState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // The callback arrives as a raw binder and is unwrapped the way asInterface would
                // do it: null stays null, a binder from this process yields its local object, and
                // any other binder gets a callback Proxy.
                case TRANSACTION_registerCallBack: {
                    android.os.IBinder _binder = data.readStrongBinder();
                    ICpspSdkCallBack _callBack;
                    if (_binder == null) {
                        _callBack = null;
                    } else {
                        android.os.IInterface _iin = _binder.queryLocalInterface("com.telvetia.cockpit.midservice.ICpspSdkCallBack");
                        if (_iin != null && _iin instanceof ICpspSdkCallBack) {
                            _callBack = (ICpspSdkCallBack) _iin;
                        } else {
                            // ICpspSdkCallBack.Stub has no asInterface of its own, so the Proxy is
                            // built here and mRemote is set by hand.
                            ICpspSdkCallBack.Stub.Proxy _proxy = new ICpspSdkCallBack.Stub.Proxy();
                            _proxy.mRemote = _binder;
                            _callBack = _proxy;
                        }
                    }
                    this.registerCallBack((ICpspSdkCallBack) _callBack);
                    reply.writeNoException();
                    return true;
                }
                // The binder slot is read to consume it. The queryLocalInterface result is not
                // kept, because unregisterCallBack takes no argument.
                case TRANSACTION_unregisterCallBack: {
                    android.os.IBinder _binder = data.readStrongBinder();
                    if (_binder != null) {
                        _binder.queryLocalInterface("com.telvetia.cockpit.midservice.ICpspSdkCallBack");
                    }
                    this.unregisterCallBack();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getDisplayAreaName: {
                    java.lang.String _result = this.getDisplayAreaName();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getScreenState: {
                    int _result = this.getScreenState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getDisplayAreaCount: {
                    int _result = this.getDisplayAreaCount();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // Both int slots are read and dropped, matching the two zeros the Proxy writes for
                // this call with no arguments.
                case TRANSACTION_getStrState: {
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _result = this.getStrState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_isGearActive: {
                    boolean _result = this.isGearActive();
                    reply.writeNoException();
                    // Booleans travel as int 1 or 0, and the Proxy turns any nonzero int back into
                    // true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // Only the second int is passed on. Proxy writes 0 and then the argument, so
                // getCeilingState(3) sends [0, 3] and the service is called with 3.
                case TRANSACTION_getCeilingState: {
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _result = this.getCeilingState(_arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_isMultiScreenEnabled: {
                    boolean _result = this.isMultiScreenEnabled();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // Void methods still write the no-exception header, because the Proxy always calls
                // readException after transact.
                case TRANSACTION_clearState: {
                    this.clearState();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_release: {
                    this.release();
                    reply.writeNoException();
                    return true;
                }
                // Three ints are read: a leading 0 that is dropped, then area and index in that
                // order. For example, getDisplayAreaValue(2, 5) sends [0, 2, 5] and calls
                // getDisplayAreaValue(2, 5).
                case TRANSACTION_getDisplayAreaValue: {
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _arg2;
                    _arg2 = data.readInt();
                    int _result = this.getDisplayAreaValue(_arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // Same layout as getCeilingState: a dropped 0, then the type that is passed on.
                case TRANSACTION_getDisplayAreaState: {
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _result = this.getDisplayAreaState(_arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // Same layout again: a dropped 0, then the index that is passed on.
                case TRANSACTION_getDisplayAreaIndex: {
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _result = this.getDisplayAreaIndex(_arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // Proxy writes 0 and then the feature, and only the feature reaches the method;
                // the boolean goes back as 1 or 0.
                case TRANSACTION_isFeatureEnabled: {
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    boolean _result = this.isFeatureEnabled(_arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // Both ints are dropped, matching the two zeros Proxy sends for this call with no
                // arguments.
                case TRANSACTION_getDisplayAreaMode: {
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _result = this.getDisplayAreaMode();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // The int result is written unchanged; there is no 1-or-0 mapping as for the
                // boolean methods.
                case TRANSACTION_isMultiScreenVersion: {
                    int _result = this.isMultiScreenVersion();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getSdkState: {
                    int _result = this.getSdkState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_isScreenOn: {
                    boolean _result = this.isScreenOn();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isDriveModeActive: {
                    boolean _result = this.isDriveModeActive();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // Two ints are dropped, matching the two zeros Proxy writes, and reset itself
                // takes nothing.
                case TRANSACTION_reset: {
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    this.reset();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getDriveMode: {
                    int _result = this.getDriveMode();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // One int is dropped, matching the single 0 the Proxy writes for this code.
                case TRANSACTION_getConnectedState: {
                    int _arg0;
                    _arg0 = data.readInt();
                    int _result = this.getConnectedState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // Two ints are dropped, matching the two zeros Proxy writes for this call with no
                // arguments.
                case TRANSACTION_getScreenOnOffState: {
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _result = this.getScreenOnOffState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_isCeilingScreenOn: {
                    boolean _result = this.isCeilingScreenOn();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getSdkVersion: {
                    java.lang.String _result = this.getSdkVersion();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // The second int is the area, so setDisplayArea(4) sends [0, 4] and the service
                // receives 4.
                case TRANSACTION_setDisplayArea: {
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    this.setDisplayArea(_arg1);
                    reply.writeNoException();
                    return true;
                }
                // Codes missing from this table go to Binder's own handling, which serves
                // framework transactions and reports any other code as not handled.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client side. Each method fills a request Parcel in exactly the order onTransact reads
         * it, sends it with a blocking transact, then reads the reply. Both Parcels come from the
         * shared pool and are recycled in finally on every path, so neither may be kept after the
         * method returns.
         */
        public static class Proxy implements ICpspSdk {
            /**
             * Assigned by asInterface right after construction. Every method dereferences it, so a
             * Proxy created elsewhere must have it set before its first call.
             */
            public android.os.IBinder mRemote;

            @Override
            public android.os.IBinder asBinder() {
                // Returns the wrapped remote binder, because Proxy is not itself a binder.
                return mRemote;
            }

            @Override
            public int getTaskDisplayArea(java.lang.String packageName) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    // The token must come first, because onTransact's enforceInterface reads it
                    // before any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // The trailing 0 fills the int slot onTransact reads after the name.
                    _data.writeInt(0);
                    // Flags 0 makes the call synchronous: the calling thread blocks until the
                    // service's reply is written.
                    mRemote.transact(TRANSACTION_getTaskDisplayArea, _data, _reply, 0);
                    // Rethrows an exception the service recorded in the reply. After
                    // writeNoException it just moves past the header to the result.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    // Recycling in finally returns both Parcels to the pool even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isFeatureEnabled(int feature) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Leading 0 for the slot the stub drops; the feature goes second and is the
                    // value the method receives.
                    _data.writeInt(0);
                    _data.writeInt(feature);
                    mRemote.transact(TRANSACTION_isFeatureEnabled, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int counts as true, matching the 1 or 0 the stub writes.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getDisplayAreaMode() {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Two zeros fill the two int slots onTransact reads and drops for this code.
                    _data.writeInt(0);
                    _data.writeInt(0);
                    mRemote.transact(TRANSACTION_getDisplayAreaMode, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } catch (RemoteException rethrow) {
                    throw sneakyThrow(rethrow);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getDisplayAreaState(int type) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Leading 0 for the dropped slot; the type follows and is passed to the
                    // service.
                    _data.writeInt(0);
                    _data.writeInt(type);
                    mRemote.transact(TRANSACTION_getDisplayAreaState, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getDisplayAreaIndex(int index) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Leading 0 for the dropped slot; the index follows and is passed to the
                    // service.
                    _data.writeInt(0);
                    _data.writeInt(index);
                    mRemote.transact(TRANSACTION_getDisplayAreaIndex, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getCeilingState(int index) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Leading 0 for the dropped slot; the index follows and is what
                    // getCeilingState receives on the service side.
                    _data.writeInt(0);
                    _data.writeInt(index);
                    mRemote.transact(TRANSACTION_getCeilingState, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getDisplayAreaValue(int area, int index) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(0);
                    // area is written before index. Swapping these two writes would swap the
                    // arguments the service receives, because onTransact passes them on in read
                    // order.
                    _data.writeInt(area);
                    _data.writeInt(index);
                    mRemote.transact(TRANSACTION_getDisplayAreaValue, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void registerCallBack(ICpspSdkCallBack cpspSdkCallBack) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeStrongInterface sends the callback's binder, or a null binder for a
                    // null callback, and onTransact reads it with readStrongBinder.
                    _data.writeStrongInterface(cpspSdkCallBack);
                    mRemote.transact(TRANSACTION_registerCallBack, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int isMultiScreenVersion() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // No arguments: only the token is sent, and the reply carries one int.
                    mRemote.transact(TRANSACTION_isMultiScreenVersion, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setDisplayArea(int area) {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(0);
                    // Leading 0 for the dropped slot, then the area that onTransact passes on.
                    _data.writeInt(area);
                    mRemote.transact(TRANSACTION_setDisplayArea, _data, _reply, 0);
                    _reply.readException();
                } catch (RemoteException rethrow) {
                    throw sneakyThrow(rethrow);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public java.lang.String getStatusString() {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getStatusString, _data, _reply, 0);
                    _reply.readException();
                    // readString returns null when the service wrote null, so callers must allow a
                    // null status.
                    _result = _reply.readString();
                } catch (RemoteException rethrow) {
                    throw sneakyThrow(rethrow);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getServiceState() {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getServiceState, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } catch (RemoteException rethrow) {
                    throw sneakyThrow(rethrow);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void unregisterCallBack() {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null binder fills the slot onTransact reads for this code; no callback
                    // identity is sent.
                    _data.writeStrongBinder(null);
                    mRemote.transact(TRANSACTION_unregisterCallBack, _data, _reply, 0);
                    _reply.readException();
                } catch (RemoteException rethrow) {
                    throw sneakyThrow(rethrow);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isGearActive() {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isGearActive, _data, _reply, 0);
                    _reply.readException();
                    // A nonzero int becomes true, mirroring the 1 or 0 written in onTransact.
                    _result = (0 != _reply.readInt());
                } catch (RemoteException rethrow) {
                    throw sneakyThrow(rethrow);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isMultiScreenEnabled() {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isMultiScreenEnabled, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } catch (RemoteException rethrow) {
                    throw sneakyThrow(rethrow);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void reset() {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Two zeros fill the two int slots onTransact reads and drops before it calls
                    // reset.
                    _data.writeInt(0);
                    _data.writeInt(0);
                    mRemote.transact(TRANSACTION_reset, _data, _reply, 0);
                    _reply.readException();
                } catch (RemoteException rethrow) {
                    throw sneakyThrow(rethrow);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void release() {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_release, _data, _reply, 0);
                    _reply.readException();
                } catch (RemoteException rethrow) {
                    throw sneakyThrow(rethrow);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void clearState() {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_clearState, _data, _reply, 0);
                    _reply.readException();
                } catch (RemoteException rethrow) {
                    throw sneakyThrow(rethrow);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getConnectedState() {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A single 0, matched by the one int onTransact reads for this code.
                    _data.writeInt(0);
                    mRemote.transact(TRANSACTION_getConnectedState, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } catch (RemoteException rethrow) {
                    throw sneakyThrow(rethrow);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getSdkState() {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getSdkState, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } catch (RemoteException rethrow) {
                    throw sneakyThrow(rethrow);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String getSdkVersion() {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getSdkVersion, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } catch (RemoteException rethrow) {
                    throw sneakyThrow(rethrow);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getCeilingScreenState() {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getCeilingScreenState, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } catch (RemoteException rethrow) {
                    throw sneakyThrow(rethrow);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isScreenOn() {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isScreenOn, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } catch (RemoteException rethrow) {
                    throw sneakyThrow(rethrow);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isCeilingScreenOn() {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isCeilingScreenOn, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } catch (RemoteException rethrow) {
                    throw sneakyThrow(rethrow);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getStrState() {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Two zeros, matched by the two int reads in onTransact for this code.
                    _data.writeInt(0);
                    _data.writeInt(0);
                    mRemote.transact(TRANSACTION_getStrState, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } catch (RemoteException rethrow) {
                    throw sneakyThrow(rethrow);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getDriveMode() {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getDriveMode, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } catch (RemoteException rethrow) {
                    throw sneakyThrow(rethrow);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isDriveModeActive() {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isDriveModeActive, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } catch (RemoteException rethrow) {
                    throw sneakyThrow(rethrow);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String getDisplayAreaName() {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getDisplayAreaName, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } catch (RemoteException rethrow) {
                    throw sneakyThrow(rethrow);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getDisplayAreaCount() {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getDisplayAreaCount, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } catch (RemoteException rethrow) {
                    throw sneakyThrow(rethrow);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getScreenState() {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getScreenState, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } catch (RemoteException rethrow) {
                    throw sneakyThrow(rethrow);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void requestDisplayArea() {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null string fills the string slot onTransact reads for this code.
                    _data.writeString(null);
                    mRemote.transact(TRANSACTION_requestDisplayArea, _data, _reply, 0);
                    _reply.readException();
                } catch (RemoteException rethrow) {
                    throw sneakyThrow(rethrow);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getScreenOnOffState() {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Two zeros, matched by the two int reads in onTransact for this code.
                    _data.writeInt(0);
                    _data.writeInt(0);
                    mRemote.transact(TRANSACTION_getScreenOnOffState, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } catch (RemoteException rethrow) {
                    throw sneakyThrow(rethrow);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            // Rethrows a checked exception unchanged from methods that do not declare it.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                // The cast to T is erased at runtime, so the original checked exception propagates
                // unchanged. The RuntimeException return type only lets callers write throw
                // sneakyThrow(...), so the compiler treats that path as ending there.
                throw (T) thrown;
            }
        }
    }

    /**
     * Implementation with no binder behind it: every query returns 0, false or null, and every
     * command does nothing.
     */
    class Default implements ICpspSdk {
        @Override
        public int getTaskDisplayArea(java.lang.String packageName) throws android.os.RemoteException {
            // Returns 0, whereas CpspSdkManager returns -1 when it has no binder, so the two
            // results cannot be treated as the same signal.
            return 0;
        }

        @Override
        public int getCeilingState(int index) throws android.os.RemoteException {
            return 0;
        }

        @Override
        public int getDisplayAreaMode() {
            return 0;
        }

        @Override
        public int getDisplayAreaIndex(int index) throws android.os.RemoteException {
            return 0;
        }

        @Override
        public void setDisplayArea(int area)  {
        }

        @Override
        public int isMultiScreenVersion() throws android.os.RemoteException {
            return 0;
        }


        @Override
        public void registerCallBack(ICpspSdkCallBack cpspSdkCallBack) throws android.os.RemoteException {
        }

        @Override
        public int getDisplayAreaValue(int area, int index) throws android.os.RemoteException {
            return 0;
        }

        @Override
        public int getDisplayAreaState(int type) throws android.os.RemoteException {
            return 0;
        }

        @Override
        public boolean isFeatureEnabled(int feature) throws android.os.RemoteException {
            return false;
        }

        @Override
        public java.lang.String getStatusString() {
            // Both string queries here return null, so callers must handle a null name, status or
            // version.
            return null;
        }

        @Override
        public int getServiceState() {
            return 0;
        }

        @Override
        public void unregisterCallBack() {
        }

        @Override
        public boolean isGearActive() {
            return false;
        }

        @Override
        public boolean isMultiScreenEnabled() {
            return false;
        }

        @Override
        public void reset() {
        }

        @Override
        public void release() {
        }

        @Override
        public void clearState() {
        }

        @Override
        public int getConnectedState() {
            return 0;
        }

        @Override
        public int getSdkState() {
            return 0;
        }

        @Override
        public java.lang.String getSdkVersion() {
            return null;
        }

        @Override
        public int getCeilingScreenState() {
            return 0;
        }

        @Override
        public boolean isScreenOn() {
            return false;
        }

        @Override
        public boolean isCeilingScreenOn() {
            return false;
        }

        @Override
        public int getStrState() {
            return 0;
        }

        @Override
        public int getDriveMode() {
            return 0;
        }

        @Override
        public boolean isDriveModeActive() {
            return false;
        }

        @Override
        public java.lang.String getDisplayAreaName() {
            return null;
        }

        @Override
        public int getDisplayAreaCount() {
            return 0;
        }

        @Override
        public int getScreenState() {
            return 0;
        }

        @Override
        public void requestDisplayArea() {
        }

        @Override
        public int getScreenOnOffState() {
            return 0;
        }

        @Override
        public android.os.IBinder asBinder() {
            // No binder backs this object, so asBinder returns null.
            return null;
        }


    }
}
