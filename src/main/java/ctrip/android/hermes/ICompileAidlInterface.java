/*
 * Binder contract for a single call, onHermesCompileDone, carrying a compile result across
 * processes. Stub is the receiving side: subclasses implement the method and onTransact unpacks
 * incoming parcels into it. Proxy is the calling side: it writes the arguments into a parcel in a
 * fixed order, sends transaction 1 and reads back any exception. asInterface chooses between the
 * local object and a Proxy, and Default with setDefaultImpl gives a local fallback when the remote
 * does not handle the transaction.
 */
package ctrip.android.hermes;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public interface ICompileAidlInterface extends IInterface {
    void onHermesCompileDone(String productName, String compilePath, String packageName, int errorCode, long time, long totalTime, boolean enablePool) throws RemoteException;

    /**
     * No-op implementation whose asBinder returns null; a candidate for setDefaultImpl.
     */
    class Default implements ICompileAidlInterface {
        public static ChangeQuickRedirect changeQuickRedirect;

        public IBinder asBinder() {
            return null;
        }

        public void onHermesCompileDone(String productName, String compilePath, String packageName, int errorCode, long time, long totalTime, boolean enablePool) throws RemoteException {
        }
    }

    abstract class Stub extends Binder implements ICompileAidlInterface {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Registers this object under DESCRIPTOR so queryLocalInterface in asInterface finds it
         * when caller and service share a process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. If the binder lives in this process and is an
         * ICompileAidlInterface it is returned as is, so calls are plain Java calls; otherwise a
         * Proxy wraps it and each call becomes a transaction.
         */
        public static ICompileAidlInterface asInterface(IBinder obj) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj}, null, changeQuickRedirect, true, 10207, new Class[]{IBinder.class});
            if (proxy.isSupported) {
                return (ICompileAidlInterface) proxy.result;
            }
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof ICompileAidlInterface)) {
                return new Proxy(obj);
            }
            return (ICompileAidlInterface) iin;
        }

        /**
         * The first non-null implementation wins; later calls and null return false without
         * changing it.
         */
        public static boolean setDefaultImpl(ICompileAidlInterface impl) {
            if (Proxy.sDefaultImpl != null || impl == null) {
                return false;
            }
            Proxy.sDefaultImpl = impl;
            return true;
        }

        public static ICompileAidlInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static class Proxy implements ICompileAidlInterface {
            public static ChangeQuickRedirect changeQuickRedirect;

            public static ICompileAidlInterface sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void onHermesCompileDone(String productName, String compilePath, String packageName, int errorCode, long time, long totalTime, boolean enablePool) throws RemoteException {
                Object[] objArr = {productName, compilePath, packageName, new Integer(errorCode), new Long(time), new Long(totalTime), new Byte(enablePool ? (byte) 1 : 0)};
                ChangeQuickRedirect changeQuickRedirect = Proxy.changeQuickRedirect;
                Class[] clsArr = new Class[7];
                clsArr[0] = String.class;
                clsArr[1] = String.class;
                clsArr[2] = String.class;
                clsArr[3] = Integer.TYPE;
                clsArr[4] = Long.TYPE;
                clsArr[5] = Long.TYPE;
                clsArr[6] = Boolean.TYPE;
                if (!PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 10209, clsArr).isSupported) {
                    // Both parcels come from the pool and are recycled in finally, even when
                    // transact or readException throws.
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        // The write order here must match the read order in onTransact; the
                        // boolean goes as an int, 1 or 0.
                        _data.writeInterfaceToken(Stub.DESCRIPTOR);
                        _data.writeString(productName);
                        _data.writeString(compilePath);
                        _data.writeString(packageName);
                        _data.writeInt(errorCode);
                        _data.writeLong(time);
                        _data.writeLong(totalTime);
                        _data.writeInt(enablePool ? 1 : 0);
                        // If transact returns false and a default implementation is set, the call
                        // goes to it locally; otherwise readException rethrows any exception the
                        // remote wrote into the reply.
                        if (this.mRemote.transact(1, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                            _reply.readException();
                            return;
                        }
                        Stub.getDefaultImpl().onHermesCompileDone(productName, compilePath, packageName, errorCode, time, totalTime, enablePool);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                }
            }
        }

        /**
         * Token written by Proxy and checked by enforceInterface; both sides must use the same
         * string.
         */
        private static final String DESCRIPTOR = "ctrip.android.hermes.ICompileAidlInterface";
        static final int TRANSACTION_onHermesCompileDone = 1;

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            Object[] objArr = {new Integer(code), data, reply, new Integer(flags)};
            ChangeQuickRedirect changeQuickRedirect = Stub.changeQuickRedirect;
            Class[] clsArr = new Class[4];
            clsArr[0] = Integer.TYPE;
            clsArr[1] = Parcel.class;
            clsArr[2] = Parcel.class;
            clsArr[3] = Integer.TYPE;
            PatchProxyResult proxy = PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 10208, clsArr);
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
            // Any code other than 1 and the descriptor query goes to Binder's default handling.
            if (code != 1) {
                // 1598968902 is the interface descriptor query transaction
                if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // enforceInterface throws SecurityException if the token in data is not DESCRIPTOR.
            // The reads run left to right in the order Proxy wrote them, and the last int becomes
            // the boolean, nonzero meaning true.
            data.enforceInterface(DESCRIPTOR);
            onHermesCompileDone(data.readString(), data.readString(), data.readString(), data.readInt(), data.readLong(), data.readLong(), data.readInt() != 0);
            // Writing no exception lets the caller's readException return normally.
            reply.writeNoException();
            return true;
        }
    }
}
