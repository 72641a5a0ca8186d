/*
 * Defines a Binder contract for file operations on paths: reading a file's bytes or a descriptor,
 * listing entries as FileObject values, and creating, deleting or checking files and directories.
 * A client passes an IBinder to Stub.asInterface and gets back either the service object itself or
 * a Proxy. Each Proxy method packs its arguments in a fixed order, sends a numbered transaction
 * and unpacks the reply. On the service side, Stub.onTransact reads the same fields in the same
 * order, calls the abstract method a subclass implements and writes the result. Default answers
 * every call with null or false and has no binder behind it.
 */
package com.pelvazo.shared;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

public interface IMdmFileOperations extends IInterface {
    /**
     * Every proxy call writes this string as the interface token, and enforceInterface checks it
     * on the service side. It is also the key for attachInterface and queryLocalInterface, so both
     * processes must carry the identical string.
     */
    String DESCRIPTOR = "com.pelvazo.shared.IMdmFileOperations";

    byte[] getFileBytes(String filePath) throws RemoteException;

    List<FileObject> getExternalStorageFiles() throws RemoteException;

    ParcelFileDescriptor getFileDescriptor(String filePath) throws RemoteException;

    List<FileObject> getDirectoryFiles(String dirPath) throws RemoteException;

    boolean createFile(String filePath, byte[] data) throws RemoteException;

    boolean createFileWithPFD(String filePath, ParcelFileDescriptor pfd) throws RemoteException;

    boolean createDirectory(String dirPath) throws RemoteException;

    boolean deleteFile(String filePath) throws RemoteException;

    boolean deleteDirectory(String dirPath) throws RemoteException;

    boolean isFileExists(String filePath) throws RemoteException;

    /**
     * Helpers that frame a possibly null Parcelable with a leading int marker: 1 followed by the
     * object's own fields, or a lone 0 for null.
     */
    class _Parcel {
        /**
         * The marker is read first, and on 0 the creator is never called. A null written by
         * writeTypedObject therefore comes back as null rather than as an object read from the
         * wrong bytes.
         */
        private static <T> T readTypedObject(Parcel source, Parcelable.Creator<T> c) {
            return source.readInt() != 0 ? c.createFromParcel(source) : null;
        }

        /**
         * The flags go straight to writeToParcel. The reply path passes 1, which is
         * Parcelable.PARCELABLE_WRITE_RETURN_VALUE, and the argument path passes 0.
         */
        private static <T extends Parcelable> void writeTypedObject(Parcel dest, T val, int parcelableFlags) {
            if (val != null) {
                dest.writeInt(1);
                val.writeToParcel(dest, parcelableFlags);
            } else {
                dest.writeInt(0);
            }
        }
    }

    abstract class Stub extends Binder implements IMdmFileOperations {
        /**
         * The codes run from 1, equal to IBinder.FIRST_CALL_TRANSACTION, to 10. onTransact and
         * Proxy use the bare numbers instead of these constants, so renumbering a call means
         * changing the constant, the switch case and the proxy's transact call together.
         */
        static final int TRANSACTION_getFileBytes = 1;
        static final int TRANSACTION_getExternalStorageFiles = 2;
        static final int TRANSACTION_getFileDescriptor = 3;
        static final int TRANSACTION_getDirectoryFiles = 4;
        static final int TRANSACTION_createFile = 5;
        static final int TRANSACTION_createFileWithPFD = 6;
        static final int TRANSACTION_createDirectory = 7;
        static final int TRANSACTION_deleteFile = 8;
        static final int TRANSACTION_deleteDirectory = 9;
        static final int TRANSACTION_isFileExists = 10;

