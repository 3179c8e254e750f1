/*
 * Defines six configuration calls the app process makes on the push process, and the Binder code
 * that carries them. A client turns the service's IBinder into a PushInterface with
 * Stub.asInterface, which returns the service object itself when both share a process and a Proxy
 * otherwise. The Proxy writes the interface token and each argument into a Parcel and sends it
 * under a transaction code. The Stub's onTransact checks the token, reads the arguments back in
 * the same order and calls the implementation. No call returns a value; only an exception travels
 * back in the reply.
 */
package ctrip.android.pushsdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of PushService (written out as the AIDL compiler would generate it): the app
 * process configures the push process through it.
 */
public interface PushInterface extends IInterface {

    void setEnv(int env, String appID, String ip, String server) throws RemoteException;

    void setServerConfig(String ip, int port) throws RemoteException;

    void registerNotification(String title, String content, String ticket) throws RemoteException;

    void registerApp(String appID, String acid) throws RemoteException;

    void enableLog(boolean enabled) throws RemoteException;

    void reportApp(String appId, String packageInfo) throws RemoteException;

    /** Service-side base: unmarshals calls and dispatches them to the implementation. */
    abstract class Stub extends Binder implements PushInterface {
        private static final String DESCRIPTOR = "ctrip.android.pushsdk.PushInterface";
        /**
         * Stub and Proxy both use these constants, so their codes always agree; starting at
         * FIRST_CALL_TRANSACTION keeps them clear of system codes such as INTERFACE_TRANSACTION.
         */
        static final int TRANSACTION_setEnv = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_setServerConfig = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_registerNotification = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_registerApp = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_enableLog = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_reportApp = IBinder.FIRST_CALL_TRANSACTION + 5;

        /**
         * Registering this object under the descriptor lets queryLocalInterface in asInterface
         * find it when the caller is in the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder; a binder from another process has no local interface for
         * the descriptor, so it is wrapped in a Proxy.
         */
        public static PushInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof PushInterface) {
                return (PushInterface) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // An INTERFACE_TRANSACTION only asks for the descriptor, so it is answered without
            // calling any method.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_setEnv:
                    // enforceInterface throws a SecurityException when the parcel's token is not
                    // this descriptor. The arguments are read in the exact order Proxy.setEnv
                    // wrote them, so any change of order must be made on both sides.
                    data.enforceInterface(DESCRIPTOR);
                    setEnv(data.readInt(), data.readString(), data.readString(), data.readString());
                    break;
                case TRANSACTION_setServerConfig:
                    data.enforceInterface(DESCRIPTOR);
                    setServerConfig(data.readString(), data.readInt());
                    break;
                case TRANSACTION_registerNotification:
                    data.enforceInterface(DESCRIPTOR);
                    registerNotification(data.readString(), data.readString(), data.readString());
                    break;
                case TRANSACTION_registerApp:
                    data.enforceInterface(DESCRIPTOR);
                    registerApp(data.readString(), data.readString());
                    break;
                case TRANSACTION_enableLog:
                    data.enforceInterface(DESCRIPTOR);
                    // Booleans travel as ints: 1 for true and 0 for false, as Proxy.enableLog
                    // writes them.
                    enableLog(data.readInt() != 0);
                    break;
                case TRANSACTION_reportApp:
                    data.enforceInterface(DESCRIPTOR);
                    reportApp(data.readString(), data.readString());
                    break;
                default:
                    // Unknown codes go to Binder, which handles its own system codes and returns
                    // false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
            // Marks the reply as free of exceptions, which Proxy.call checks through
            // readException.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements PushInterface {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Sends with flags 0, so the call blocks until the service returns; readException
             * rethrows any exception the service side wrote. Both parcels are recycled in finally,
             * so callers must not touch data after this.
             */
            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private Parcel obtain() {
                Parcel data = Parcel.obtain();
                // Every request starts with the token that enforceInterface checks on the service
                // side.
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void setEnv(int env, String appID, String ip, String server) throws RemoteException {
                // Writes in the order onTransact reads them: env, appID, ip, server.
                Parcel data = obtain();
                data.writeInt(env);
                data.writeString(appID);
                data.writeString(ip);
                data.writeString(server);
                call(TRANSACTION_setEnv, data);
            }

            @Override
            public void setServerConfig(String ip, int port) throws RemoteException {
                Parcel data = obtain();
                data.writeString(ip);
                data.writeInt(port);
                call(TRANSACTION_setServerConfig, data);
            }

            @Override
            public void registerNotification(String title, String content, String ticket) throws RemoteException {
                Parcel data = obtain();
                data.writeString(title);
                data.writeString(content);
                data.writeString(ticket);
                call(TRANSACTION_registerNotification, data);
            }

            @Override
            public void registerApp(String appID, String acid) throws RemoteException {
                Parcel data = obtain();
                data.writeString(appID);
                data.writeString(acid);
                call(TRANSACTION_registerApp, data);
            }

            @Override
            public void enableLog(boolean enabled) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(enabled ? 1 : 0);
                call(TRANSACTION_enableLog, data);
            }

            @Override
            public void reportApp(String appId, String packageInfo) throws RemoteException {
                Parcel data = obtain();
                data.writeString(appId);
                data.writeString(packageInfo);
                call(TRANSACTION_reportApp, data);
            }
        }
    }
}
