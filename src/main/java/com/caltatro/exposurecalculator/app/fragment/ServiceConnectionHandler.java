/*
 * Binds the fragment to the timer service and brings the countdown screen in line with it. On
 * connection it stores the remote interface, registers the fragment's timerListener and then picks
 * one of three states: a running timer shows the countdown views and hides the FAB, a timer that
 * finished or left the countdown button on screen goes through finishCountdown(), and otherwise
 * the countdown is hidden and the FAB returned to its resting place. Disconnection does nothing
 * here.
 */
package com.caltatro.exposurecalculator.app.fragment;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.view.WindowManager;

import com.caltatro.exposurecalculator.app.preference.AppPreferences;
import com.caltatro.exposurecalculator.app.service.TimerServiceStub;

class ServiceConnectionHandler implements ServiceConnection {

    final ExposureFragment owner;

    ServiceConnectionHandler(ExposureFragment owner) {
        this.owner = owner;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        this.owner.timerRemote = TimerServiceStub.asInterface(service);
        try {
            this.owner.timerRemote.registerCallback(this.owner.timerListener);
            if (this.owner.timerRemote.isRunning()) {
                this.owner.countdownBackground.setVisibility(View.VISIBLE);
                this.owner.countdownButton.setVisibility(View.VISIBLE);
                this.owner.countdownContainer.setVisibility(View.VISIBLE);
                this.owner.timerButton.setVisibility(View.GONE);
                // The FAB moves to the offset only when both components are non-zero; an offset
                // such as (40, 0) leaves its translation unchanged.
                int[] offset = this.owner.computeCountdownOffset();
                if (offset[0] != 0 && offset[1] != 0) {
                    this.owner.timerButton.setTranslationX(offset[0]);
                    this.owner.timerButton.setTranslationY(offset[1]);
                }
                if (AppPreferences.getInstance().isScreenOn()) {
                    this.owner.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            } else if (this.owner.countdownDone || this.owner.countdownButton.getVisibility() == View.VISIBLE) {
                // The button reads zero before finishCountdown() runs.
                this.owner.countdownButton.setText("00:00:00");
                this.owner.finishCountdown();
            } else {
                this.owner.countdownBackground.setVisibility(View.INVISIBLE);
                this.owner.countdownButton.setVisibility(View.INVISIBLE);
                // Clearing the translation puts the FAB back where layout placed it.
                this.owner.timerButton.setTranslationX(0);
                this.owner.timerButton.setTranslationY(0);
            }
            // Reached only when none of the remote calls above threw, so the flag is consumed once
            // per successful connection.
            this.owner.countdownDone = false;
        } catch (RemoteException e) {
            // A RemoteException skips the rest, including the flag reset, and is only printed.
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
