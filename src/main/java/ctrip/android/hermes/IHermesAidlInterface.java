/*
 * Carries compile-task commands for Hermes builds across a Binder connection. Callers get an
 * IHermesAidlInterface from Stub.asInterface: a same-process Stub is returned directly, otherwise
 * a Proxy packs each call's arguments into a Parcel and sends it under a fixed transaction code.
 * On the receiving side, Stub.onTransact reads those values back in the same order and dispatches
 * to the abstract methods a concrete subclass supplies. A shared static fallback, set once through
 * setDefaultImpl, takes over a Proxy call when the remote reports the transaction code as
 * unhandled. Each generated method first asks PatchProxy whether a replacement applies, and runs
 * the replacement's result instead of its own body if it does.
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

/**
 * Each method declares RemoteException because a Proxy call can fail across the process boundary;
 * a local Stub call goes straight to the implementation.
 */
public interface IHermesAidlInterface extends IInterface {
    void enableCompilePool(boolean z) throws RemoteException;

    void exitCompileProcess() throws RemoteException;

    /**
     * Over the wire the three strings go in declaration order and the answer comes back as an int,
     * 1 for true and 0 for false.
     */
    boolean isBusinessCompiling(String str, String str2, String str3) throws RemoteException;

    /**
     * The callback travels as its Binder, so the receiving process talks back to the caller
     * through that object rather than through a copy.
     */
    void registerCompileDone(ICompileAidlInterface iCompileAidlInterface) throws RemoteException;

    void removeCompileTask(String str, String str2) throws RemoteException;

    /**
     * The three strings are written in order, followed by the flag as int 1 or 0; the boolean
     * result is read back as an int.
     */
    boolean runCompileTask(String str, String str2, String str3, boolean z) throws RemoteException;

    void setGlobalHermesBuildCacheRoot(String str) throws RemoteException;

    void stopAllTaskAndProcess() throws RemoteException;

    void stopCompileTaskAndProcess(String str, String str2) throws RemoteException;

    void unregisterCompileDone() throws RemoteException;

    /**
     * Receiving end of the connection: a subclass implements the ten methods, and this class turns
     * incoming transactions into calls on them.
     */
    public static abstract class Stub extends Binder implements IHermesAidlInterface {
        /**
         * Written first into every request by Proxy and checked by enforceInterface before any
         * argument is read, so both sides must agree on this exact string.
         */
        private static final String DESCRIPTOR = "ctrip.android.hermes.IHermesAidlInterface";
        /**
         * Codes shared with the literals in Proxy; a request with code 3 runs runCompileTask here
         * only because Proxy also sends 3 for it, so renumbering one side alone misroutes calls.
         */
        static final int TRANSACTION_enableCompilePool = 10;
        static final int TRANSACTION_exitCompileProcess = 7;
        static final int TRANSACTION_isBusinessCompiling = 8;
        static final int TRANSACTION_registerCompileDone = 1;
        static final int TRANSACTION_removeCompileTask = 4;
        static final int TRANSACTION_runCompileTask = 3;
        static final int TRANSACTION_setGlobalHermesBuildCacheRoot = 9;
        static final int TRANSACTION_stopAllTaskAndProcess = 6;
        static final int TRANSACTION_stopCompileTaskAndProcess = 5;
        static final int TRANSACTION_unregisterCompileDone = 2;
        /**
         * Static hook consulted by PatchProxy.proxy at the start of asInterface and onTransact;
         * while PatchProxy reports no replacement, the normal code runs.
         */
        public static ChangeQuickRedirect changeQuickRedirect;

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface hand back this instance to callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local Stub when the binder lives in this process,
         * and otherwise a new Proxy that marshals every call.
         */
        public static IHermesAidlInterface asInterface(IBinder iBinder) {
            // When a replacement is installed, its result is returned as is and the lookup below
            // is skipped.
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{iBinder}, null, changeQuickRedirect, true, 10210, new Class[]{IBinder.class});
            if (proxyResult.isSupported) {
                return (IHermesAidlInterface) proxyResult.result;
            }
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // Only an object that really implements this interface is returned directly; any other
            // local object, or none, gets wrapped in a Proxy.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IHermesAidlInterface)) ? new Proxy(iBinder) : (IHermesAidlInterface) queryLocalInterface;
        }

