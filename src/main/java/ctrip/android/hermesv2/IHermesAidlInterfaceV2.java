/*
 * Defines the Binder service contract for starting, stopping and querying tasks, toggling a debug
 * flag, and registering an ICompileAidlInterfaceV2 callback. Stub.asInterface gives a client
 * either the local service object or a Proxy. Each Proxy method writes the interface token and its
 * arguments into a Parcel, calls transact with its own code, then reads any exception and any
 * boolean result from the reply. Stub.onTransact on the service side reads the arguments in the
 * same order and calls the concrete method. A callback passed to registerCompileDone crosses as a
 * binder and arrives wrapped by ICompileAidlInterfaceV2.Stub.asInterface, so the service receives
 * an object it can call onHermesCompileDone on.
 */
package ctrip.android.hermesv2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public interface IHermesAidlInterfaceV2 extends IInterface {
	void registerCompileDone(ICompileAidlInterfaceV2 callback)
			throws RemoteException;

	boolean runCompileTask(String firstText, String secondText,
			String thirdText, int firstInt, boolean flag,
			int secondInt, double doubleValue, int thirdInt)
			throws RemoteException;

	void stopCompileTaskAndProcess(String firstText, String secondText)
			throws RemoteException;

	boolean isBusinessCompiling(String firstText, String secondText,
			String thirdText) throws RemoteException;

	void setDebugAble(boolean debugAble) throws RemoteException;

	abstract class Stub extends Binder implements IHermesAidlInterfaceV2 {
		/**
		 * The same string is written as the token by every Proxy method and checked by
		 * enforceInterface in each onTransact case.
		 */
		private static final String DESCRIPTOR = "ctrip.android.hermesv2.IHermesAidlInterfaceV2";
		/**
		 * Codes 1 to 5 give one code per method; Proxy and onTransact must agree on each, because
		 * a code changed on only one side would route a call to the wrong method.
		 */
		static final int TRANSACTION_registerCompileDone = 1;
		static final int TRANSACTION_runCompileTask = 2;
		static final int TRANSACTION_stopCompileTaskAndProcess = 3;
		static final int TRANSACTION_isBusinessCompiling = 4;
		static final int TRANSACTION_setDebugAble = 5;
		/**
		 * Hook passed to PatchProxy.proxy in asInterface and onTransact; a result reporting
		 * isSupported replaces the method's own work.
		 */
		public static ChangeQuickRedirect changeQuickRedirect;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * 将服务端的Binder对象转换成客户端的IHermesAidlInterfaceV2对象
		 */
		public static IHermesAidlInterfaceV2 asInterface(IBinder binder) {
		    // A supported hook result is returned as is and the lookup below is skipped.
		    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{binder}, null, changeQuickRedirect, true, 10283, new Class[]{IBinder.class});
            if (proxy.isSupported) {
                return (IHermesAidlInterfaceV2) proxy.result;
            }
			if (binder == null) {
				return null;
			}
			// A same-process binder returns the service object itself; any other binder is wrapped
			// in a Proxy.
			IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
			if ((iInterface != null)
					&& ((iInterface instanceof IHermesAidlInterfaceV2))) {
				return ((IHermesAidlInterfaceV2) iInterface);
			}
			return new Proxy(binder);
		}

		public static IHermesAidlInterfaceV2 getDefaultImpl() {
			return Stub.Proxy.sDefaultImpl;
		}

		public static boolean setDefaultImpl(
				IHermesAidlInterfaceV2 impl) {
			// Only the first non-null implementation is stored; later calls return false and leave
			// it unchanged.
			if ((Stub.Proxy.sDefaultImpl == null)
					&& (impl != null)) {
				Stub.Proxy.sDefaultImpl = impl;
				return true;
			}
			return false;
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
		    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(code), data, reply, new Integer(flags)}, this, changeQuickRedirect, false, 10284, new Class[]{Integer.TYPE, Parcel.class, Parcel.class, Integer.TYPE});
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }

			switch (code) {
			default:
				return super.onTransact(code, data, reply, flags);
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;

			case TRANSACTION_registerCompileDone:
				data.enforceInterface(DESCRIPTOR);
				// When the client sent no callback, readStrongBinder gives null and asInterface
				// passes that null on. A same-process callback comes back as the object itself,
				// and a remote one comes back as ICompileAidlInterfaceV2.Stub.Proxy.
				registerCompileDone(ICompileAidlInterfaceV2.Stub
						.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;

			case TRANSACTION_runCompileTask:
				data.enforceInterface(DESCRIPTOR);
				// Read order mirrors Proxy.runCompileTask: three strings, an int, the flag as an
				// int, an int, a double and an int.
				String firstText = data.readString();
				String secondText = data.readString();
				String thirdText = data.readString();
				int firstInt = data.readInt();
				boolean flag;
				if (data.readInt() != 0)
					flag = true;
				else
					flag = false;
				int secondInt = data.readInt();
				double doubleValue = data.readDouble();
				int thirdInt = data.readInt();
				boolean started = runCompileTask(firstText, secondText, thirdText, firstInt, flag, secondInt, doubleValue, thirdInt);
				reply.writeNoException();
				// The boolean result follows the no-exception marker as 1 or 0, and Proxy reads
				// the two in that order.
				reply.writeInt(started ? 1 : 0);
				return true;

			case TRANSACTION_stopCompileTaskAndProcess:
				data.enforceInterface(DESCRIPTOR);
				// Java evaluates arguments left to right, so the first readString becomes the
				// first parameter, matching the order Proxy writes them.
				stopCompileTaskAndProcess(data.readString(), data.readString());
				reply.writeNoException();
				return true;

			case TRANSACTION_isBusinessCompiling:
				data.enforceInterface(DESCRIPTOR);
				// The same left-to-right rule maps the three strings to their parameters in the
				// order they were written.
				boolean compiling = isBusinessCompiling(data.readString(),
						data.readString(), data.readString());
				reply.writeNoException();
				reply.writeInt(compiling ? 1 : 0);
				return true;

			case TRANSACTION_setDebugAble:
				data.enforceInterface(DESCRIPTOR);
				boolean debugAble;
				// Any nonzero int reads as true.
				if (data.readInt() != 0)
					debugAble = true;
				else
					debugAble = false;
				setDebugAble(debugAble);
				reply.writeNoException();
				return true;
			}
		}

		/**
		 * 用于将服务端的Binder对象返回给客户端，该方法在客户端被调用
		 */
		public static class Proxy implements IHermesAidlInterfaceV2 {
		    public static ChangeQuickRedirect changeQuickRedirect;
			/**
			 * Fallback shared by all Proxy instances; it is used only when transact returns false.
			 */
			public static IHermesAidlInterfaceV2 sDefaultImpl;
			/**
			 * Binder that every call is sent through; asBinder returns it.
			 */
			private IBinder mRemote;

			Proxy(IBinder binder) {
				this.mRemote = binder;
			}

			public IBinder asBinder() {
				return this.mRemote;
			}

			public String getInterfaceDescriptor() {
				return Stub.DESCRIPTOR;
			}

			@Override
			public void registerCompileDone(ICompileAidlInterfaceV2 callback) throws RemoteException {
			    if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 10285, new Class[]{ICompileAidlInterfaceV2.class}).isSupported) {
						return;
                    }
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
							data
									.writeInterfaceToken(Stub.DESCRIPTOR);
							IBinder callbackBinder;
							// A null callback goes out as a null binder, which onTransact turns
							// back into null.
							if (callback != null) {
								callbackBinder = callback.asBinder();
							} else 
								callbackBinder = null;
							data.writeStrongBinder(callbackBinder);
							// Flags 0 waits for the reply. If transact returns true or no default
							// is set, readException rethrows any exception written remotely;
							// otherwise the default implementation handles the call.
							if ((mRemote.transact(
									Stub.TRANSACTION_registerCompileDone,
									data, reply, 0))
									|| (Stub.getDefaultImpl() == null)) {
								reply.readException();
								return;
							}
							Stub.getDefaultImpl().registerCompileDone(
									callback);
							return;
                    } finally {
                            reply.recycle();
                            data.recycle();
                    }
			}

			@Override
			public boolean runCompileTask(String firstText,
					String secondText, String thirdText, int firstInt,
					boolean flag, int secondInt, double doubleValue,
					int thirdInt) throws RemoteException {
			    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{firstText, secondText, thirdText, new Integer(firstInt), new Byte(flag ? (byte) 1 : (byte) 0), new Integer(secondInt), new Double(doubleValue), new Integer(thirdInt)}, this, changeQuickRedirect, false, 10286, new Class[]{String.class, String.class, String.class, Integer.TYPE, Boolean.TYPE, Integer.TYPE, Double.TYPE, Integer.TYPE});
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
			boolean result;
			// The result stays false unless the reply int is nonzero; for example, a reply of 1
			// gives true and 0 gives false.
			result = false;
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
							data
									.writeInterfaceToken(Stub.DESCRIPTOR);
							data
							  .writeString(firstText);
							data
									.writeString(secondText);
							data
									.writeString(thirdText);
							data
									.writeInt(firstInt);
							data
									.writeInt(flag ? 1 : 0);
							data
									.writeInt(secondInt);
							data
									.writeDouble(doubleValue);
							data
									.writeInt(thirdInt);
							if ((this.mRemote
									.transact(Stub.TRANSACTION_runCompileTask,
											data, reply, 0))
									|| (Stub.getDefaultImpl() == null)) {
								reply.readException();
								if (reply.readInt() != 0)
									result = true;
								return result;
							}
							// The default implementation's answer is returned directly, and the
							// finally block still recycles both parcels.
							return Stub
									.getDefaultImpl()
									.runCompileTask(
											firstText,
											secondText,
											thirdText,
											firstInt,
											flag,
											secondInt,
											doubleValue,
											thirdInt);
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
			}

			@Override
			public void stopCompileTaskAndProcess(String firstText, String secondText)
					throws RemoteException {
			    // Both strings are written in parameter order, which is the order onTransact reads
			    // them back.
			    if (PatchProxy.proxy(new Object[]{firstText, secondText}, this, changeQuickRedirect, false, 10287, new Class[]{String.class, String.class}).isSupported) {
						return;
                    }
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
							data
									.writeInterfaceToken(Stub.DESCRIPTOR);
                                    data.writeString(firstText);
							data.writeString(secondText);
							if ((this.mRemote.transact(
									Stub.TRANSACTION_stopCompileTaskAndProcess,
									data, reply, 0))
									|| (Stub.getDefaultImpl() == null)) {
								reply.readException();
								return;
							}
							Stub.getDefaultImpl()
									.stopCompileTaskAndProcess(firstText, secondText);
							return;
                    } finally {
                            reply.recycle();
                            data.recycle();
                    }
			}

			@Override
			public boolean isBusinessCompiling(String firstText, String secondText,
					String thirdText) throws RemoteException {
			    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{firstText, secondText, thirdText}, this, changeQuickRedirect, false, 10288, new Class[]{String.class, String.class, String.class});
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
			boolean result;
			result = false;
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                            data
                                            .writeInterfaceToken(Stub.DESCRIPTOR);
                            data.writeString(firstText);
                            data.writeString(secondText);
                            data.writeString(thirdText);
                            if ((mRemote.transact(
                                            Stub.TRANSACTION_isBusinessCompiling,
                                            data, reply, 0))
                                            || (Stub.getDefaultImpl() == null)) {
                                    reply.readException();
                                    // The result is set on both branches and returned only after
                                    // the finally block has recycled both parcels.
                                    if (reply.readInt() != 0)
                                            result = true;
                                    else
                                            result = false;
                            } else {
                                    result = Stub
                                                    .getDefaultImpl()
                                                    .isBusinessCompiling(firstText,
                                                                    secondText, thirdText);
                            }
                    } finally {
                            reply.recycle();
                            data.recycle();
                    }
                    return result;
			}

			@Override
			public void setDebugAble(boolean debugAble) throws RemoteException {
			    if (PatchProxy.proxy(new Object[]{new Byte(debugAble ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10289, new Class[]{Boolean.TYPE}).isSupported) {
						return;
                    }
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
							data
									.writeInterfaceToken(Stub.DESCRIPTOR);
							// The flag is sent as 1 or 0, and onTransact reads any nonzero value
							// as true.
							data.writeInt(debugAble ? 1 : 0);
							if ((mRemote.transact(
									Stub.TRANSACTION_setDebugAble,
									data, reply, 0))
									|| (Stub.getDefaultImpl() == null)) {
								reply.readException();
								return;
							}
							Stub.getDefaultImpl().setDebugAble(debugAble);
							return;
                    } finally {
                            reply.recycle();
                            data.recycle();
                    }
			}
		}
	}

	/**
	 * No-op implementation: both queries return false, the other calls do nothing, and asBinder
	 * returns null.
	 */
	class Default implements IHermesAidlInterfaceV2 {
	    public static ChangeQuickRedirect changeQuickRedirect;

		@Override
		public void registerCompileDone(ICompileAidlInterfaceV2 callback) throws RemoteException {
		}

		@Override
		public boolean runCompileTask(String firstText, String secondText,
				String thirdText, int firstInt, boolean flag,
				int secondInt, double doubleValue, int thirdInt)
				throws RemoteException {
			return false;
		}

		@Override
		public void stopCompileTaskAndProcess(String firstText,
				String secondText) throws RemoteException {
		}

		@Override
		public boolean isBusinessCompiling(String firstText,
				String secondText, String thirdText) throws RemoteException {
			return false;
		}

		@Override
		public IBinder asBinder() {
			return null;
		}

		@Override
		public void setDebugAble(boolean debugAble) throws RemoteException {
		}
	}
}
