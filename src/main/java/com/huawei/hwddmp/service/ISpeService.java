/*
 * Carries four service bind and unbind requests across a binder boundary. Stub runs in the serving
 * process and turns each incoming transaction into a call on its abstract methods. Proxy runs in
 * the caller and packs each call into a Parcel sent through the remote IBinder, and asInterface
 * picks between the two. Both sides must agree on the transaction code and on the order of values
 * written after the interface token. Default does nothing, and setDefaultImpl installs one
 * process-wide fallback that every proxy uses when the far side does not handle a code.
 */
package com.huawei.hwddmp.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISpeService extends IInterface {
    void bindRemoteService(String deviceId, String serviceName, IBinderCallback callback) throws RemoteException;

    void bindRemotePackageService(String deviceId, String peerPkgName, String serviceName, IBinderCallback callback) throws RemoteException;

    void unbindRemoteService(String deviceId, String serviceName, String connectionId) throws RemoteException;

    void unbindServiceFromLocal(String serviceName) throws RemoteException;

    abstract class Stub extends Binder implements ISpeService {
        /**
         * Interface token that every proxy call writes first and that onTransact checks with
         * enforceInterface. It is also the key queryLocalInterface looks up, so both ends must use
         * the same string.
         */
        private static final String DESCRIPTOR = "com.huawei.hwddmp.service.ISpeService";
        /**
         * Transaction codes: bindRemoteService is 1, unbindRemoteService 2,
         * bindRemotePackageService 3 and unbindServiceFromLocal 4. The proxy method and onTransact
         * must use the same number for each method.
         */
        static final int TRANSACTION_bindRemotePackageService = 3;
        static final int TRANSACTION_bindRemoteService = 1;
        static final int TRANSACTION_unbindRemoteService = 2;
        static final int TRANSACTION_unbindServiceFromLocal = 4;

        /**
         * Registering under DESCRIPTOR makes queryLocalInterface on this binder return the object
         * itself, which lets asInterface skip the proxy inside one process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, and the object itself when the binder is a local
         * implementation of this interface. Otherwise it builds a new Proxy on every call, with no
         * caching, and that Proxy marshals each method.
         */
        public static ISpeService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof ISpeService)) {
                return new Proxy(obj);
            }
            return (ISpeService) localInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches by code. Codes 1 to 4 check the interface token, read arguments in the order
         * the matching proxy method wrote them, and call the implementation. They then write a
         * no-exception marker so the proxy's readException returns normally. INTERFACE_TRANSACTION
         * answers with the descriptor, and every other code falls through to Binder.onTransact.
         */
        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                if (code != 2) {
                    if (code != 3) {
                        if (code != 4) {
                            if (code != IBinder.INTERFACE_TRANSACTION) {
                                return super.onTransact(code, data, reply, flags);
                            }
                            reply.writeString(DESCRIPTOR);
                            return true;
                        }
                        data.enforceInterface(DESCRIPTOR);
                        unbindServiceFromLocal(data.readString());
                        reply.writeNoException();
                        return true;
                    }
                    data.enforceInterface(DESCRIPTOR);
                    // The three strings come first, then the callback, which travels as a strong
                    // binder and is turned back into an IBinderCallback here. This matches the
                    // write order in the proxy's bindRemotePackageService.
                    bindRemotePackageService(data.readString(), data.readString(), data.readString(), IBinderCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                data.enforceInterface(DESCRIPTOR);
                unbindRemoteService(data.readString(), data.readString(), data.readString());
                reply.writeNoException();
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            bindRemoteService(data.readString(), data.readString(), IBinderCallback.Stub.asInterface(data.readStrongBinder()));
            reply.writeNoException();
            return true;
        }

        /**
         * Client-side implementation that holds the remote binder. Each method obtains a request
         * and a reply Parcel, writes the token and arguments, and transacts synchronously with
         * flags 0. It then recycles both parcels in finally, whether the call returns or throws.
         */
        private static class Proxy implements ISpeService {
            /**
             * Fallback shared by every Proxy of this interface in the process. It is set once
             * through Stub.setDefaultImpl and read through Stub.getDefaultImpl.
             */
            public static ISpeService sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            /**
             * Writes deviceId, then serviceName, then the callback's binder, or null when no
             * callback is given. This matches the read order for code 1 in onTransact.
             */
            @Override // com.huawei.hwddmp.service.ISpeService
            public void bindRemoteService(String deviceId, String serviceName, IBinderCallback callback) throws RemoteException {
                IBinder callbackBinder;
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeString(deviceId);
                    parcel.writeString(serviceName);
                    if (callback != null) {
                        callbackBinder = callback.asBinder();
                    } else {
                        callbackBinder = null;
                    }
                    parcel.writeStrongBinder(callbackBinder);
                    // transact returns false when the far side does not handle the code. Only
                    // then, and only when a default implementation is installed, is the call
                    // forwarded locally. In every other case readException rethrows any exception
                    // the server side reported.
                    if (this.mRemote.transact(1, parcel, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().bindRemoteService(deviceId, serviceName, callback);
                    }
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Sends three strings under code 2, and connectionId is passed through unchanged
             * without any check here.
             */
            @Override // com.huawei.hwddmp.service.ISpeService
            public void unbindRemoteService(String deviceId, String serviceName, String connectionId) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeString(deviceId);
                    parcel.writeString(serviceName);
                    parcel.writeString(connectionId);
                    if (this.mRemote.transact(2, parcel, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().unbindRemoteService(deviceId, serviceName, connectionId);
                    }
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Same layout as bindRemoteService, with peerPkgName inserted between deviceId and
             * serviceName, sent under code 3.
             */
            @Override // com.huawei.hwddmp.service.ISpeService
            public void bindRemotePackageService(String deviceId, String peerPkgName, String serviceName, IBinderCallback callback) throws RemoteException {
                IBinder callbackBinder;
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeString(deviceId);
                    parcel.writeString(peerPkgName);
                    parcel.writeString(serviceName);
                    if (callback != null) {
                        callbackBinder = callback.asBinder();
                    } else {
                        callbackBinder = null;
                    }
                    parcel.writeStrongBinder(callbackBinder);
                    if (this.mRemote.transact(3, parcel, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().bindRemotePackageService(deviceId, peerPkgName, serviceName, callback);
                    }
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Sends only the token and serviceName under code 4, with the same fallback rule as
             * the other calls.
             */
            @Override // com.huawei.hwddmp.service.ISpeService
            public void unbindServiceFromLocal(String serviceName) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeString(serviceName);
                    if (this.mRemote.transact(4, parcel, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().unbindServiceFromLocal(serviceName);
                    }
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }
        }

        /**
         * A second successful install throws IllegalStateException. A null argument returns false
         * and leaves the slot empty, so a later call with a real implementation can still succeed.
         */
        public static boolean setDefaultImpl(ISpeService impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public static ISpeService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Implementation whose methods all do nothing and whose asBinder returns null. Installing it
     * through setDefaultImpl makes unhandled proxy calls return without effect.
     */
    class Default implements ISpeService {
        @Override // com.huawei.hwddmp.service.ISpeService
        public void bindRemotePackageService(String deviceId, String peerPkgName, String serviceName, IBinderCallback callback) throws RemoteException {
        }

        @Override // com.huawei.hwddmp.service.ISpeService
        public void bindRemoteService(String deviceId, String serviceName, IBinderCallback callback) throws RemoteException {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.huawei.hwddmp.service.ISpeService
        public void unbindRemoteService(String deviceId, String serviceName, String connectionId) throws RemoteException {
        }

        @Override // com.huawei.hwddmp.service.ISpeService
        public void unbindServiceFromLocal(String serviceName) throws RemoteException {
        }
    }
}
