/*
 * Defines the callback interface a client hands to the cockpit service, through which the service
 * reports an update and an online flag. Stub is the receiving end and decodes codes 8 and 10 into
 * onUpdated and onStatusChanged. Proxy is the sending end, which ICpspSdk.Stub's onTransact builds
 * around a registered binder. Both Proxy calls use FLAG_ONEWAY, so the sender never waits and
 * never reads a reply.
 */
package com.telvetia.cockpit.midservice;

public interface ICpspSdkCallBack extends android.os.IInterface {
    void onUpdated();

    void onStatusChanged(boolean isOnline);

    abstract class Stub extends android.os.Binder implements com.telvetia.cockpit.midservice.ICpspSdkCallBack {
        /**
         * Must equal the string ICpspSdk.Stub passes to queryLocalInterface when it unwraps a
         * registered callback; otherwise an in-process callback would be wrapped in a Proxy
         * instead of being called directly.
         */
        private static final java.lang.String DESCRIPTOR = "com.telvetia.cockpit.midservice.ICpspSdkCallBack";
        /**
         * With FIRST_CALL_TRANSACTION equal to 1, onUpdated is code 8 and onStatusChanged is code
         * 10; these values line up with the numeric case labels in onTransact.
         */
        static final int TRANSACTION_onUpdated = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_onStatusChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);

        public Stub() {
            // Registers this object so that queryLocalInterface with the descriptor finds it when
            // the callback stays in-process.
            this.attachInterface(this, DESCRIPTOR);
        }


        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            if ((code >= android.os.IBinder.FIRST_CALL_TRANSACTION) && (code <= android.os.IBinder.LAST_CALL_TRANSACTION)) {
                // Consumes and checks the token Proxy writes first, which leaves the Parcel at the
                // first argument.
                data.enforceInterface(descriptor);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
            }
            // Calls without a handler here only consume their arguments.
            switch (code) {
                // Returning true marks these codes as handled, so Binder's default handling is
                // reached only for codes outside 1 to 11.
                case 1: {
                    data.readInt();
                    return true;
                }
                case 2: {
                    data.readInt();
                    return true;
                }
                case 3: {
                    data.readString();
                    // Case 3 is the only case that writes a no-exception header to the reply.
                    reply.writeNoException();
                    return true;
                }
                case 4: {
                    data.readInt();
                    return true;
                }
                case 5: {
                    data.readString();
                    data.readInt();
                    return true;
                }
                case 6: {
                    data.readInt();
                    return true;
                }
                case 7: {
                    data.readInt();
                    data.readInt();
                    return true;
                }
                // No arguments: Proxy sends only the token for this code.
                case TRANSACTION_onUpdated: {
                    this.onUpdated();
                    return true;
                }
                case 9: {
                    data.readInt();
                    return true;
                }
                case TRANSACTION_onStatusChanged: {
                    boolean _arg0;
                    // Any nonzero int decodes as true, matching the 1 or 0 Proxy writes.
                    _arg0 = (0 != data.readInt());
                    this.onStatusChanged(_arg0);
                    return true;
                }
                case 11: {
                    data.readInt();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Sending end used by the service to reach a client's callback; mRemote is set by
         * ICpspSdk.Stub right after construction.
         */
        public static class Proxy implements com.telvetia.cockpit.midservice.ICpspSdkCallBack {
            public android.os.IBinder mRemote;

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onUpdated() {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // FLAG_ONEWAY with a null reply: transact returns without waiting for the
                    // receiver, so nothing thrown by the callback comes back here.
                    mRemote.transact(TRANSACTION_onUpdated, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } catch (android.os.RemoteException rethrow) {
                    throw sneakyThrow(rethrow);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onStatusChanged(boolean isOnline) {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The boolean is encoded as 1 or 0 for the int read in onTransact.
                    _data.writeInt(((isOnline) ? (1) : (0)));
                    mRemote.transact(TRANSACTION_onStatusChanged, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } catch (android.os.RemoteException rethrow) {
                    throw sneakyThrow(rethrow);
                } finally {
                    _data.recycle();
                }
            }

            // Rethrows a checked exception unchanged from methods that do not declare it.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }

    /**
     * No-op implementation: both callbacks do nothing and asBinder returns null.
     */
    class Default implements com.telvetia.cockpit.midservice.ICpspSdkCallBack {
        @Override
        public void onUpdated() {
        }

        @Override
        public void onStatusChanged(boolean isOnline) {
        }

        @Override
         public android.os.IBinder asBinder() {
            return null;
        }
    }
}
