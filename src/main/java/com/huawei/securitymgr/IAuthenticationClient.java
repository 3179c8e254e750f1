package com.huawei.securitymgr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback that the Huawei authentication service ("authentication_service") calls with
 * the events of an open HwFingerprintAuth session (AIDL interface of the security manager).
 */
public interface IAuthenticationClient extends IInterface {

    void onMessage(int msgId, int parmData, int reqId, byte[] reply) throws RemoteException;

    /** Local side of the callback: unmarshals the service's calls into onMessage. */
    abstract class Stub extends Binder implements IAuthenticationClient {
        static final String DESCRIPTOR = "com.huawei.securitymgr.IAuthenticationClient";
        static final int TRANSACTION_onMessage = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_onMessage) {
                data.enforceInterface(DESCRIPTOR);
                int msgId = data.readInt();
                int parmData = data.readInt();
                int reqId = data.readInt();
                byte[] bytes = data.createByteArray();
                onMessage(msgId, parmData, reqId, bytes);
                if (reply != null) {
                    reply.writeNoException();
                }
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