        /**
         * Registering this object under DESCRIPTOR lets queryLocalInterface in the same process
         * find it. asInterface then returns the object directly instead of wrapping it in a Proxy.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IMdmFileOperations asInterface(IBinder iBinder) {
            // 根据IBinder方法判断是本地还是远程调用
            if (iBinder == null) {
                return null;
            }
            // Because of the instanceof test, an object registered under this descriptor that does
            // not implement the interface falls through to a Proxy rather than causing a bad cast.
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IMdmFileOperations) {
                // 本地Service调用
                return (IMdmFileOperations) iInterface;
            }
            // 跨进程调用,返回远端调用
            return new Proxy(iBinder);
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Only user call codes carry the interface token. System codes such as the descriptor
            // query below arrive without one, so the check is skipped for them. A call whose token
            // differs from DESCRIPTOR throws here, before any method runs.
            if (i >= FIRST_CALL_TRANSACTION && i <= LAST_CALL_TRANSACTION) {
                parcel.enforceInterface(DESCRIPTOR);
            }
            switch(i) {
                // Each case reads its arguments in exactly the order the matching Proxy method
                // wrote them. writeNoException goes into the reply before the result, so that
                // Proxy's readException consumes the status header and the next read lands on the
                // payload.
                case 1:
                    byte[] bytes = getFileBytes(parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeByteArray(bytes);
                    return true;
                case 2:
                    List<FileObject> results1 = getExternalStorageFiles();
                    parcel2.writeNoException();
                    parcel2.writeTypedList(results1);
                    return true;
                case 3:
                    ParcelFileDescriptor pfd = getFileDescriptor(parcel.readString());
                    parcel2.writeNoException();
                    // Flag 1 marks the descriptor as a return value, so the service's copy is
                    // closed once it has been written into the reply.
                    _Parcel.writeTypedObject(parcel2, pfd, 1);
                    return true;
                case 4:
                    List<FileObject> results2 = getDirectoryFiles(parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeTypedList(results2);
                    return true;
                case 5:
                    // createByteArray yields null when the Proxy wrote a null array, so createFile
                    // implementations can receive null data.
                    boolean created1 = createFile(parcel.readString(), parcel.createByteArray());
                    parcel2.writeNoException();
                    // Booleans travel as an int, 1 for true and 0 for false. The Proxy reads any
                    // nonzero value as true.
                    parcel2.writeInt(created1 ? 1 : 0);
                    return true;
                case 6:
                    boolean created2 = createFileWithPFD(parcel.readString(),
                            _Parcel.readTypedObject(parcel, ParcelFileDescriptor.CREATOR));
                    parcel2.writeNoException();
                    parcel2.writeInt(created2 ? 1 : 0);
                    return true;
                case 7:
                    boolean created3 = createDirectory(parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeInt(created3 ? 1 : 0);
                    return true;
                case 8:
                    boolean deleted1 = deleteFile(parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeInt(deleted1 ? 1 : 0);
                    return true;
                case 9:
                    boolean deleted2 = deleteDirectory(parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeInt(deleted2 ? 1 : 0);
                    return true;
                case 10:
                    boolean exists = isFileExists(parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeInt(exists ? 1 : 0);
                    return true;
                // 1598968902 is IBinder.INTERFACE_TRANSACTION, which asks which interface this
                // binder implements. The reply is the bare descriptor with no exception header,
                // because this code lies outside the range checked above.
                case 1598968902:
                    parcel2.writeString(DESCRIPTOR);
                    return true;
                default:
                    break;
            }
            // Any other code goes to Binder's default handling, which serves Binder's own system
            // transactions and otherwise reports the call as unhandled.
            return super.onTransact(i, parcel, parcel2, i2);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Client side of the contract, used when the binder lives in another process. It holds
         * only the remote IBinder and no per-call state, so one instance serves any number of
         * calls.
         */
        private static class Proxy implements IMdmFileOperations {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Not part of the interface. It returns the same descriptor the service answers with
             * for INTERFACE_TRANSACTION.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public byte[] getFileBytes(String filePath) throws RemoteException {
                // Every Proxy method follows this pattern. It takes a request and a reply parcel
                // from the pool and writes the token, then the arguments. It makes a blocking call
                // (flags 0, not one-way), lets readException rethrow any exception the service
                // reported, then reads the result. Both parcels are recycled in finally, even when
                // transact or readException throws.
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(filePath);
                    // Code 1 must match case 1 in onTransact, and the request must carry the token
                    // followed by exactly one string.
                    this.mRemote.transact(1, parcel, parcel2, 0);
                    parcel2.readException();
                    byte[] bytes = parcel2.createByteArray();
                    return bytes;
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public List<FileObject> getExternalStorageFiles() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(2, parcel, parcel2, 0);
                    parcel2.readException();
                    // A null list sent by writeTypedList comes back as null here, not as an empty
                    // list, so callers must handle both outcomes.
                    List<FileObject> files = parcel2.createTypedArrayList(FileObject.CREATOR);
                    return files;
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public ParcelFileDescriptor getFileDescriptor(String filePath) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(filePath);
                    this.mRemote.transact(3, parcel, parcel2, 0);
                    parcel2.readException();
                    // Matches the framing of _Parcel.writeTypedObject in case 3. A 0 marker yields
                    // null when the service returned no descriptor for the path.
                    ParcelFileDescriptor pfd = _Parcel.readTypedObject(parcel2, ParcelFileDescriptor.CREATOR);
                    return pfd;
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public List<FileObject> getDirectoryFiles(String dirPath) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(dirPath);
                    this.mRemote.transact(4, parcel, parcel2, 0);
                    parcel2.readException();
                    List<FileObject> files = parcel2.createTypedArrayList(FileObject.CREATOR);
                    return files;
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public boolean createFile(String filePath, byte[] data) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(filePath);
                    // writeByteArray sends the length and then the bytes, so a 3-byte array goes
                    // as 3 followed by three bytes. A null array goes as length -1 and reaches the
                    // service as null.
                    parcel.writeByteArray(data);
                    this.mRemote.transact(5, parcel, parcel2, 0);
                    parcel2.readException();
                    // The status header has already been consumed by readException, so the next
                    // int is the result that case 5 wrote.
                    return parcel2.readInt() != 0;
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public boolean createFileWithPFD(String filePath, ParcelFileDescriptor pfd) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(filePath);
                    // Flag 0 leaves the caller's descriptor open after it is written. The caller
                    // still holds it once the call returns.
                    _Parcel.writeTypedObject(parcel, pfd, 0);
                    this.mRemote.transact(6, parcel, parcel2, 0);
                    parcel2.readException();
                    // The service receives its own descriptor through the parcel and reports
                    // success as 1 or failure as 0.
                    return parcel2.readInt() != 0;
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public boolean createDirectory(String dirPath) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(dirPath);
                    this.mRemote.transact(7, parcel, parcel2, 0);
                    parcel2.readException();
                    return parcel2.readInt() != 0;
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public boolean deleteFile(String filePath) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(filePath);
                    this.mRemote.transact(8, parcel, parcel2, 0);
                    parcel2.readException();
                    return parcel2.readInt() != 0;
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public boolean deleteDirectory(String dirPath) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(dirPath);
                    this.mRemote.transact(9, parcel, parcel2, 0);
                    parcel2.readException();
                    // A false result cannot be told apart from a service that declined the
                    // request. Only an exception the service writes into the reply surfaces as an
                    // error here.
                    return parcel2.readInt() != 0;
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public boolean isFileExists(String filePath) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(filePath);
                    // Code 10 must match case 10 in onTransact. The answer travels as a single
                    // int, with any nonzero value meaning the path exists.
                    this.mRemote.transact(10, parcel, parcel2, 0);
                    parcel2.readException();
                    return parcel2.readInt() != 0;
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }
        }
    }

