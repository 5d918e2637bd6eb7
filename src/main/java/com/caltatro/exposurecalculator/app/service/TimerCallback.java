/*
 * Binder interface a client implements to receive countdown ticks, in milliseconds remaining, and
 * cancellation notices.
 */
package com.caltatro.exposurecalculator.app.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface TimerCallback extends IInterface {
    void onTick(long remainingMillis) throws RemoteException;

    void onTimerCancelled() throws RemoteException;
}
