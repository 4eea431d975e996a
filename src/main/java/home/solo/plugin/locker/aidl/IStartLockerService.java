/*
 * Binder interface for one cross-process call, startLockerService, which carries a single
 * package-name string. Stub is the receiving side. asInterface returns the local object when
 * caller and implementation share a process, and otherwise wraps the binder in Proxy. Proxy writes
 * the interface token and then the string into a parcel, transacts with
 * TRANSACTION_startLockerService and rethrows any exception sent back. Stub.onTransact checks the
 * token, reads the string in the same order and calls the implementation.
 */
package home.solo.plugin.locker.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IStartLockerService extends IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements
			IStartLockerService {
		private static final java.lang.String DESCRIPTOR = "home.solo.plugin.locker.aidl.IStartLockerService";

		/** Construct the stub and attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IStartLockerService interface,
		 * generating a proxy if needed.
		 */
		public static IStartLockerService asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// queryLocalInterface finds only an object registered through attachInterface in this
			// process, so a same-process caller skips parceling entirely.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IStartLockerService))) {
				return ((IStartLockerService) iin);
			}
			return new Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_startLockerService: {
				// Rejects a parcel whose leading token differs from DESCRIPTOR, which Proxy always
				// writes first.
				data.enforceInterface(DESCRIPTOR);
				String _arg0;
				_arg0 = data.readString();
				this.startLockerService(_arg0);
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IStartLockerService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void startLockerService(java.lang.String packName)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(packName);
					mRemote.transact(Stub.TRANSACTION_startLockerService, _data,
							_reply, 0);
					// Rethrows an exception written by the remote side; on success it consumes the
					// marker that writeNoException put there.
					_reply.readException();
				} finally {
					// Both parcels come from a shared pool, so they are returned in finally even
					// when transact throws.
					_reply.recycle();
					_data.recycle();
				}
			}

		}

		static final int TRANSACTION_startLockerService = IBinder.FIRST_CALL_TRANSACTION;

	}

	public void startLockerService(java.lang.String packName)
			throws RemoteException;
}
