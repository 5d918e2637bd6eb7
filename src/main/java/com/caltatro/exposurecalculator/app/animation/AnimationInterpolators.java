/*
 * Lazily loads the platform's linear-out-slow-in and fast-out-linear-in interpolators once and
 * returns that same cached instance to every later caller, whatever Context it passes.
 */
package com.caltatro.exposurecalculator.app.animation;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class AnimationInterpolators {
    private static Interpolator linearOutSlowIn;
    private static Interpolator fastOutLinearIn;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Interpolator getLinearOutSlowIn(Context context) {
        if (linearOutSlowIn == null) {
            linearOutSlowIn = AnimationUtils.loadInterpolator(context, android.R.interpolator.linear_out_slow_in);
        }
        return linearOutSlowIn;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Interpolator getFastOutLinearIn(Context context) {
        if (fastOutLinearIn == null) {
            fastOutLinearIn = AnimationUtils.loadInterpolator(context, android.R.interpolator.fast_out_linear_in);
        }
        return fastOutLinearIn;
    }
}