        /**
         * Accepts only the first non-null implementation and returns true for it; a null argument
         * or any later call returns false and leaves the stored fallback unchanged.
         */
        public static boolean setDefaultImpl(IHermesAidlInterface iHermesAidlInterface) {
            if (Proxy.sDefaultImpl == null && iHermesAidlInterface != null) {
                Proxy.sDefaultImpl = iHermesAidlInterface;
                return true;
            }
            return false;
        }

        /**
         * May be null until setDefaultImpl succeeds; every Proxy method checks for that before
         * using it.
         */
        public static IHermesAidlInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            // The Stub is itself the Binder, so a local caller and the Binder system share one
            // object.
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(code), data, reply, new Integer(flags)}, this, changeQuickRedirect, false, 10211, new Class[]{Integer.TYPE, Parcel.class, Parcel.class, Integer.TYPE});
            if (proxyResult.isSupported) {
                return ((Boolean) proxyResult.result).booleanValue();
            }
            // The same descriptor is used both to check incoming tokens and to answer descriptor
            // queries.
            String str = DESCRIPTOR;
            // 1598968902 is the interface-descriptor query transaction
            if (code != 1598968902) {
                switch (code) {
                    case 1:
                        // Rejects a request whose leading token is not this interface's descriptor
                        // before any argument is read, which also moves the read position past the
                        // token.
                        data.enforceInterface(str);
                        // The callback arrives as a raw binder and is turned back into an
                        // ICompileAidlInterface before registration.
                        registerCompileDone(ICompileAidlInterface.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 2:
                        data.enforceInterface(str);
                        unregisterCompileDone();
                        reply.writeNoException();
                        return true;
                    case 3:
                        data.enforceInterface(str);
                        // Arguments are read in the order Proxy wrote them; the flag comes back as
                        // true for any nonzero int, so 1 gives true and 0 gives false.
                        boolean runCompileTask = runCompileTask(data.readString(), data.readString(), data.readString(), data.readInt() != 0);
                        // The no-exception marker must come before the result, because Proxy calls
                        // readException first and readInt after it.
                        reply.writeNoException();
                        // For example, a true result is written as 1, which Proxy reads back as
                        // readInt() != 0, that is true.
                        reply.writeInt(runCompileTask ? 1 : 0);
                        return true;
                    case 4:
                        data.enforceInterface(str);
                        removeCompileTask(data.readString(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 5:
                        data.enforceInterface(str);
                        stopCompileTaskAndProcess(data.readString(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 6:
                        data.enforceInterface(str);
                        stopAllTaskAndProcess();
                        reply.writeNoException();
                        return true;
                    case 7:
                        data.enforceInterface(str);
                        exitCompileProcess();
                        reply.writeNoException();
                        return true;
                    case 8:
                        data.enforceInterface(str);
                        boolean isBusinessCompiling = isBusinessCompiling(data.readString(), data.readString(), data.readString());
                        reply.writeNoException();
                        reply.writeInt(isBusinessCompiling ? 1 : 0);
                        return true;
                    case 9:
                        data.enforceInterface(str);
                        setGlobalHermesBuildCacheRoot(data.readString());
                        reply.writeNoException();
                        return true;
                    case 10:
                        data.enforceInterface(str);
                        enableCompilePool(data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    default:
                        // Codes 1 to 10 are handled above; anything else goes to Binder's own
                        // handling.
                        return super.onTransact(code, data, reply, flags);
                }
            }
            // Reached only for the descriptor query, whose answer is the descriptor string itself.
            reply.writeString(str);
            return true;
        }

        /**
         * Client side used when the service lives in another process: every method writes the
         * descriptor and its arguments, sends them with a blocking transact (flags 0) and reads
         * the reply.
         */
        public static class Proxy implements IHermesAidlInterface {
            public static ChangeQuickRedirect changeQuickRedirect;
            /**
             * Static and shared by every Proxy in the process, so the fallback set through
             * Stub.setDefaultImpl covers every connection.
             */
            public static IHermesAidlInterface sDefaultImpl;
            /**
             * Binder of the remote Stub; asBinder returns it, so passing a Proxy on passes the
             * same remote object.
             */
            private IBinder mRemote;

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // ctrip.android.hermes.IHermesAidlInterface
            public void registerCompileDone(ICompileAidlInterface iCompileAidlInterface) throws RemoteException {
                // A replacement found by PatchProxy makes this call return at once without sending
                // anything.
                if (PatchProxy.proxy(new Object[]{iCompileAidlInterface}, this, changeQuickRedirect, false, 10212, new Class[]{ICompileAidlInterface.class}).isSupported) {
                    return;
                }
                // Both Parcels come from the shared pool and are returned in the finally block, so
                // a thrown RemoteException does not leak them.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null callback is sent as a null binder rather than failing here.
                    data.writeStrongBinder(iCompileAidlInterface != null ? iCompileAidlInterface.asBinder() : null);
                    // transact returns false when the remote did not handle code 1; only then, and
                    // only if a fallback is set, does the fallback get the original callback.
                    if (!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().registerCompileDone(iCompileAidlInterface);
                    } else {
                        // Rethrows on this side any exception the remote recorded in the reply
                        // instead of writeNoException.
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // ctrip.android.hermes.IHermesAidlInterface
            public void unregisterCompileDone() throws RemoteException {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10213, new Class[0]).isSupported) {
                    return;
                }
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Nothing but the descriptor is sent, since this call takes no arguments.
                    if (!this.mRemote.transact(2, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().unregisterCompileDone();
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // ctrip.android.hermes.IHermesAidlInterface
            public boolean runCompileTask(String str, String str2, String str3, boolean z) throws RemoteException {
                // The flag is boxed as a Byte 1 or 0 for the PatchProxy argument array, while its
                // declared type stays Boolean.TYPE.
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str, str2, str3, new Byte(z ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10214, new Class[]{String.class, String.class, String.class, Boolean.TYPE});
                if (proxyResult.isSupported) {
                    return ((Boolean) proxyResult.result).booleanValue();
                }
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(str);
                    data.writeString(str2);
                    data.writeString(str3);
                    // Parcel has no plain boolean write here, so the flag is sent as int 1 or 0 to
                    // match readInt() != 0 in onTransact.
                    data.writeInt(z ? 1 : 0);
                    if (!this.mRemote.transact(3, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        // The fallback's answer is returned directly and the reply Parcel is left
                        // unread.
                        return Stub.getDefaultImpl().runCompileTask(str, str2, str3, z);
                    }
                    reply.readException();
                    // The result must be read after readException, in the order onTransact wrote
                    // it.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // ctrip.android.hermes.IHermesAidlInterface
            public void removeCompileTask(String str, String str2) throws RemoteException {
                if (PatchProxy.proxy(new Object[]{str, str2}, this, changeQuickRedirect, false, 10215, new Class[]{String.class, String.class}).isSupported) {
                    return;
                }
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Two strings, written in the order onTransact reads them for code 4.
                    data.writeString(str);
                    data.writeString(str2);
                    if (!this.mRemote.transact(4, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().removeCompileTask(str, str2);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // ctrip.android.hermes.IHermesAidlInterface
            public void stopCompileTaskAndProcess(String str, String str2) throws RemoteException {
                if (PatchProxy.proxy(new Object[]{str, str2}, this, changeQuickRedirect, false, 10216, new Class[]{String.class, String.class}).isSupported) {
                    return;
                }
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(str);
                    data.writeString(str2);
                    // Same layout as removeCompileTask but sent under code 5, so only the
                    // transaction code tells the receiver which action to run.
                    if (!this.mRemote.transact(5, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().stopCompileTaskAndProcess(str, str2);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // ctrip.android.hermes.IHermesAidlInterface
            public void stopAllTaskAndProcess() throws RemoteException {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10217, new Class[0]).isSupported) {
                    return;
                }
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Carries no arguments; the remote acts on its own state alone.
                    if (!this.mRemote.transact(6, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().stopAllTaskAndProcess();
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // ctrip.android.hermes.IHermesAidlInterface
            public void exitCompileProcess() throws RemoteException {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10218, new Class[0]).isSupported) {
                    return;
                }
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A void call still waits for the reply, so an exception thrown remotely
                    // reaches this caller through readException.
                    if (!this.mRemote.transact(7, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().exitCompileProcess();
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // ctrip.android.hermes.IHermesAidlInterface
            public boolean isBusinessCompiling(String str, String str2, String str3) throws RemoteException {
                // The Boolean result of a replacement is unboxed; the three strings are passed to
                // it in order.
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str, str2, str3}, this, changeQuickRedirect, false, 10219, new Class[]{String.class, String.class, String.class});
                if (proxyResult.isSupported) {
                    return ((Boolean) proxyResult.result).booleanValue();
                }
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(str);
                    data.writeString(str2);
                    data.writeString(str3);
                    if (!this.mRemote.transact(8, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isBusinessCompiling(str, str2, str3);
                    }
                    reply.readException();
                    // With no exception recorded, a reply of 0 means false and any other int means
                    // true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // ctrip.android.hermes.IHermesAidlInterface
            public void setGlobalHermesBuildCacheRoot(String str) throws RemoteException {
                if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 10220, new Class[]{String.class}).isSupported) {
                    return;
                }
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null path is written like any other string and is read back by readString
                    // on the other side.
                    data.writeString(str);
                    if (!this.mRemote.transact(9, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setGlobalHermesBuildCacheRoot(str);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // ctrip.android.hermes.IHermesAidlInterface
            public void enableCompilePool(boolean z) throws RemoteException {
                // The flag is boxed as a Byte 1 or 0 only for PatchProxy; the Parcel below carries
                // it as an int.
                if (PatchProxy.proxy(new Object[]{new Byte(z ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10221, new Class[]{Boolean.TYPE}).isSupported) {
                    return;
                }
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(z ? 1 : 0);
                    // Code 10 is the highest code onTransact handles.
                    if (!this.mRemote.transact(10, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().enableCompilePool(z);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Inert implementation: every method does nothing, and each boolean query answers false, which
     * suits it as the fallback passed to Stub.setDefaultImpl.
     */
    class Default implements IHermesAidlInterface {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override // android.os.IInterface
        public IBinder asBinder() {
            // No binder backs this object, so it cannot be sent to another process.
            return null;
        }

        @Override // ctrip.android.hermes.IHermesAidlInterface
        public void enableCompilePool(boolean z) throws RemoteException {
        }

        @Override // ctrip.android.hermes.IHermesAidlInterface
        public void exitCompileProcess() throws RemoteException {
        }

        @Override // ctrip.android.hermes.IHermesAidlInterface
        public boolean isBusinessCompiling(String str, String str2, String str3) throws RemoteException {
            // Always false, so a fallback built from this class reports no business as compiling.
            return false;
        }

        @Override // ctrip.android.hermes.IHermesAidlInterface
        public void registerCompileDone(ICompileAidlInterface iCompileAidlInterface) throws RemoteException {
        }

        @Override // ctrip.android.hermes.IHermesAidlInterface
        public void removeCompileTask(String str, String str2) throws RemoteException {
        }

        @Override // ctrip.android.hermes.IHermesAidlInterface
        public boolean runCompileTask(String str, String str2, String str3, boolean z) throws RemoteException {
            // Always false, the same answer a caller gets when the remote sends back 0.
            return false;
        }

        @Override // ctrip.android.hermes.IHermesAidlInterface
        public void setGlobalHermesBuildCacheRoot(String str) throws RemoteException {
        }

        @Override // ctrip.android.hermes.IHermesAidlInterface
        public void stopAllTaskAndProcess() throws RemoteException {
        }

        @Override // ctrip.android.hermes.IHermesAidlInterface
        public void stopCompileTaskAndProcess(String str, String str2) throws RemoteException {
        }

        @Override // ctrip.android.hermes.IHermesAidlInterface
        public void unregisterCompileDone() throws RemoteException {
        }
    }
}
