/*
 * Receiving side of the timer callback binder. asInterface turns an incoming IBinder into a
 * TimerCallback, and onTransact unpacks parcels from the sender into onTick and onTimerCancelled
 * calls on a subclass. The interface descriptor string and the two transaction codes must match
 * what the sending side writes.
 */
package com.caltatro.exposurecalculator.app.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class TimerCallbackStub extends Binder implements TimerCallback {
    public static TimerCallback asInterface(IBinder obj) {
        // A null binder, such as the one written for a null callback, yields a null callback.
        if ((obj == null)) {
            return null;
        }
        // No local interface is attached to this binder, so calls go through a proxy.
        IInterface iin = obj.queryLocalInterface("com.caltatro.exposurecalculator.app.service.ITimerCallback");
        if (((iin != null) && (iin instanceof TimerCallback))) {
            return ((TimerCallback)iin);
        }
        return new TimerCallbackProxy(obj);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.caltatro.exposurecalculator.app.service.ITimerCallback");
                return true;
            }
            // Reads the single long the sender wrote, the remaining milliseconds, then
            // acknowledges with an empty exception header.
            case TRANSACTION_onTick: {
                data.enforceInterface("com.caltatro.exposurecalculator.app.service.ITimerCallback");
                long _arg0;
                _arg0 = data.readLong();
                this.onTick(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onTimerCancelled: {
                data.enforceInterface("com.caltatro.exposurecalculator.app.service.ITimerCallback");
                this.onTimerCancelled();
                reply.writeNoException();
                return true;
            }
        }
        // Unknown codes fall through to the default handling in Binder.
        return super.onTransact(code, data, reply, flags);
    }

    /**
     * Codes count up from FIRST_CALL_TRANSACTION in declaration order, and the sending side must
     * use the same numbers.
     */
    static final int TRANSACTION_onTick = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onTimerCancelled = (IBinder.FIRST_CALL_TRANSACTION + 1);
}
