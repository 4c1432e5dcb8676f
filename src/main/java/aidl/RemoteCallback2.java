/*
 * Defines a one-way binder callback through which a result code with two strings, data and msg, is
 * passed between processes. asInterface returns the local object for in-process binders and
 * otherwise a proxy. The proxy writes the interface token, then the int code and both strings, and
 * sends transaction 1 without waiting for a reply. The stub's onTransact validates the token,
 * reads the values back in that same order and calls onResult. The default class discards every
 * result.
 */
package aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 服务端返回结果对接口
 */
public interface RemoteCallback2 extends IInterface {

    public static final String DESCRIPTOR = "com.huawei.ailife.service.aidl.IRemoteCallback";

    public void onResult(int code, String data, String msg) throws RemoteException;

    public static abstract class RemoteCallbackStub extends Binder implements RemoteCallback2 {
        /** 事务ID。 */
        public static final int TRANSACTION_onResult = 1;

        /** 构造方法，调用attachInterface方法绑定服务。 */
        public RemoteCallbackStub() {
            // Attaching under DESCRIPTOR is what lets queryLocalInterface in asInterface return
            // this very object to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * 在AIDL中声明，将该接口转换成服务端所提供的类型声明并返回
         * @param obj 服务端的Binder对象
         * @return 服务端所提供的类的远程调用代理对象，默认创建新的服务代理对象。
         */
        public static RemoteCallback2 asInterface(android.os.IBinder obj) {
            // A null binder yields null rather than a proxy.
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof RemoteCallback2) {
                return ((RemoteCallback2) iin);
            }
            return new RemoteCallbackProxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * 在IBinder中声明
         * @param code 事务ID
         * @param data 序列化对象
         * @param reply 序列化结果对象
         * @param flags 0为双向，FLAG_ONEWAY为单向
         * @return 返回true表示调用成功，返回false表示调用失败
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // System codes such as INTERFACE_TRANSACTION carry no interface token, so only the
            // application call range is checked; a wrong token makes enforceInterface throw before
            // any value is read.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onResult: {
                    int _arg0;
                    // The int is read before the two strings because the proxy writes code, data
                    // and msg in that order; if reads and writes fall out of step, every later
                    // field shifts.
                    _arg0 = data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    String _arg2;
                    _arg2 = data.readString();
                    this.onResult(_arg0, _arg1, _arg2);
                    // The reply parcel is left empty because the proxy sends this call one-way and
                    // supplies none.
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /** RemoteCallback2接口的代理类，实现了RemoteCallback2接口。*/
        public static class RemoteCallbackProxy implements RemoteCallback2 {
            public IBinder mRemote;

            public RemoteCallbackProxy(IBinder remote) {
                mRemote = remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onResult(int code, String data, String msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    _data.writeString(data);
                    _data.writeString(msg);
                    // FLAG_ONEWAY with a null reply makes transact return at once, so exceptions
                    // thrown in the receiver's onResult are not reported back here.
                    this.mRemote.transact(RemoteCallbackStub.TRANSACTION_onResult, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // The parcel is recycled even if transact throws.
                    _data.recycle();
                }
            }
        }
    }

    /**
     * onResult discards its arguments and asBinder returns null, so this object has no binder to
     * hand to another process.
     */
    public static class RemoteCallbackDefault implements RemoteCallback2 {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onResult(int code, String data, String msg) throws RemoteException {
        }
    }
}
