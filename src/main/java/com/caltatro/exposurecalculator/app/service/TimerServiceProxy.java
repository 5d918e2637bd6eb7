/*
 * Client side of the timer service binder, returned by TimerServiceStub.asInterface when the
 * binder has no local object. Each call obtains a request and a reply parcel and writes the
 * interface token and arguments. It then does a blocking transact with the matching code from
 * TimerServiceStub, rethrows any exception the remote side reported, and recycles both parcels in
 * a finally block.
 */
package com.caltatro.exposurecalculator.app.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class TimerServiceProxy implements TimerServiceApi {
    private IBinder remote;
    /**
     * Must equal the descriptor the stub attaches and enforces, or enforceInterface rejects the
     * call.
     */
    private static final String DESCRIPTOR = "com.caltatro.exposurecalculator.app.service.ITimerService";

    TimerServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void start(long duration) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeLong(duration);
            // Flags 0 make the call synchronous, so the reply is filled in before transact
            // returns.
            remote.transact(TimerServiceStub.TRANSACTION_start, _data, _reply, 0);
            // Turns an exception header written by the remote side back into a thrown exception;
            // on success the stub writes a no-exception header.
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void cancel() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            remote.transact(TimerServiceStub.TRANSACTION_cancel, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public boolean isRunning() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            remote.transact(TimerServiceStub.TRANSACTION_isRunning, _data, _reply, 0);
            _reply.readException();
            // The stub writes 1 for true and 0 for false, and any nonzero value reads as true.
            _result = (0 != _reply.readInt());
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    @Override
    public void registerCallback(TimerCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // A null callback goes over as a null binder, which the stub turns back into null.
            _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
            remote.transact(TimerServiceStub.TRANSACTION_registerCallback, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void unregisterCallback(TimerCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
            // LocalTimerService clears the registered callback whatever binder is passed here.
            remote.transact(TimerServiceStub.TRANSACTION_unregisterCallback, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
