/*
 * Defines a three-method cross-process interface over Android Binder that returns strings, one of
 * them keyed by a package name. Stub is the receiving side: onTransact maps each transaction code
 * to a local call and writes the string result back. Proxy is the calling side: it writes the
 * interface token and arguments into a Parcel, sends them with transact and reads the reply.
 * asInterface picks between the two, and a static default implementation can serve calls the
 * remote side does not handle.
 */
package com.norderia.tv.aidl;

public interface IDataProvider extends android.os.IInterface {
    public java.lang.String getIndiHomeId() throws android.os.RemoteException;

    public java.lang.String getEmailAddress() throws android.os.RemoteException;

    public java.lang.String getPackage(java.lang.String packageName) throws android.os.RemoteException;

    public static abstract class Stub extends android.os.Binder implements IDataProvider {
        /**
         * Both sides must use the same descriptor, because the proxy writes it as the interface
         * token and the stub checks it with enforceInterface, so a mismatch rejects the call.
         */
        private static final java.lang.String DESCRIPTOR = "com.norderia.tv.aidl.IDataProvider";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION in declaration order, so getIndiHomeId is
         * +0, getEmailAddress +1 and getPackage +2; both processes must agree on this numbering.
         */
        static final int TRANSACTION_getIndiHomeId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getEmailAddress = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getPackage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it, which is
            // how asInterface avoids a proxy within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, and a binder with a local IDataProvider registered is returned
         * directly. Any other binder is wrapped in a new Proxy on every call.
         */
        public static IDataProvider asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IDataProvider))) {
                return ((IDataProvider) iin);
            }
            return new IDataProvider.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * Only the first non-null implementation is kept: once one is set, later calls return
         * false and leave it unchanged, and null is always rejected.
         */
        public static boolean setDefaultImpl(IDataProvider impl) {
            if ((Proxy.sDefaultImpl == null) && (impl != null)) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Retrieves the default implementation of the current interface
         */
        public static IDataProvider getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Each handled case checks the token, runs the local method, then writes the no-exception
         * marker followed by the string. This order is required because Proxy reads them back in
         * the same order.
         */
        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                // Answers descriptor queries without any interface-token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_getIndiHomeId: {
                    data.enforceInterface(descriptor);
                    java.lang.String result = this.getIndiHomeId();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getEmailAddress: {
                    data.enforceInterface(descriptor);
                    java.lang.String result = this.getEmailAddress();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getPackage: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    // Reads the single argument the proxy wrote after the token; a null string
                    // sent by the caller arrives here as null.
                    _arg0 = data.readString();
                    java.lang.String result = this.getPackage(_arg0);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                default: {
                    // Codes not listed here are left to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IDataProvider {
            /**
             * Shared by all proxies and read only when transact reports a call as unhandled.
             */
            public static IDataProvider sDefaultImpl;
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public java.lang.String getIndiHomeId() throws android.os.RemoteException {
                // Parcels are drawn from a pool and returned through recycle in the finally block,
                // even when transact or readException throws.
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getIndiHomeId, data, reply, 0);
                    // A false return from transact means the remote side did not handle the code.
                    // If a default implementation is registered, it serves the call instead;
                    // otherwise the reply is read as usual.
                    if (!_status && IDataProvider.Stub.getDefaultImpl() != null) {
                        return IDataProvider.Stub.getDefaultImpl().getIndiHomeId();
                    }
                    // Rethrows any exception the remote method reported, before the result string
                    // is read.
                    reply.readException();
                    _result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String getEmailAddress() throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getEmailAddress, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getEmailAddress();
                    }
                    reply.readException();
                    _result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String getPackage(java.lang.String packageName) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The argument follows the token, matching the order in which the stub reads
                    // it back.
                    data.writeString(packageName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getPackage, data, reply, 0);
                    if (!_status && IDataProvider.Stub.getDefaultImpl() != null) {
                        return IDataProvider.Stub.getDefaultImpl().getPackage(packageName);
                    }
                    reply.readException();
                    _result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
        }
    }

    /**
     * Fallback that answers every method with null, asBinder included, so it carries no binder.
     */
    class Default implements IDataProvider {
        @Override
        public java.lang.String getIndiHomeId() throws android.os.RemoteException {
            return null;
        }

        @Override
        public java.lang.String getEmailAddress() throws android.os.RemoteException {
            return null;
        }

        @Override
        public java.lang.String getPackage(java.lang.String packageName) throws android.os.RemoteException {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
