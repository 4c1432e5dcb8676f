/*
 * Stand-in for the hidden EMUI system interface android.os.IHiview (the hiview log service), which no
 * registry serves. Only the members that logcollection.LogService calls. Its wire codes are not known,
 * so asInterface only finds a service object living in this process; a phone without hiview has none.
 */
package android.os;

public interface IHiview extends IInterface {
    String DESCRIPTOR = "android.os.IHiview";

    int PostRemoteDebugCmd(String label) throws RemoteException;

    int CaptureRemoteDebugLog(ICaptureLogCallback callback) throws RemoteException;

    int UploadLogFile(String path, int remoteType, int uploadType, IUploadLogCallback callback)
        throws RemoteException;

    int CloseRemoteDebug(int remoteType) throws RemoteException;

    int CancelRdebugProcess() throws RemoteException;

    long GetValueByType(int type) throws RemoteException;

    long GetMaxSizeOfLogFile() throws RemoteException;

    /**
     * Base class of a hiview service object.
     */
    abstract class Stub extends Binder implements IHiview {
        /**
         * No onTransact, unlike a generated AIDL Stub, so a caller in another process reaches none
         * of these methods.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the hiview service held by this binder, or null when there is none.
         */
        public static IHiview asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IHiview ? (IHiview) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
