/*
 * Client and server halves of a Binder interface in the usual AIDL shape. A caller passes the
 * `IBinder` from a service connection to `Stub.asInterface`. In the same process it gets the
 * `Stub` itself; otherwise it gets a `Proxy` that writes each call into a `Parcel`. The executor
 * side extends `Stub` and implements the six methods, and `onTransact` turns each transaction code
 * back into a call. Both sides must agree on `DESCRIPTOR`, the codes, and the order and type of
 * every argument and result. Changing any of them breaks calls to a peer built from the old
 * contract.
 */
package com.pelvazo.agent;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract of the executor app, which holds the privileges this app lacks.
 */
public interface IMdmExecutor extends IInterface {
    /**
     * Written as the interface token of every call, checked by `enforceInterface`, and returned
     * for `INTERFACE_TRANSACTION`.
     */
    String DESCRIPTOR = "com.pelvazo.agent.IMdmExecutor";

    String getExecutorVersionName() throws RemoteException;

    long getExecutorVersionCode() throws RemoteException;

    String getExecutorPackageName() throws RemoteException;

    String getSimSerialNumber() throws RemoteException;

    void setNfcEnabled(boolean enabled) throws RemoteException;

    void setLocationEnabled(boolean enabled) throws RemoteException;

    abstract class Stub extends Binder implements IMdmExecutor {
        /**
         * Codes start at 1, the value of `FIRST_CALL_TRANSACTION`. Each code belongs to one method
         * and must never be given to another.
         */
        static final int TRANSACTION_getExecutorVersionName = 1;
        static final int TRANSACTION_getExecutorVersionCode = 2;
        static final int TRANSACTION_getExecutorPackageName = 3;
        static final int TRANSACTION_getSimSerialNumber = 4;
        static final int TRANSACTION_setNfcEnabled = 5;
        static final int TRANSACTION_setLocationEnabled = 6;

        public Stub() {
            // Registers this object as the local implementation, so `asInterface` in the same
            // process returns it and calls skip the `Parcel` round trip.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IMdmExecutor asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // Returns the attached object only when the binder lives in this process; the
            // `instanceof` check rejects another type registered under the same descriptor.
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IMdmExecutor) {
                return (IMdmExecutor) iInterface;
            }
            // For a remote binder, every call goes through the proxy's `transact`.
            return new Proxy(iBinder);
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Only codes in the user range carry the interface token, and `enforceInterface`
            // throws on a mismatch. System codes such as `INTERFACE_TRANSACTION` are answered
            // without it.
            if (i >= FIRST_CALL_TRANSACTION && i <= LAST_CALL_TRANSACTION) {
                parcel.enforceInterface(DESCRIPTOR);
            }
            switch (i) {
                case TRANSACTION_getExecutorVersionName:
                    String versionName = getExecutorVersionName();
                    // The reply writes "no exception" first and then the value, the same order in
                    // which the proxy calls `readException` and then reads the result.
                    parcel2.writeNoException();
                    parcel2.writeString(versionName);
                    return true;
                case TRANSACTION_getExecutorVersionCode:
                    long versionCode = getExecutorVersionCode();
                    parcel2.writeNoException();
                    parcel2.writeLong(versionCode);
                    return true;
                case TRANSACTION_getExecutorPackageName:
                    String packageName = getExecutorPackageName();
                    parcel2.writeNoException();
                    parcel2.writeString(packageName);
                    return true;
                case TRANSACTION_getSimSerialNumber:
                    String simSerialNumber = getSimSerialNumber();
                    parcel2.writeNoException();
                    parcel2.writeString(simSerialNumber);
                    return true;
                case TRANSACTION_setNfcEnabled:
                    // A boolean travels as an int, and any non-zero value means true; the proxy
                    // sends 1 or 0.
                    setNfcEnabled(parcel.readInt() != 0);
                    parcel2.writeNoException();
                    return true;
                case TRANSACTION_setLocationEnabled:
                    setLocationEnabled(parcel.readInt() != 0);
                    parcel2.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    parcel2.writeString(DESCRIPTOR);
                    return true;
                default:
                    break;
            }
            // Unknown codes go to `Binder`, which answers its own system codes and returns false
            // for the rest.
            return super.onTransact(i, parcel, parcel2, i2);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IMdmExecutor {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public String getExecutorVersionName() throws RemoteException {
                return transactString(TRANSACTION_getExecutorVersionName);
            }

            @Override
            public long getExecutorVersionCode() throws RemoteException {
                // Same steps as `transactString`, but the reply is read as a long.
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_getExecutorVersionCode, parcel, parcel2, 0);
                    // `readException` rethrows an exception the executor wrote into the reply,
                    // before any result is read.
                    parcel2.readException();
                    return parcel2.readLong();
                } finally {
                    // Parcels come from a pool and go back in `finally`, also when `transact` or
                    // `readException` throws.
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public String getExecutorPackageName() throws RemoteException {
                return transactString(TRANSACTION_getExecutorPackageName);
            }

            @Override
            public String getSimSerialNumber() throws RemoteException {
                return transactString(TRANSACTION_getSimSerialNumber);
            }

            @Override
            public void setNfcEnabled(boolean enabled) throws RemoteException {
                transactBoolean(TRANSACTION_setNfcEnabled, enabled);
            }

            @Override
            public void setLocationEnabled(boolean enabled) throws RemoteException {
                transactBoolean(TRANSACTION_setLocationEnabled, enabled);
            }

            private void transactBoolean(int code, boolean value) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeInt(value ? 1 : 0);
                    // Flags 0 make a two-way call that blocks until the executor replies, so
                    // `parcel2` is filled when `transact` returns.
                    this.mRemote.transact(code, parcel, parcel2, 0);
                    parcel2.readException();
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            private String transactString(int code) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(code, parcel, parcel2, 0);
                    parcel2.readException();
                    return parcel2.readString();
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }
        }
    }
}
