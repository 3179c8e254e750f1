/*
 * Declares the calls that can be made on the remote authentication service and turns each one into
 * a binder transaction. A caller passes the service binder to Stub.asInterface, which returns the
 * implementation attached in the same process if there is one and otherwise wraps the binder in
 * Proxy. Each Proxy method writes the interface token and then its arguments in a fixed order,
 * sends a blocking transaction under its own code, rethrows any exception the service reported,
 * and then reads the result back. Most calls begin with the caller's IAuthenticationClient binder.
 */
package com.huawei.securitymgr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the Huawei authentication service registered as "authentication_service"
 * (AIDL interface of the security manager). HwFingerprintAuth reaches it through
 * Stub.asInterface(ServiceManager.getService(...)); every call is a transaction to that service.
 */
public interface IAuthenticationService extends IInterface {
    /**
     * The order of these methods matches the transaction numbers below: open is
     * FIRST_CALL_TRANSACTION + 0, and each later method is one higher.
     */
    boolean open(IAuthenticationClient client, int authenticationType) throws RemoteException;
    void release(IAuthenticationClient client) throws RemoteException;
    int[] getIds(IAuthenticationClient client) throws RemoteException;
    int[] getIdsByPrivacyMode(IAuthenticationClient client, int privacyMode) throws RemoteException;
    int getPrivacyMode(IAuthenticationClient client, int id) throws RemoteException;
    /**
     * Returns the int the service replies with. Both ids and data may be null; in that case Parcel
     * writes a length of -1 and no elements.
     */
    int startIdentify(IAuthenticationClient client, int[] ids, byte[] data) throws RemoteException;
    /**
     * Differs from startIdentify by taking a nonce and a trailing signType int, written in that
     * order after ids.
     */
    int startIdentifyForSign(IAuthenticationClient client, int[] ids, byte[] nonce, int signType) throws RemoteException;
    void abort(IAuthenticationClient client) throws RemoteException;
    /**
     * One of the few calls that send no client binder; the transaction holds only the interface
     * token.
     */
    int[] getAuthenticateSupportTypes() throws RemoteException;
    boolean getEnable(int authenticationType) throws RemoteException;
    int getAuthenticationState(int stateType) throws RemoteException;
    boolean getAssociation(String other) throws RemoteException;
    String getDescription(IAuthenticationClient client, int index) throws RemoteException;
    byte[] getIdentifySignedData(IAuthenticationClient client) throws RemoteException;

    /** Service side of the interface; callers only use asInterface to get a proxy. */
    abstract class Stub extends Binder implements IAuthenticationService {
        /**
         * Written first into every outgoing transaction. The receiving side checks it with
         * enforceInterface, as IAuthenticationClient.Stub does, and rejects a parcel that carries
         * a different token.
         */
        static final String DESCRIPTOR = "com.huawei.securitymgr.IAuthenticationService";
        /**
         * These codes are the only thing that ties a call to a remote method, so they must keep
         * the service's numbering. Inserting or reordering a code would shift every code after it
         * and make the call reach a different method.
         */
        static final int TRANSACTION_open = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_release = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getIds = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getIdsByPrivacyMode = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getPrivacyMode = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_startIdentify = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_startIdentifyForSign = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_abort = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getAuthenticateSupportTypes = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getEnable = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getAuthenticationState = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getAssociation = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_getDescription = IBinder.FIRST_CALL_TRANSACTION + 12;
        /**
         * FIRST_CALL_TRANSACTION + 13 is the highest code. A code the receiver does not know goes
         * to Binder's default handling.
         */
        static final int TRANSACTION_getIdentifySignedData = IBinder.FIRST_CALL_TRANSACTION + 13;

        /**
         * attachInterface registers this object under DESCRIPTOR. That lets asInterface find it
         * through queryLocalInterface when the caller is in the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** The local object when the service lives in this process, else a proxy; null for null. */
        public static IAuthenticationService asInterface(IBinder obj) {
            // A null binder, for example when the service is not registered, yields null rather
            // than a proxy, so callers must check the result.
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns an object only when a Stub with this descriptor lives in
            // the calling process. In that case calls go straight to it with no parcels.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAuthenticationService) {
                return (IAuthenticationService) local;
            }
            // A new Proxy is created on every call for a remote binder; proxies are not cached
            // here.
            return new Proxy(obj);
        }

        /** Marshals each call into a transaction to the remote service. */
        private static class Proxy implements IAuthenticationService {
            /**
             * The remote binder that all transactions go to. It is set once in the constructor and
             * never changed.
             */
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder rather than the proxy, so writing a proxied service
                // into a parcel passes the real binder on.
                return mRemote;
            }

