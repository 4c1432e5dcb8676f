/*
 * Defines a one-way binder callback that delivers an event string tagged with an eid from one
 * process to another. asInterface hands back the in-process object when the binder belongs to this
 * process, and otherwise a proxy around the remote binder. The proxy packs the interface token,
 * eid and event into a parcel and fires transaction 1 without a reply. The stub's onTransact
 * verifies the token, unpacks both strings in the same order and calls onEvent. The default class
 * discards every event.
 */
package aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface EventListener extends IInterface {
    public static final String DESCRIPTOR = "com.huawei.ailife.service.aidl.IEventListener";

    public void onEvent(String eid, String event) throws RemoteException;

    public static abstract class EventListenerStub extends Binder implements EventListener {
        public static final int TRANSACTION_onEvent = 1;

        public EventListenerStub() {
            // Attaching this object under DESCRIPTOR is what lets asInterface find it through
            // queryLocalInterface and skip building a proxy in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static EventListener asInterface(android.os.IBinder obj) {
            // A null binder gives null, not a proxy, so callers must handle that case.
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof EventListener) {
                return ((EventListener) iin);
            }
            return new EventListenerProxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // System codes such as INTERFACE_TRANSACTION carry no interface token, so only the
            // application call range is checked; a wrong token makes enforceInterface throw before
            // the strings are read.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onEvent: {
                    String _arg0;
                    // The strings are read in the order the proxy wrote them, eid first and then
                    // event; swapping either side would hand each value to the wrong parameter.
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    this.onEvent(_arg0, _arg1);
                    // Returning true with an empty reply matches the proxy, which sends this call
                    // one-way with no reply parcel.
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class EventListenerProxy implements EventListener {
            public IBinder mRemote;

            public EventListenerProxy(IBinder remote) {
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
            public void onEvent(String eid, String event) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(eid);
                    _data.writeString(event);
                    // With FLAG_ONEWAY and a null reply, transact returns without waiting for the
                    // receiver, and exceptions thrown in its onEvent do not reach this caller.
                    this.mRemote.transact(EventListenerStub.TRANSACTION_onEvent, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    _data.recycle();
                }
            }
        }
    }

    public static class EventListenerDefault implements EventListener {
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }

        @Override
        public void onEvent(String eid, String event) throws RemoteException {
        }
    }
}
