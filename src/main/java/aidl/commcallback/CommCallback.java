/*
 * Defines a one-method Binder callback that carries a result made of a bind id, an int code and
 * two strings across processes. Stub is the receiving side: it unpacks a transaction in the same
 * order Proxy packs it and then calls onResult. asInterface returns the local object when the
 * binder lives in this process and wraps it in a Proxy otherwise. NullCallback ignores every
 * result and has no binder.
 */
package aidl.commcallback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CommCallback extends IInterface {
    String DESCRIPTOR = "com.huawei.hilink.framework.aidl.ICommCallback";

    abstract class Stub extends Binder implements CommCallback {

        /**
         * Proxy sends this code and onTransact dispatches on it, so both sides must use the same
         * value.
         */
        public static final int TRANSACTION_onResult = 1;

        public Stub() {
            // Registering under DESCRIPTOR is what lets queryLocalInterface in asInterface find
            // this object when caller and callee share a process.
            attachInterface(this, DESCRIPTOR);
        }


        public static CommCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A local object registered under DESCRIPTOR is returned as is, so calls skip
            // parceling; any other binder, including a remote one, is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof CommCallback))) {
                return ((CommCallback) iin);
            }
            return new CommCallback.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // Only user call codes, 1 through LAST_CALL_TRANSACTION, must carry the interface
            // token that enforceInterface checks; codes above that range are read without the
            // check.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            switch (code) {
                // This code lies above the user call range, so it gets no interface check and is
                // answered by writing the descriptor into the reply.
                case 1598968902: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onResult: {
                    // Arguments are read in the order Proxy.onResult writes them (string, int,
                    // string, string); changing one side alone misreads the parcel.
                    String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    String _arg2;
                    _arg2 = data.readString();
                    String _arg3;
                    _arg3 = data.readString();
                    onResult(_arg0, _arg1, _arg2, _arg3);
                    return true;
                }
                default: {
                    // Codes not handled here go to Binder, which handles its own system
                    // transactions.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements CommCallback {
            public IBinder remote;

            public Proxy(IBinder obj) {
                remote = obj;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onResult(
                String bindId,
                int code,
                String service,
                String property)
                throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(bindId);
                    data.writeInt(code);
                    data.writeString(service);
                    data.writeString(property);
                    // Flag 1 makes this a one-way call: there is no reply parcel, and the caller
                    // neither waits for the receiver nor sees exceptions it throws.
                    remote.transact(TRANSACTION_onResult, data, null, 1);
                } finally {
                    // The parcel is recycled even if transact throws, which returns it to the pool
                    // that obtain draws from.
                    data.recycle();
                }
            }
        }
    }

    /**
     * Ignores every result and returns a null binder, so it has no binder that could be sent to
     * another process.
     */
    class NullCallback implements CommCallback {

        @Override
        public void onResult(String bindId, int code, String service, String property)
            throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    void onResult(
        String bindId,
        int code,
        String service,
        String property)
        throws RemoteException;
}