    /**
     * Null-object implementation. asBinder returns null, each query returns null, and each create,
     * delete or exists call returns false, so a caller holding it sees every operation as absent
     * or failed rather than getting an exception.
     */
    class Default implements IMdmFileOperations {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public byte[] getFileBytes(String filePath) throws RemoteException {
            return null;
        }

        @Override
        public List<FileObject> getExternalStorageFiles() throws RemoteException {
            return null;
        }

        @Override
        public ParcelFileDescriptor getFileDescriptor(String filePath) throws RemoteException {
            return null;
        }

        @Override
        public List<FileObject> getDirectoryFiles(String dirPath) throws RemoteException {
            return null;
        }

        @Override
        public boolean createFile(String filePath, byte[] data) throws RemoteException {
            return false;
        }

        @Override
        public boolean createFileWithPFD(String filePath, ParcelFileDescriptor pfd) throws RemoteException {
            return false;
        }

        @Override
        public boolean createDirectory(String dirPath) throws RemoteException {
            return false;
        }

        @Override
        public boolean deleteFile(String filePath) throws RemoteException {
            return false;
        }

        @Override
        public boolean deleteDirectory(String dirPath) throws RemoteException {
            return false;
        }

        @Override
        public boolean isFileExists(String filePath) throws RemoteException {
            return false;
        }
    }
}
