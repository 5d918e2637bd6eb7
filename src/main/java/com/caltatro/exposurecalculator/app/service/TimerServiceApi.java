/*
 * Binder interface for controlling the countdown: start with a duration in seconds, cancel, ask
 * whether it runs, and register or clear a tick callback.
 */
package com.caltatro.exposurecalculator.app.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface TimerServiceApi extends IInterface {
    void start(long duration) throws RemoteException;

    void cancel() throws RemoteException;

    boolean isRunning() throws RemoteException;

    void registerCallback(TimerCallback callback) throws RemoteException;

    void unregisterCallback(TimerCallback callback) throws RemoteException;

}
