/*
 * Defines a binder contract for file reads, listings, existence checks, copies and unzips that a
 * service performs for its callers, along with the dispatch and client proxy. A client calls
 * Stub.asInterface on the binder it got from binding. Each Proxy method packs the interface token
 * and string arguments into a parcel, transacts with a numbered code and unpacks the reply. On the
 * service side, Stub.onTransact checks the token, reads the same arguments in the same order,
 * calls the concrete implementation and writes the result. Proxy and Stub must agree on each code,
 * the argument order and the result encoding.
 */
package com.huawei.hwdetectrepair;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Client interface of the privileged API service: file reads and copies that need the privileges of
 * the service's app
 */
public interface IPrivilegeApiInterface extends IInterface {
    /**
     * Reads a file
     *
     * @param path file path
     * @return the content, or null when it cannot be read
     * @throws RemoteException the service died
     */
    String readFromFile(String path) throws RemoteException;

    /**
     * Lists a directory
     *
     * @param path directory path
     * @return the names, or null when it is no directory
     * @throws RemoteException the service died
     */
    String[] getFileList(String path) throws RemoteException;

    /**
     * Whether a file exists
     *
     * @param path file path
     * @return true when it exists
     * @throws RemoteException the service died
     */
    boolean isFileExists(String path) throws RemoteException;

    /**
     * Whether a path is a directory
     *
     * @param path path
     * @return true when it is a directory
     * @throws RemoteException the service died
     */
    boolean isDirectory(String path) throws RemoteException;

    /**
     * Gets the data directory of the service's app
     *
     * @return directory path
     * @throws RemoteException the service died
     */
    String getDetectRepairAppDataDir() throws RemoteException;

    /**
     * Copies a file into a directory
     *
     * @param srcPath file to copy
     * @param desDir target directory
     * @return true when copied
     * @throws RemoteException the service died
     */
    boolean isCopyFileSuccess(String srcPath, String desDir) throws RemoteException;

    /**
     * Unzips an archive into a directory
     *
     * @param zipPath archive
     * @param desDir target directory
     * @return the paths of the unzipped files
     * @throws RemoteException the service died
     */
    List<String> unZipFolder(String zipPath, String desDir) throws RemoteException;

    /**
     * Binder of the service side; asInterface gives the client side
     */
    abstract class Stub extends Binder implements IPrivilegeApiInterface {
        /**
         * Interface token written first in every request and checked by enforceInterface; both
         * sides must use the identical string, or the service rejects the call.
         */
        private static final String DESCRIPTOR = "com.huawei.hwdetectrepair.IPrivilegeApiInterface";

        /**
         * Codes are consecutive from FIRST_CALL_TRANSACTION, and onTransact's range check assumes
         * READ_FROM_FILE is the lowest and UNZIP_FOLDER the highest. A new code therefore belongs
         * after UNZIP_FOLDER, with the check and the switch updated to match.
         */
        static final int TRANSACTION_READ_FROM_FILE = IBinder.FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_GET_FILE_LIST = IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int TRANSACTION_IS_FILE_EXISTS = IBinder.FIRST_CALL_TRANSACTION + 2;

        static final int TRANSACTION_IS_DIRECTORY = IBinder.FIRST_CALL_TRANSACTION + 3;

        static final int TRANSACTION_GET_APP_DATA_DIR = IBinder.FIRST_CALL_TRANSACTION + 4;

        static final int TRANSACTION_IS_COPY_FILE_SUCCESS = IBinder.FIRST_CALL_TRANSACTION + 5;

        /**
         * Handled by the switch's default branch, so it must remain the only in-range code without
         * its own case.
         */
        static final int TRANSACTION_UNZIP_FOLDER = IBinder.FIRST_CALL_TRANSACTION + 6;