            @Override
            public boolean open(IAuthenticationClient client, int authenticationType) throws RemoteException {
                // Parcels come from a pool. Both are returned to it in the finally block, even
                // when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null client is written as a null binder instead of failing here, so the
                    // service receives the call with no client.
                    _data.writeStrongBinder(client != null ? client.asBinder() : null);
                    _data.writeInt(authenticationType);
                    // A flags value of 0 makes this a blocking call. The thread waits until the
                    // service has written _reply, which is why the reply can be read right after.
                    mRemote.transact(TRANSACTION_open, _data, _reply, 0);
                    // Reads the exception header that the service writes first. If the service
                    // threw, the exception is rethrown here and the result is never read, so this
                    // must come before any read of the result.
                    _reply.readException();
                    // A boolean comes back as an int. A reply of 1 gives true, 0 gives false, and
                    // any other nonzero value also gives true.
                    return _reply.readInt() != 0;
                } finally {
                    // Recycling order does not matter. After recycling, neither parcel may be
                    // touched, so the result has to be fully read before the finally block runs.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void release(IAuthenticationClient client) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(client != null ? client.asBinder() : null);
                    mRemote.transact(TRANSACTION_release, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int[] getIds(IAuthenticationClient client) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(client != null ? client.asBinder() : null);
                    mRemote.transact(TRANSACTION_getIds, _data, _reply, 0);
                    _reply.readException();
                    // createIntArray builds a new array from the length and elements the service
                    // wrote. It returns null if the service wrote a length of -1.
                    return _reply.createIntArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int[] getIdsByPrivacyMode(IAuthenticationClient client, int privacyMode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(client != null ? client.asBinder() : null);
                    _data.writeInt(privacyMode);
                    mRemote.transact(TRANSACTION_getIdsByPrivacyMode, _data, _reply, 0);
                    _reply.readException();
                    return _reply.createIntArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getPrivacyMode(IAuthenticationClient client, int id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(client != null ? client.asBinder() : null);
                    _data.writeInt(id);
                    mRemote.transact(TRANSACTION_getPrivacyMode, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int startIdentify(IAuthenticationClient client, int[] ids, byte[] data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(client != null ? client.asBinder() : null);
                    // The argument order here (client, ids, data) must match the order in which
                    // the service reads them, because parcels carry no field names.
                    _data.writeIntArray(ids);
                    _data.writeByteArray(data);
                    mRemote.transact(TRANSACTION_startIdentify, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int startIdentifyForSign(IAuthenticationClient client, int[] ids, byte[] nonce, int signType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(client != null ? client.asBinder() : null);
                    _data.writeIntArray(ids);
                    _data.writeByteArray(nonce);
                    // signType goes last, after the nonce bytes. Moving it before the arrays would
                    // make the service read the wrong values.
                    _data.writeInt(signType);
                    mRemote.transact(TRANSACTION_startIdentifyForSign, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void abort(IAuthenticationClient client) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(client != null ? client.asBinder() : null);
                    mRemote.transact(TRANSACTION_abort, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int[] getAuthenticateSupportTypes() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // With no arguments, the transaction holds only the interface token, which is
                    // still required for the service's check.
                    mRemote.transact(TRANSACTION_getAuthenticateSupportTypes, _data, _reply, 0);
                    _reply.readException();
                    return _reply.createIntArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean getEnable(int authenticationType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(authenticationType);
                    mRemote.transact(TRANSACTION_getEnable, _data, _reply, 0);
                    _reply.readException();
                    // Same int-to-boolean rule as open: a reply of 0 gives false and anything else
                    // gives true.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getAuthenticationState(int stateType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(stateType);
                    mRemote.transact(TRANSACTION_getAuthenticationState, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean getAssociation(String other) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The string is written with its length, so a null other is sent as null
                    // rather than as an empty string.
                    _data.writeString(other);
                    mRemote.transact(TRANSACTION_getAssociation, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getDescription(IAuthenticationClient client, int index) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(client != null ? client.asBinder() : null);
                    _data.writeInt(index);
                    mRemote.transact(TRANSACTION_getDescription, _data, _reply, 0);
                    _reply.readException();
                    // May return null if the service wrote a null string.
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public byte[] getIdentifySignedData(IAuthenticationClient client) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(client != null ? client.asBinder() : null);
                    mRemote.transact(TRANSACTION_getIdentifySignedData, _data, _reply, 0);
                    _reply.readException();
                    // Returns a new byte array copied out of the reply, or null when the service
                    // wrote a length of -1. The reply parcel is recycled right after this.
                    return _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
