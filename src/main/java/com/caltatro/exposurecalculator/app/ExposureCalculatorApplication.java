/*
 * Stores the running Application in a static field at startup so that code without its own Context
 * can fetch one.
 */
package com.caltatro.exposurecalculator.app;

import android.app.Application;
import android.content.Context;

/** 
 * Initializes context globally
 * 
 */
public class ExposureCalculatorApplication extends Application {

	private static ExposureCalculatorApplication instance = null;

	public static Context getAppContext() {
		// Returns null until onCreate has run.
		return ExposureCalculatorApplication.instance;
	}

	/* (non-Javadoc)
	 * @see android.app.Application#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		ExposureCalculatorApplication.instance = this;
		
	}
}