        /**
         * Constructor
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process finds it and asInterface skips the proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Gives the interface of a binder: the object itself in the same process, else a proxy
         *
         * @param obj binder
         * @return interface, or null for a null binder
         */
        public static IPrivilegeApiInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the service's own process this returns the Stub itself, so calls go straight to
            // the implementation without parcels.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPrivilegeApiInterface) {
                return (IPrivilegeApiInterface) local;
            }
            // A new Proxy is made on each call; it holds only the binder, so several proxies for
            // one binder behave alike.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the framework's descriptor query with the token, so a client can tell which
            // interface the binder serves.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes this interface doesn't define are left to Binder's own handling.
            if (code < TRANSACTION_READ_FROM_FILE || code > TRANSACTION_UNZIP_FOLDER) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the parcel doesn't begin with DESCRIPTOR, so a request
            // meant for another interface never reaches the file methods.
            data.enforceInterface(DESCRIPTOR);
            // Every request except GET_APP_DATA_DIR starts with one string. Reading it here relies
            // on Proxy.call writing the arguments in declaration order, so path, srcPath or
            // zipPath comes first.
            String arg = code == TRANSACTION_GET_APP_DATA_DIR ? null : data.readString();
            // The no-exception header precedes the result, matching Proxy.call, which consumes it
            // with readException before the caller reads the result.
            reply.writeNoException();
            switch (code) {
                case TRANSACTION_READ_FROM_FILE:
                    reply.writeString(readFromFile(arg));
                    break;
                case TRANSACTION_GET_FILE_LIST:
                    reply.writeStringArray(getFileList(arg));
                    break;
                case TRANSACTION_IS_FILE_EXISTS:
                    // Booleans travel as int 1 or 0, and the proxy treats any nonzero int as true.
                    reply.writeInt(isFileExists(arg) ? 1 : 0);
                    break;
                case TRANSACTION_IS_DIRECTORY:
                    reply.writeInt(isDirectory(arg) ? 1 : 0);
                    break;
                case TRANSACTION_GET_APP_DATA_DIR:
                    reply.writeString(getDetectRepairAppDataDir());
                    break;
                case TRANSACTION_IS_COPY_FILE_SUCCESS:
                    // The second string, desDir, is read only after the first, mirroring the write
                    // order in Proxy.call.
                    reply.writeInt(isCopyFileSuccess(arg, data.readString()) ? 1 : 0);
                    break;
                // Only TRANSACTION_UNZIP_FOLDER reaches here after the range check; its list is
                // read back by createStringArrayList.
                default:
                    reply.writeStringList(unZipFolder(arg, data.readString()));
                    break;
            }
            return true;
        }

        /**
         * Client side of a binder in another process
         */
        private static class Proxy implements IPrivilegeApiInterface {
            /**
             * Binder of the remote service; every call transacts on it, and asBinder returns it.
             */
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Returns the reply parcel still unread. The caller owns it and must recycle it after
             * reading the result, as every method below does.
             */
            private Parcel call(int code, String... args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Token first, then the string arguments in order; a null argument is written
                    // as a null string and arrives as null on the service side.
                    data.writeInterfaceToken(DESCRIPTOR);
                    for (String arg : args) {
                        data.writeString(arg);
                    }
                    // Flags 0 makes a blocking two-way call, so the reply is filled by the time
                    // transact returns.
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public String readFromFile(String path) throws RemoteException {
                Parcel reply = call(TRANSACTION_READ_FROM_FILE, path);
                // Each result is read in the type the Stub wrote: a string here, and a string
                // array, an int used as a boolean or a string list in the methods below.
                String result = reply.readString();
                reply.recycle();
                return result;
            }

            @Override
            public String[] getFileList(String path) throws RemoteException {
                Parcel reply = call(TRANSACTION_GET_FILE_LIST, path);
                String[] result = reply.createStringArray();
                reply.recycle();
                return result;
            }

            @Override
            public boolean isFileExists(String path) throws RemoteException {
                Parcel reply = call(TRANSACTION_IS_FILE_EXISTS, path);
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            @Override
            public boolean isDirectory(String path) throws RemoteException {
                Parcel reply = call(TRANSACTION_IS_DIRECTORY, path);
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            @Override
            public String getDetectRepairAppDataDir() throws RemoteException {
                Parcel reply = call(TRANSACTION_GET_APP_DATA_DIR);
                String result = reply.readString();
                reply.recycle();
                return result;
            }

            @Override
            public boolean isCopyFileSuccess(String srcPath, String desDir) throws RemoteException {
                Parcel reply = call(TRANSACTION_IS_COPY_FILE_SUCCESS, srcPath, desDir);
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            @Override
            public List<String> unZipFolder(String zipPath, String desDir) throws RemoteException {
                Parcel reply = call(TRANSACTION_UNZIP_FOLDER, zipPath, desDir);
                List<String> result = reply.createStringArrayList();
                reply.recycle();
                return result;
            }
        }
    }
}
