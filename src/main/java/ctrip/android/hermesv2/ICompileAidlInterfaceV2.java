/*
 * Defines the Binder contract for one callback, onHermesCompileDone, which carries eleven values
 * from one process to another. Stub.asInterface turns an IBinder into this interface. It returns
 * the local object when that object lives in the same process, and otherwise a Proxy that writes
 * the arguments into a Parcel and calls transact. On the receiving side, Stub.onTransact reads the
 * values back in the same order and calls the concrete onHermesCompileDone. Proxy.sDefaultImpl is
 * shared static state, used only when transact returns false.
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

public interface ICompileAidlInterfaceV2 extends IInterface {
	void onHermesCompileDone(String firstText, String secondText, String thirdText,
			long firstLong, long secondLong, int firstInt, long thirdLong, int secondInt, boolean firstFlag,
			boolean secondFlag, String fourthText) throws RemoteException;

	abstract class Stub extends Binder implements ICompileAidlInterfaceV2 {
		/**
		 * The descriptor is the interface token that Proxy writes and that enforceInterface
		 * checks, and it is the key that attachInterface registers this object under, so both
		 * sides must use the same string.
		 */
		private static final String DESCRIPTOR = "ctrip.android.hermesv2.ICompileAidlInterfaceV2";
		static final int TRANSACTION_onHermesCompileDone = 1;
	    /**
	     * Hook passed to PatchProxy.proxy at the start of asInterface and onTransact; when the
	     * returned result reports isSupported, that result is used and the method's own body is
	     * skipped.
	     */
	    public static ChangeQuickRedirect changeQuickRedirect;
		public Stub() {
			// Registering under DESCRIPTOR lets queryLocalInterface in asInterface return this
			// very object to callers in the same process.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * 将服务端的Binder对象转换成客户端的ICompileAidlInterfaceV2对象
		 */
		public static ICompileAidlInterfaceV2 asInterface(IBinder binder) {
		    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{binder}, null, changeQuickRedirect, true, 10280, new Class[]{IBinder.class});
            if (proxy.isSupported) {
                return (ICompileAidlInterfaceV2) proxy.result;
            }
			// A null binder yields null rather than a Proxy wrapped around nothing.
			if (binder == null) {
				return null;
			}
			IInterface localInterface = binder
					.queryLocalInterface(DESCRIPTOR);
			// In the same-process case the binder is this Stub itself, so calls reach the object
			// directly without marshalling.
			if ((localInterface != null)
					&& ((localInterface instanceof ICompileAidlInterfaceV2))) {
				return ((ICompileAidlInterfaceV2) localInterface);
			}
			// In the cross-process case every call is marshalled through the returned Proxy.
			return new Proxy(binder);
		}

		public static ICompileAidlInterfaceV2 getDefaultImpl() {
			return Stub.Proxy.sDefaultImpl;
		}

		public static boolean setDefaultImpl(
				ICompileAidlInterfaceV2 impl) {
			// Only the first non-null implementation is kept; any later call, or a call with null,
			// leaves it unchanged and returns false.
			if ((Proxy.sDefaultImpl == null) && (impl != null)) {
				Proxy.sDefaultImpl = impl;
				return true;
			}
			return false;
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data,
				Parcel reply, int flags) throws RemoteException {
		    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(code), data, reply, new Integer(flags)}, this, changeQuickRedirect, false, 10281, new Class[]{Integer.TYPE, Parcel.class, Parcel.class, Integer.TYPE});
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
			switch (code) {
			// Codes not handled here are passed on to Binder.onTransact.
			default:
				return super.onTransact(code, data, reply,
						flags);
			// INTERFACE_TRANSACTION asks which interface this binder implements, so the reply is
			// the descriptor.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;

			case TRANSACTION_onHermesCompileDone:
				// The token that Proxy wrote is checked against DESCRIPTOR before any argument is
				// read.
				data.enforceInterface(DESCRIPTOR);
				// Reads follow Proxy's write order exactly: three strings, two longs, an int, a
				// long, an int, two flags, then a string; swapping any two reads would shift every
				// later value.
				String firstText = data.readString();
				String secondText = data.readString();
				String thirdText = data.readString();
				long firstLong = data.readLong();
				long secondLong = data.readLong();
				int firstInt = data.readInt();
				long thirdLong = data.readLong();
				int secondInt = data.readInt();
				boolean firstFlag;
				// Flags travel as ints and any nonzero value reads as true, so the 1 written for
				// true comes back as true and 0 comes back as false.
				if (data.readInt() != 0)
					firstFlag = true;
				else
					firstFlag = false;
				boolean secondFlag;
				if (data.readInt() != 0)
					secondFlag = true;
				else
					secondFlag = false;
				String fourthText = data.readString();
				onHermesCompileDone(firstText, secondText, thirdText, firstLong, secondLong, firstInt, thirdLong, secondInt, firstFlag,
						secondFlag, fourthText);
				// The no-exception marker is what Proxy's readException consumes before it
				// returns.
				reply.writeNoException();
				return true;
			}
		}

		/**
		 * 用于将服务器端的Binder对象返回给客户端，该方法在客户端被调用
		 */
		public static class Proxy implements ICompileAidlInterfaceV2 {
		    public static ChangeQuickRedirect changeQuickRedirect;
			/**
			 * Fallback target set through Stub.setDefaultImpl and shared by all Proxy instances.
			 */
			public static ICompileAidlInterfaceV2 sDefaultImpl;
			private IBinder mRemote;

			public IBinder asBinder() {
				return mRemote;
			}

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			public void onHermesCompileDone(String firstText, String secondText,
					String thirdText, long firstLong, long secondLong, int firstInt, long thirdLong,
					int secondInt, boolean firstFlag, boolean secondFlag, String fourthText)
					throws RemoteException {
			    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{firstText, secondText, thirdText, new Long(firstLong), new Long(secondLong), new Integer(firstInt), new Long(thirdLong), new Integer(secondInt), new Byte(firstFlag ? (byte) 1 : (byte) 0), new Byte(secondFlag ? (byte) 1 : (byte) 0), fourthText}, this, changeQuickRedirect, false, 10282, new Class[]{String.class, String.class, String.class, Long.TYPE, Long.TYPE, Integer.TYPE, Long.TYPE, Integer.TYPE, Boolean.TYPE, Boolean.TYPE, String.class});
			    if (proxy.isSupported) {
						return;
                    }
                    // Both parcels are returned to the pool in the finally block on every path,
                    // including when readException throws.
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();

                    try {
							data
									.writeInterfaceToken(Stub.DESCRIPTOR);
							data.writeString(firstText);
							data.writeString(secondText);
							data.writeString(thirdText);
							data.writeLong(firstLong);
							data.writeLong(secondLong);
							data.writeInt(firstInt);
							data.writeLong(thirdLong);
							data.writeInt(secondInt);
							data
									.writeInt(firstFlag ? 1 : 0);
							data.writeInt(secondFlag ? 1 : 0);
							data.writeString(fourthText);
							// Flags 0 makes this a two-way call that waits for the reply. When
							// transact returns true, or no default is set, readException rethrows
							// any exception the other side wrote. Only an unhandled call with a
							// default set goes to sDefaultImpl.
							if ((mRemote.transact(Stub.TRANSACTION_onHermesCompileDone,
									data, reply, 0))
									|| (Stub.getDefaultImpl() == null)) {
								reply.readException();
								return;
							}
							Stub.getDefaultImpl().onHermesCompileDone(firstText,
									secondText, thirdText, firstLong, secondLong, firstInt, thirdLong, secondInt,
									firstFlag, secondFlag, fourthText);
							return;
                    } finally {
                            reply.recycle();
                            data.recycle();
                    }
			}
		}
	}

	/**
	 * No-op implementation whose asBinder returns null; an instance can be handed to
	 * Stub.setDefaultImpl.
	 */
	public class Default implements ICompileAidlInterfaceV2 {
	    public static ChangeQuickRedirect changeQuickRedirect;
		@Override
		public IBinder asBinder() {
			return null;
		}

		@Override
		public void onHermesCompileDone(String firstText, String secondText, String thirdText,
				long firstLong, long secondLong, int firstInt, long thirdLong, int secondInt,
				boolean firstFlag, boolean secondFlag, String fourthText)
				throws RemoteException {
		}
		
	}
}
