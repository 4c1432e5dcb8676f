/*
 * Stand-in for the hidden EMUI callback android.os.ICaptureLogCallback of the hiview log service (see
 * IHiview), which no registry serves: the two events that logcollection.LogService receives.
 */
package android.os;

public interface ICaptureLogCallback extends IInterface {
    String DESCRIPTOR = "android.os.ICaptureLogCallback";

    void OnProgress(int progress) throws RemoteException;

    void OnComplete(String path, String taskId, int resultCode) throws RemoteException;

    /**
     * Base class of a capture callback handed to hiview.
     */
    abstract class Stub extends Binder implements ICaptureLogCallback {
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
