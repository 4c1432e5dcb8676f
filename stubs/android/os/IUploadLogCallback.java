/*
 * Stand-in for the hidden EMUI callback android.os.IUploadLogCallback of the hiview log service (see
 * IHiview), which no registry serves: the two events that logcollection.LogService receives.
 */
package android.os;

public interface IUploadLogCallback extends IInterface {
    String DESCRIPTOR = "android.os.IUploadLogCallback";

    void OnProgress(int progress) throws RemoteException;

    void OnComplete(boolean isSuccess) throws RemoteException;

    /**
     * Base class of an upload callback handed to hiview.
     */
    abstract class Stub extends Binder implements IUploadLogCallback {
        /**
         * No onTransact, unlike generated AIDL: remote calls never reach these methods.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
