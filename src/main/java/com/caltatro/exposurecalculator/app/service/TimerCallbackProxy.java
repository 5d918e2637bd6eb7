package com.caltatro.exposurecalculator.app.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service-side proxy that writes each callback into a parcel and sends it to a client in another
 * process.
 */
class TimerCallbackProxy implements TimerCallback {
    private IBinder remote;
    private static final String DESCRIPTOR = "com.caltatro.exposurecalculator.app.service.ITimerCallback";

    TimerCallbackProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void onTick(long remainingMillis) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            // The receiving stub checks this token, and a mismatch rejects the call.
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeLong(remainingMillis);
            // Flag 0 makes a two-way call that waits for the reply.
            remote.transact(TimerCallbackStub.TRANSACTION_onTick, _data, _reply, 0);
            // This rethrows an exception the client side wrote into the reply, so the failure
            // surfaces in the service.
            _reply.readException();
        } finally {
            // Both parcels are recycled even when transact or readException throws.
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void onTimerCancelled() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            remote.transact(TimerCallbackStub.TRANSACTION_onTimerCancelled, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
