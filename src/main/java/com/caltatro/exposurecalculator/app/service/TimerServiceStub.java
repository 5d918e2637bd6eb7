/*
 * Service side of the timer binder. A subclass implements TimerServiceApi, and onTransact decodes
 * each incoming parcel by transaction code into a call on it, writing a no-exception header and
 * any result into the reply. asInterface chooses between the local object and a TimerServiceProxy.
 * The descriptor string and the codes here must match the proxy exactly.
 */
package com.caltatro.exposurecalculator.app.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class TimerServiceStub extends Binder implements TimerServiceApi {
    public TimerServiceStub() {
        // Attaching itself under the descriptor lets queryLocalInterface return this object, so
        // same-process callers skip parceling.
        this.attachInterface(this, "com.caltatro.exposurecalculator.app.service.ITimerService");
    }

    public static TimerServiceApi asInterface(IBinder obj) {
        if ((obj == null)) {
            return null;
        }
        // Returns the attached stub when obj lives in this process; otherwise it is null and a
        // proxy is made.
        IInterface iin = obj.queryLocalInterface("com.caltatro.exposurecalculator.app.service.ITimerService");
        if (((iin != null) && (iin instanceof TimerServiceApi))) {
            return ((TimerServiceApi)iin);
        }
        return new TimerServiceProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.caltatro.exposurecalculator.app.service.ITimerService");
                return true;
            }
            case TRANSACTION_start: {
                // Rejects a parcel whose interface token does not match the descriptor.
                data.enforceInterface("com.caltatro.exposurecalculator.app.service.ITimerService");
                long _arg0;
                _arg0 = data.readLong();
                // The long is the duration in seconds that is passed to the implementation.
                this.start(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_cancel: {
                data.enforceInterface("com.caltatro.exposurecalculator.app.service.ITimerService");
                this.cancel();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_isRunning: {
                data.enforceInterface("com.caltatro.exposurecalculator.app.service.ITimerService");
                boolean _result = this.isRunning();
                reply.writeNoException();
                // Booleans cross the binder as ints: 1 for true and 0 for false.
                reply.writeInt(((_result) ? 1 : 0));
                return true;
            }
            case TRANSACTION_registerCallback: {
                data.enforceInterface("com.caltatro.exposurecalculator.app.service.ITimerService");
                TimerCallback _arg0;
                // The callback arrives as a binder and is wrapped by
                // TimerCallbackStub.asInterface, and a null binder gives a null callback.
                _arg0 = TimerCallbackStub.asInterface(data.readStrongBinder());
                this.registerCallback(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_unregisterCallback: {
                data.enforceInterface("com.caltatro.exposurecalculator.app.service.ITimerService");
                TimerCallback _arg0;
                _arg0 = TimerCallbackStub.asInterface(data.readStrongBinder());
                this.unregisterCallback(_arg0);
                reply.writeNoException();
                return true;
            }
        }
        // Unknown codes go to the default handling in Binder.
        return super.onTransact(code, data, reply, flags);
    }

    /**
     * Codes number the methods from FIRST_CALL_TRANSACTION in a fixed order shared with the proxy,
     * and changing one side alone misroutes calls.
     */
    static final int TRANSACTION_start = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_cancel = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_isRunning = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 4);
}
