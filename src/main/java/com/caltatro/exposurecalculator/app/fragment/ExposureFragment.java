/*
 * Computes one exposure setting from the others and shows it as a result, and can run a countdown
 * for long shutter results. Each wheel change leads to recalculateExposure, which picks one of
 * three solvers by mode (0 shutter, 1 aperture, 2 ISO). Each solver turns wheel index differences
 * and ND filter positions into a stop offset, moves along the result wheel's value list, and
 * writes exposureText. Shutter results of about four seconds or more show a floating timer button;
 * its countdown runs in a bound TimerService reached through timerRemote. onViewCreated wires the
 * views from preferences or saved state, onResume binds the service, and onPause unbinds it.
 */
package com.caltatro.exposurecalculator.app.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.caltatro.exposurecalculator.app.preference.AppPreferences;
import com.caltatro.exposurecalculator.app.service.TimerCallback;
import com.caltatro.exposurecalculator.app.service.TimerService;
import com.caltatro.exposurecalculator.app.service.TimerServiceApi;
import com.caltatro.exposurecalculator.app.animation.AnimationInterpolators;
import com.caltatro.exposurecalculator.app.view.WheelView;
import com.caltatro.exposurecalculator.app.view.WheelViewListener;
import com.caltatro.exposurecalculator.app.wheel.PercentWheelAdapter;
import com.caltatro.exposurecalculator.donate.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Fragment holding the exposure wheels, the computed result and the countdown overlay; most fields
 * are package-private so the separate listener, runnable and animator classes constructed with
 * this fragment can read and change them.
 */
public class ExposureFragment extends Fragment {
    /**
     * Every WheelView registered in onViewCreated, in a fixed order; saveSettings, refreshWheels
     * and onResume each loop over this list, so a new wheel must be added here to be saved and
     * refreshed.
     */
    final List<WheelView> wheels = new ArrayList<>();
    final Set<WheelView> wheelSet = new HashSet<>();
    /**
     * Handler created with the fragment; refreshWheels uses it to post the delayed refresh.
     */
    final Handler handler = new Handler();
    /**
     * Callback object passed to the timer service; onPause unregisters it before unbinding.
     */
    final TimerCallback timerListener = new CountdownTimerCallback(this);
    boolean nightMode;
    boolean wheelsReady;
    boolean trackingExpanded;
    boolean isTablet;
    View wheel1Container;
    View wheel2Container;
    View trackingOptions;
    View newExposureContainer;
    View countdownContainer;
    View countdownBackground;
    TimerServiceApi timerRemote;
    /**
     * Set by markCountdownDone and never cleared in this class.
     */
    boolean countdownDone;
    FloatingActionButton timerButton;
    Button countdownButton;
    ImageView trackingToggle;
    /**
     * Guard shared by showTimerButton and hideTimerButton: once set, neither starts another FAB
     * animation until the flag is cleared again.
     */
    boolean fabAnimating;
    WheelView apertureWheel;
    WheelView shutterWheel;
    WheelView isoWheel;
    WheelView newApertureWheel;
    WheelView newShutterWheel;
    WheelView newIsoWheel;
    WheelView ndWheel0;
    WheelView ndWheel1;
    WheelView ndWheel2;
    WheelView reciprocityWheel;

    CheckBox apertureCheck;
    CheckBox shutterCheck;
    CheckBox isoCheck;

    /**
     * Result mode: 0 solves shutter, 1 solves aperture, 2 solves ISO.
     */
    int mode;
    /**
     * Index of the selected step radio button: 0 thirds, 1 halves, 2 full stops;
     * recalculateExposure turns it into 3, 2 or 1 wheel positions per stop.
     */
    int stops = 0;
    /**
     * Countdown text sizes restored from saved state; any value of zero or less makes
     * setCountdownTextSize use the dimension resources instead.
     */
    float largeCountdownTextSize = -1.0F;
    float smallCountdownTextSize = -1.0F;
    AppPreferences prefs;
    int fabRadius;
    ViewGroup rootView;
    private ViewGroup scroller;
    ViewGroup resultContainer;
    TextView resultLabel;

    /**
     * Maps the shortened ISO labels shown on the wheel to full integers, e.g. "102K" to 102400, so
     * updateIsoResult can format them; labels not in this map must be plain integers.
     */
    private final static android.support.v4.util.SimpleArrayMap<String, Integer> abbreviatedIsoValues = new android.support.v4.util.SimpleArrayMap<>();
    /**
     * Static, so padding measured or loaded once is shared by every later instance and
     * applyStoredPadding skips measuring while it is non-zero.
     */
    static int savedPaddingTop = 0;
    static int savedPaddingBottom = 0;
    private TextView exposureText;
    /**
     * Text colour read from resultLabel in onViewCreated; results inside the wheel range go back
     * to it after a red out-of-range value.
     */
    private int defaultTextColor;
    // Configured via preferences
    private boolean negativeNd;
    private boolean fractionalNd;
    private int ndMaxStops;
    private boolean lastReciprocityWheel;
    /**
     * Seconds the next countdown will run; 0 when the current result is too short for the timer.
     */
    private long countdownSeconds;

    /**
     * Chooses between the platform circular reveal and the io.codetail reveal in finishCountdown.
     */
    static final boolean lollipopOrLater =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    private final ServiceConnection timerConnection = new ServiceConnectionHandler(this);

    /**
     * Puts the night-mode flag in the arguments bundle so onCreate can read it back after the
     * fragment is recreated.
     */
    public static ExposureFragment newInstance(boolean nightMode) {
        ExposureFragment frag = new ExposureFragment();
        Bundle args = new Bundle();
        args.putBoolean("nigh_mode", nightMode);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Shows or hides the reciprocity wheel when the pref is on; the 3.95 and 4 second thresholds
     * overlap, so a value between them keeps the wheel in its current state and the wheel does not
     * flicker around four seconds.
     */
    private void updateReciprocity(float computedSeconds) {
        if (prefs.isReciprocityWheel()) {
            if (computedSeconds > 3.95f && reciprocityWheel.getVisibility() == View.GONE) {
                // Animates the visibility change of the reciprocity wheel within the root layout.
                android.support.transition.TransitionManager.beginDelayedTransition(rootView);
                reciprocityWheel.setVisibility(View.VISIBLE);
            } else if (computedSeconds < 4f && reciprocityWheel.getVisibility() == View.VISIBLE) {
                android.support.transition.TransitionManager.beginDelayedTransition(rootView);
                reciprocityWheel.setVisibility(View.GONE);
            }
        } else {
            // With the pref off the wheel is hidden whatever the time.
            reciprocityWheel.setVisibility(View.GONE);
        }
    }

    /**
     * Solves for shutter time: the aperture and ISO moves between the old and new wheels, plus
     * every visible ND wheel, give stopOffset, and shutterPos + stopOffset indexes the shutter
     * values. fractionalSteps means ND positions already count in wheel steps instead of whole
     * stops.
     */
    private void updateShutterResult(int numStops, boolean fractionalSteps) {
        int aperturePos, shutterPos, isoPos, stopOffset, ndPos0, ndPos1, ndPos2;

        aperturePos = apertureWheel.getPosition();
        shutterPos = shutterWheel.getPosition();
        isoPos = isoWheel.getPosition();
        // Offset in wheel positions: opening the aperture or lowering ISO on the new wheels
        // changes the shutter index the other way. Example: aperture 10 to new 7 with equal ISO
        // gives +3.
        stopOffset = aperturePos - newApertureWheel.getPosition() - (isoPos - newIsoWheel.getPosition());

        ndPos0 = ndWheel0.getPosition();
        if (negativeNd) {
            // With negative ND the wheel's centre is zero, so ndMaxStops stops are taken off; in
            // fractional mode that is scaled to steps, e.g. ndMaxStops 6 in thirds subtracts 18
            // positions.
            ndPos0 -= ndMaxStops * (fractionalSteps ? (stops == 0 ? 3 : (stops == 1 ? 2 : 1)) : 1);
        }
        // ND positions are in whole stops unless fractional, so they are multiplied by numStops;
        // e.g. 3 stops of ND in thirds moves the shutter 9 positions.
        stopOffset -= ndPos0 * (fractionalSteps ? 1 : numStops);

        // The second and third ND wheels only count while their containers are shown.
        if (wheel1Container.getVisibility() == View.VISIBLE) {
            ndPos1 = ndWheel1.getPosition();
            if (negativeNd) {
                ndPos1 -= ndMaxStops * (fractionalSteps ? (stops == 0 ? 3 : (stops == 1 ? 2 : 1)) : 1);
            }
            stopOffset -= ndPos1 * (fractionalSteps ? 1 : numStops);
        }

        if (wheel2Container.getVisibility() == View.VISIBLE) {
            ndPos2 = ndWheel2.getPosition();
            if (negativeNd) {
                ndPos2 -= ndMaxStops * (fractionalSteps ? (stops == 0 ? 3 : (stops == 1 ? 2 : 1)) : 1);
            }
            stopOffset -= ndPos2 * (fractionalSteps ? 1 : numStops);
        }

        String[] values = shutterWheel.getValues();
        int position = shutterPos + stopOffset;
        // Below index 0 the result lies past the longest value on the wheel, so the time is
        // extrapolated from the current shutter value by doubling per whole stop of offset.
        if (position < 0) {
            float seconds = parseShutterSeconds(values[shutterPos]);
            int offset = -stopOffset;
            // Example: numStops 3 and stopOffset -7 give intMul 2 and posMul 1, so 2s becomes 2 x
            // 4 x 1.26 = 10.08s.
            int intMul = offset / numStops;
            int posMul = offset % numStops;

            for (int i = 0; i < intMul; i++) {
                seconds *= 2;
            }

            // Remaining partial stops: 1/2 stop ~ 1.42x, 1/3 stop ~ 1.26x, 2/3 stop ~ 1.6x
            if (posMul > 0) {
                switch (numStops) {
                    case 2:
                        switch (posMul) {
                            case 1:
                                seconds *= 1.42f;
                                break;
                        }
                        break;
                    case 3:
                        switch (posMul) {
                            case 1:
                                seconds *= 1.26f;
                                break;
                            case 2:
                                seconds *= 1.6f;
                                break;
                        }
                        break;
                }
            }
            updateReciprocity(seconds);
            // Reciprocity adds the selected percentage: an item such as "25%" has its last
            // character removed and gives a factor of 1.25, so 10s becomes 12.5s.
            if (reciprocityWheel.getVisibility() == View.VISIBLE && seconds > 3.95f) {
                int pos = reciprocityWheel.getPosition();
                PercentWheelAdapter wheelAdapter = (PercentWheelAdapter) reciprocityWheel.getWheel().getViewAdapter();
                String val = wheelAdapter.getItem(pos).toString();
                val = val.substring(0, val.length()-1);
                float percentage = 1f + (Float.parseFloat(val) / 100.0f);
                seconds *= percentage;
            }
            // Rounded to the nearest second; the displayed text is excessive past 60 days, and
            // then no timer is offered.
            boolean showedExcessive = showShutterText((long) (seconds + 0.5f));
            if (seconds <= 3.95f || showedExcessive) {
                hideTimerButton();
                countdownSeconds = 0;
            } else {
                showTimerButton();
                countdownSeconds = (long) (seconds + 0.5f);
            }
        } else if (position >= values.length) {
            String maxVal = values[values.length - 1];
            exposureText.setText(maxVal);
            exposureText.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.holo_red_dark));
            if (!maxVal.endsWith("s") || maxVal.contains(".") || maxVal.contains("/")) {
                hideTimerButton();
                countdownSeconds = 0;
            } else {
                try {
                    // Strips the trailing "s"; a value that does not parse falls through to the
                    // catch and hides the timer.
                    long seconds = Long.parseLong(maxVal.substring(0, maxVal.length() - 1));
                    updateReciprocity(seconds);
                    if (seconds < 4) {
                        countdownSeconds = 0;
                        hideTimerButton();
                    } else {
                        if (reciprocityWheel.getVisibility() == View.VISIBLE) {
                            String val;
                            int pos = reciprocityWheel.getPosition();
                            PercentWheelAdapter wheelAdapter = (PercentWheelAdapter) reciprocityWheel.getWheel().getViewAdapter();
                            val = wheelAdapter.getItem(pos).toString();
                            val = val.substring(0, val.length() - 1);
                            float percentage = 1f + (Float.parseFloat(val) / 100.0f);
                            seconds = (long) (seconds * percentage + 0.5f);
                            // Reciprocity here changes only the countdown length; the shown text
                            // remains the clamped wheel value.
                            exposureText.setText(maxVal);
                        }
                        showTimerButton();
                        countdownSeconds = seconds;
                    }
                } catch (NumberFormatException e) {
                    hideTimerButton();
                    countdownSeconds = 0;
                }
            }
        } else {
            exposureText.setTextColor(defaultTextColor);
            String newVal = values[position];
            if (!newVal.endsWith("s") || newVal.contains(".")) {
                // Passing 0 hides the reciprocity wheel for sub-second or fractional results.
                updateReciprocity(0);
                exposureText.setText(newVal);
                hideTimerButton();
                countdownSeconds = 0;
            } else {
                try {
                    long seconds = Long.parseLong(newVal.substring(0, newVal.length() - 1));
                    updateReciprocity(seconds);
                    if (reciprocityWheel.getVisibility() == View.VISIBLE) {
                        if (seconds >= 4) {
                            String val;
                            int pos = reciprocityWheel.getPosition();
                            PercentWheelAdapter wheelAdapter = (PercentWheelAdapter) reciprocityWheel.getWheel().getViewAdapter();
                            val = wheelAdapter.getItem(pos).toString();
                            val = val.substring(0, val.length() - 1);
                            float percentage = 1f + (Float.parseFloat(val) / 100.0f);
                            seconds = (long) (seconds * percentage + 0.5f);
                        }
                    }
                    // The return value is ignored here because a wheel value cannot exceed the
                    // 60-day limit by itself.
                    showShutterText(seconds);
                    if (seconds < 4) {
                        hideTimerButton();
                    } else {
                        showTimerButton();
                        countdownSeconds = seconds;
                    }
                } catch (NumberFormatException e) {
                    exposureText.setText(newVal);
                    hideTimerButton();
                    countdownSeconds = 0;
                }
            }
        }
    }

    /**
     * Makes the FAB visible first so ScaleInPreDrawListener can run on the next pre-draw, once the
     * button has been laid out.
     */
    private void showTimerButton() {
        if (!fabAnimating && timerButton.getVisibility() != View.VISIBLE) {
            fabAnimating = true;
            timerButton.setVisibility(View.VISIBLE);
            timerButton.getViewTreeObserver().addOnPreDrawListener(new ScaleInPreDrawListener(this));
        }
    }

    /**
     * Grows the FAB to 1.2x over a quarter of the medium animation time, then hands off to
     * ScaleOutAnimatorListener for the rest of the exit.
     */
    private void hideTimerButton() {
        if (!fabAnimating && timerButton.getVisibility() == View.VISIBLE) {
            fabAnimating = true;
            AnimatorSet anim = new AnimatorSet();
            anim.play(ObjectAnimator.ofFloat(timerButton, "scaleX", 1f, 1.2f)).with(ObjectAnimator.ofFloat(timerButton, "scaleY", 1f, 1.2f));
            anim.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime) / 4);
            anim.setInterpolator(new AccelerateInterpolator());
            anim.addListener(new ScaleOutAnimatorListener(this));
            anim.start();
        }
    }

    /**
     * Turns a shutter label into seconds: "a/b" with a decimal is divided, "15s" gives 15, "1/125"
     * gives 0.008, and anything else becomes 30.
     */
    private float parseShutterSeconds(String beforeVal) {
        float seconds;
        if (beforeVal.contains(".") && beforeVal.contains("/")) {
            String[] halfVals = beforeVal.split("/");
            seconds = Float.parseFloat(halfVals[0]) / Float.parseFloat(halfVals[1]);
        } else if (beforeVal.contains("s")) {
            seconds = Float.parseFloat(beforeVal.substring(0, beforeVal.length() - 1));
        } else {
            String[] halfVals = beforeVal.split("/");
            if (halfVals.length == 2) {
                seconds = Float.parseFloat(halfVals[0]) / Float.parseFloat(halfVals[1]);
            } else {
                seconds = 30f;
            }
        }
        return seconds;
    }


    /**
     * Restores the main container padding from a "a:b:c" preference string; only when the first
     * field is 91 are the other two taken as top and bottom padding. Malformed numbers are
     * ignored.
     */
    private void applyStoredPadding(final View view) {
        final ViewGroup mainContainer = (ViewGroup) view.findViewById(R.id.main_container);
        String paddingTopStr = AppPreferences.getInstance().getViewPadding();
        if (paddingTopStr != null) {
            String[] values = paddingTopStr.split(":");
            if (values.length == 3) {
                try {
                    int themeIndex = Integer.parseInt(values[0]);
                    int paddingTop = Integer.parseInt(values[1]);
                    int paddingBottom = Integer.parseInt(values[2]);
                    if (themeIndex == 91) {
                        savedPaddingTop = paddingTop;
                        savedPaddingBottom = paddingBottom;
                    }
                } catch (NumberFormatException nfe) {}
            }
        }

        // Still zero means nothing usable was stored or loaded earlier, so the layout must be
        // measured on its first pre-draw by LayoutPreDrawListener.
        if (savedPaddingTop == 0) {
            // No stored padding: measure it on the first draw
            timerButton.setVisibility(View.VISIBLE);
            view.getViewTreeObserver().addOnPreDrawListener(new LayoutPreDrawListener(this, view, mainContainer));
        } else {
            mainContainer.setPadding(mainContainer.getPaddingLeft(), savedPaddingTop, mainContainer.getPaddingRight(), savedPaddingBottom);
            // The tracking toggle is set up here only when padding is known; otherwise the
            // pre-draw path is responsible for it.
            setupTrackingToggle(view);
        }
    }

    /**
     * Formats whole seconds for the result text and returns true only when the time is over 60
     * days, which is shown in red as excessive.
     */
    private boolean showShutterText(long seconds) {
        boolean excessive;
        int hours = (int) TimeUnit.HOURS.convert(seconds, TimeUnit.SECONDS);
        int days = (int) TimeUnit.DAYS.convert(seconds, TimeUnit.SECONDS);
        // days is truncated, so 60 days plus some hours is still shown normally.
        if (days > 60) {
            exposureText.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.holo_red_dark));
            exposureText.setText(getString(R.string.excessive_value));
            excessive = true;
        } else {
            if (days > 0) {
                // Days and hours: more than 30 leftover minutes round the hour up, carrying into
                // days. Example: 171060s is 1 day 23h 31m, shown as 2 days 0 hours.
                hours = (int) (TimeUnit.HOURS.convert(seconds, TimeUnit.SECONDS) % 24);
                exposureText.setTextColor(defaultTextColor);
                long minutes = seconds / 60 % 60;
                if (minutes > 30) {
                    if (++hours == 24) {
                        hours = 0;
                        days += 1;
                    }
                }
                // The first argument is the total hours, passed with days and hours to the string
                // resource.
                exposureText.setText(getString(R.string.shutter_day_hour, seconds / 3600, days, hours));
            } else if (hours > 0) {
                // Hours and minutes: more than 30 leftover seconds round up, e.g. 7199s is 1h 59m
                // 59s and becomes 2h 0m.
                int minutes = (int) (seconds / 60 % 60);
                int secondVal = (int) (seconds % 60);
                if (secondVal > 30) {
                    if (++minutes == 60) {
                        minutes = 0;
                        hours += 1;
                    }
                }
                exposureText.setTextColor(defaultTextColor);
                // (seconds + 30) / 60 is total minutes rounded, passed along with the rounded
                // hours and minutes.
                exposureText.setText(getString(R.string.shutter_hour_min, (seconds + 30) / 60, hours, minutes));
            } else {
                // Under an hour: minutes and seconds are exact, with no rounding, e.g. 125s gives
                // 2 min 5 s.
                int minutes = (int) (seconds / 60);
                int secondVal = (int) (seconds % 60);
                exposureText.setTextColor(defaultTextColor);
                if (minutes > 0) {
                    if (secondVal != 0) {
                        exposureText.setText(getString(R.string.shutter_min_sec, seconds, minutes, secondVal));
                    } else {
                        exposureText.setText(getString(R.string.shutter_min, seconds, minutes));
                    }
                } else {
                    exposureText.setText(getString(R.string.shutter_secs, seconds));
                }
            }
            excessive = false;
        }
        return excessive;
    }

    /**
     * Solves for aperture: shutter and ISO moves between the old and new wheels, plus ND, give the
     * aperture index offset, with out-of-range results clamped to the first or last value in red.
     */
    private void updateApertureResult(int numStops) {
        int aperturePos, shutterPos, isoPos, stopOffset, ndPos0, ndPos1, ndPos2;
        aperturePos = apertureWheel.getPosition();
        shutterPos = shutterWheel.getPosition();
        isoPos = isoWheel.getPosition();
        // Example: shutter 12 to new 9 with equal ISO gives +3 aperture positions.
        stopOffset = shutterPos - newShutterWheel.getPosition() - (isoPos - newIsoWheel.getPosition());

        ndPos0 = ndWheel0.getPosition();
        if (negativeNd) {
            // Unlike the shutter solver, the negative-ND shift here scales by numStops whenever
            // fractionalNd is set, full stops included.
            ndPos0 -= ndMaxStops * (fractionalNd ? numStops : 1);
        }
        stopOffset -= ndPos0 * (fractionalNd ? 1 : numStops);

        if (wheel1Container.getVisibility() == View.VISIBLE) {
            ndPos1 = ndWheel1.getPosition();
            if (negativeNd) {
                ndPos1 -= ndMaxStops * (fractionalNd ? numStops : 1);
            }
            stopOffset -= ndPos1 * (fractionalNd ? 1 : numStops);
        }

        if (wheel2Container.getVisibility() == View.VISIBLE) {
            ndPos2 = ndWheel2.getPosition();
            if (negativeNd) {
                ndPos2 -= ndMaxStops * (fractionalNd ? numStops : 1);
            }
            stopOffset -= ndPos2 * (fractionalNd ? 1 : numStops);
        }

        int position = aperturePos + stopOffset;
        String[] values = apertureWheel.getValues();
        if (position < 0) {
            exposureText.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.holo_red_dark));
            exposureText.setText(values[0]);
        } else if (position >= values.length) {
            exposureText.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.holo_red_dark));
            exposureText.setText(values[values.length - 1]);
        } else {
            exposureText.setTextColor(defaultTextColor);
            exposureText.setText(values[position]);
        }
    }

    /**
     * Solves for ISO: new aperture and shutter moves are taken against the old ones and ND adds to
     * the ISO index, since more filtering needs higher ISO.
     */
    private void updateIsoResult(int numStops) {
        int aperturePos, shutterPos, isoPos;

        aperturePos = apertureWheel.getPosition();
        shutterPos = shutterWheel.getPosition();
        isoPos = isoWheel.getPosition();
        // Signs are reversed from the other solvers: the offset is added to isoPos.
        int stopOffset = newApertureWheel.getPosition() - aperturePos - (shutterPos - newShutterWheel.getPosition());

        int ndPos0 = ndWheel0.getPosition();
        if (negativeNd) {
            ndPos0 -= ndMaxStops * (fractionalNd ? numStops : 1);
        }
        stopOffset += ndPos0 * (fractionalNd ? 1 : numStops);

        if (wheel1Container.getVisibility() == View.VISIBLE) {
            int ndPos1 = ndWheel1.getPosition();
            if (negativeNd) {
                ndPos1 -= ndMaxStops * (fractionalNd ? numStops : 1);
            }
            stopOffset += ndPos1 * (fractionalNd ? 1 : numStops);
        }

        if (wheel2Container.getVisibility() == View.VISIBLE) {
            int ndPos2 = ndWheel2.getPosition();
            if (negativeNd) {
                ndPos2 -= ndMaxStops * (fractionalNd ? numStops : 1);
            }
            stopOffset += ndPos2 * (fractionalNd ? 1 : numStops);
        }

        int position = stopOffset + isoPos;
        String value;
        String[] values = isoWheel.getValues();
        if (position < 0) {
            exposureText.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.holo_red_dark));
            value = values[0];
        } else if (position >= values.length) {
            exposureText.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.holo_red_dark));
            value = values[values.length - 1];
        } else {
            exposureText.setTextColor(defaultTextColor);
            value = values[position];
        }
        // Abbreviated labels are looked up first; any other label goes to parseInt and must be a
        // plain integer.
        Integer iso = abbreviatedIsoValues.get(value);
        if (iso == null) {
            iso = Integer.parseInt(value);
        }
        // Formats with the default locale's grouping, e.g. 102400 appears as "102,400" in a US
        // locale.
        NumberFormat format = NumberFormat.getInstance(Locale.getDefault());
        exposureText.setText(format.format(iso));
    }

    /**
     * Shows the new wheel and tracking checkbox for each input and hides the ones for the value
     * being solved; modes 1 and 2 also hide the timer and reciprocity wheel, which only the
     * shutter result uses.
     */
    void applyModeVisibility() {
        switch (mode) {
            case 0:
                shutterCheck.setVisibility(View.GONE);
                newShutterWheel.setVisibility(View.GONE);
                apertureCheck.setVisibility(View.VISIBLE);
                newApertureWheel.setVisibility(View.VISIBLE);
                isoCheck.setVisibility(View.VISIBLE);
                newIsoWheel.setVisibility(View.VISIBLE);
                resultLabel.setText(R.string.shutter);
                break;
            case 1:
                shutterCheck.setVisibility(View.VISIBLE);
                newShutterWheel.setVisibility(View.VISIBLE);
                apertureCheck.setVisibility(View.GONE);
                newApertureWheel.setVisibility(View.GONE);
                isoCheck.setVisibility(View.VISIBLE);
                newIsoWheel.setVisibility(View.VISIBLE);
                resultLabel.setText(R.string.aperture);
                timerButton.setVisibility(View.GONE);
                reciprocityWheel.setVisibility(View.GONE);
                break;
            case 2:
                shutterCheck.setVisibility(View.VISIBLE);
                newShutterWheel.setVisibility(View.VISIBLE);
                apertureCheck.setVisibility(View.VISIBLE);
                newApertureWheel.setVisibility(View.VISIBLE);
                isoCheck.setVisibility(View.GONE);
                newIsoWheel.setVisibility(View.GONE);
                resultLabel.setText(R.string.iso);
                timerButton.setVisibility(View.GONE);
                reciprocityWheel.setVisibility(View.GONE);
                break;
        }
        // Any countdown running is stopped, as its length belonged to the previous mode's result.
        if (timerRemote != null) {
            try {
                timerRemote.cancel();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Entry point after any input change; does nothing when the fragment is not attached, because
     * the solvers need getActivity() and getString().
     */
    void recalculateExposure() {
        if (isAdded()) {
            // A running countdown is stopped because its length came from the previous result.
            if (timerRemote != null) {
                try {
                    timerRemote.cancel();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            // stops 0, 1 and 2 map to 3, 2 and 1 wheel positions per stop.
            int numStops = 1;
            if (stops == 0) {
                numStops = 3;
            } else if (stops == 1) {
                numStops = 2;
            }

            if (mode == 0) {
                // With full stops each ND position is already one stop, so the fractional path is
                // skipped.
                boolean fractionalSteps = fractionalNd && (stops != 2);
                updateShutterResult(numStops, fractionalSteps);
            } else if (mode == 1) {
                updateApertureResult(numStops);
            } else {
                updateIsoResult(numStops);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    /**
     * Writes wheel positions, ND row visibility, tracking checkboxes, mode, step size and tracking
     * collapse state to preferences; does nothing before onViewCreated has set prefs.
     */
    public void saveSettings() {
        if (prefs != null) {
            for (Iterator i = wheels.iterator(); i.hasNext();) {
                WheelView wheel = (WheelView)i.next();
                wheel.savePosition(mode, mode);
            }
            prefs.setNdFilter1Visible(wheel1Container.getVisibility() == View.VISIBLE);
            prefs.setNdFilter2Visible(wheel2Container.getVisibility() == View.VISIBLE);
            // Each checkbox is checked for null before it is read.
            if (apertureCheck != null)
                prefs.setTrackAperture(apertureCheck.isChecked());
            if (shutterCheck != null)
                prefs.setTrackShutter(shutterCheck.isChecked());
            if (isoCheck != null)
                prefs.setTrackIso(isoCheck.isChecked());
            prefs.setMode(mode);
            prefs.setStops(stops);
            prefs.setTrackingCollapsed(!trackingExpanded);
        }
    }

    static {
        abbreviatedIsoValues.put("1.0M", 1024000);
        abbreviatedIsoValues.put("1.28M", 1280000);
        abbreviatedIsoValues.put("1.6M", 1638400);
        abbreviatedIsoValues.put("2.0M", 2048000);
        abbreviatedIsoValues.put("2.5M", 2560000);
        abbreviatedIsoValues.put("3.2M", 3276800);
        abbreviatedIsoValues.put("1.1M", 1126400);
        abbreviatedIsoValues.put("2.2M", 2252800);
        abbreviatedIsoValues.put("102K", 102400);
        abbreviatedIsoValues.put("128K", 128000);
        abbreviatedIsoValues.put("160K", 160000);
        abbreviatedIsoValues.put("204K", 204800);
        abbreviatedIsoValues.put("256K", 256000);
        abbreviatedIsoValues.put("320K", 320000);
        abbreviatedIsoValues.put("409K", 409600);
        abbreviatedIsoValues.put("512K", 512000);
        abbreviatedIsoValues.put("640K", 640000);
        abbreviatedIsoValues.put("820K", 819200);
        abbreviatedIsoValues.put("140K", 140800);
        abbreviatedIsoValues.put("280K", 281600);
        abbreviatedIsoValues.put("560K", 563200);
    }

    /**
     * One listener shared by every wheel; it is attached in onViewCreated.
     */
    private final WheelViewListener wheelListener = new ExposureWheelListener(this);

    /**
     * Chooses a smaller countdown font at 100 hours or more, where formatRemaining gives three
     * hour digits; saved sizes are applied in dip, resources in px.
     */
    void setCountdownTextSize(long hours) {
        if (hours >= 100) {
            if (smallCountdownTextSize > 0) {
                countdownButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, smallCountdownTextSize);
            } else {
                countdownButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.countdown_text_size_small));
            }
        } else {
            if (largeCountdownTextSize > 0) {
                countdownButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeCountdownTextSize);
            } else {
                countdownButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.countdown_text_size_regular));
            }
        }
    }

    final private View.OnClickListener countdownClickListener = new CountdownClickListener(this);

    final private View.OnClickListener timerButtonListener = new TranslateOnClickListener(this);

    final private View.OnClickListener stopRadioListener = new RadioClickListener(this);

    /**
     * Reveals moreView by animating a fraction from 0 to 1 over the medium animation time;
     * LayoutHeightUpdateListener receives ndWheel0's height, which must already be laid out.
     */
    void expandView(final View moreView, final View buttonView) {
        int heightSpec = ndWheel0.getHeight();
        final ViewGroup.LayoutParams params = moreView.getLayoutParams();

        buttonView.setVisibility(View.VISIBLE);
        moreView.setVisibility(View.VISIBLE);
        // Starts transparent so the update listener can fade it in while the height grows.
        moreView.setAlpha(0.0f);

        android.support.v4.view.animation.FastOutSlowInInterpolator expandInterpolator = new android.support.v4.view.animation.FastOutSlowInInterpolator();
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setInterpolator(expandInterpolator);
        animator.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        animator.addUpdateListener(new LayoutHeightUpdateListener(this, params, heightSpec, moreView, buttonView));
        animator.addListener(new ExposureAnimationEndListener(this));
        animator.start();
    }

    /**
     * Returns the x and y distance on screen from the FAB centre to the countdown button centre,
     * with the target lifted by half the button's bottom margin.
     */
    int[] computeCountdownOffset() {
        int[] locCountdown = new int[2];
        countdownButton.getLocationOnScreen(locCountdown);
        locCountdown[0] += countdownButton.getWidth() / 2;
        locCountdown[1] += countdownButton.getHeight() / 2;
        ViewGroup.LayoutParams params = countdownButton.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)params;
            locCountdown[1] -= mlp.bottomMargin / 2;
        }
        int[] locFab = new int[2];
        timerButton.getLocationOnScreen(locFab);
        locFab[0] += timerButton.getWidth() / 2;
        locFab[1] += timerButton.getHeight() / 2;
        locCountdown[0] -= locFab[0];
        locCountdown[1] -= locFab[1];
        return locCountdown;
    }

    /**
     * Starts the remote timer with countdownSeconds and shows the countdown overlay; timerRemote
     * must already be connected, as there is no null check here.
     */
    void startCountdown() {
        try {
            if (AppPreferences.getInstance().isScreenOn()) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            timerRemote.start(countdownSeconds);
            countdownBackground.setVisibility(View.VISIBLE);
            countdownButton.setVisibility(View.VISIBLE);
            countdownContainer.setVisibility(View.VISIBLE);

            // On tablets the text size is left as laid out.
            long hours = countdownSeconds / 3600;
            if (!isTablet) {
                setCountdownTextSize(hours);
            }
            // Seeds the button text with the full duration before the first timer tick.
            countdownButton.setText(formatRemaining(countdownSeconds * 1000));
            getActivity().invalidateOptionsMenu();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the timer and shrinks the countdown button by circular reveal from its half-diagonal,
     * which covers the whole button, down to fabRadius.
     */
    void finishCountdown() {
        if (timerRemote != null) {
            try {
                timerRemote.cancel();
                int h = countdownButton.getWidth();
                int v = countdownButton.getHeight();
                // Half the diagonal: e.g. a 300 by 400 button gives 250.
                int lowest = (int)(0.5 * Math.hypot(h, v));
                countdownButton.setEnabled(false);
                if (lollipopOrLater) {
                    int cx = countdownButton.getWidth() / 2;
                    int cy = countdownButton.getHeight() / 2;
                    Animator anim = ViewAnimationUtils.createCircularReveal(countdownButton, cx, cy, lowest, fabRadius);
                    ObjectAnimator alpha = ObjectAnimator.ofFloat(countdownBackground, "alpha", 1, 0);
                    // Platform path: the reveal, background fade, colour overlay and timer icon
                    // run together for 400ms, the icon fading in over the last 200ms.
                    anim.addListener(new OverlayAnimatorListener(this));

                    ColorDrawable drawable = new ColorDrawable(ContextCompat.getColor(getActivity(),
                            nightMode ? R.color.primary_night : R.color.primary_dark));
                    drawable.setBounds(0, 0, countdownButton.getWidth(), countdownButton.getHeight());
                    // Overlay drawables start fully transparent and are animated up to 255.
                    drawable.setAlpha(0);
                    countdownButton.getOverlay().add(drawable);
                    Drawable timerDrawable;
                    timerDrawable = ContextCompat.getDrawable(getActivity(),
                            nightMode ? R.drawable.ic_timer_red_24dp
                            : R.drawable.ic_timer_24dp).mutate();
                    timerDrawable.setAlpha(0);
                    int timerLeft = (countdownButton.getWidth() - timerDrawable.getIntrinsicWidth()) / 2;
                    int timerTop = (countdownButton.getHeight() - timerDrawable.getIntrinsicHeight()) / 2;
                    timerDrawable.setBounds(timerLeft, timerTop, timerLeft+timerDrawable.getIntrinsicWidth(), timerTop+timerDrawable.getIntrinsicHeight());
                    countdownButton.getOverlay().add(timerDrawable);

                    ObjectAnimator alpha2 = ObjectAnimator.ofInt(drawable, "alpha", 255);
                    ObjectAnimator alpha3 = ObjectAnimator.ofInt(timerDrawable, "alpha", 255);
                    alpha3.setStartDelay(200);
                    alpha3.setDuration(200);

                    AnimatorSet animSet = new AnimatorSet();
                    animSet.playTogether(anim, alpha, alpha2, alpha3);
                    animSet.setDuration(400);
                    animSet.setInterpolator(AnimationInterpolators.getFastOutLinearIn(getActivity()));
                    animSet.start();
                } else {
                    // Library path: the reveal centre is worked out from the button's layout
                    // bounds.
                    int cx = (countdownButton.getLeft() + countdownButton.getRight()) / 2;
                    int cy = (countdownButton.getTop() + countdownButton.getBottom()) / 2;
                    io.codetail.animation.SupportAnimator reveal = io.codetail.animation.ViewAnimationUtils.createCircularReveal(countdownButton, cx, cy, lowest, fabRadius);
                    reveal.setInterpolator(new AccelerateDecelerateInterpolator());
                    reveal.setDuration(400);
                    ObjectAnimator revealAnim = ObjectAnimator.ofFloat(countdownBackground, "alpha", 1f, 0f);
                    revealAnim.setDuration(400);
                    reveal.addListener(new RevealAnimationCallback(this));

                    reveal.start();
                    revealAnim.start();
                }
                // Cleared whether or not startCountdown set it.
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When tracking is collapsed, hides the options at alpha 0, makes the checkboxes unclickable
     * and turns the arrow -90 degrees before TrackingPreDrawListener runs; when expanded, posts a
     * refresh on the scroller instead.
     */
    void setupTrackingToggle(View rootView) {
        if (nightMode) {
            trackingToggle.setImageResource(R.drawable.ic_expand_more_night_32dp);
        }
        View controlContainer = rootView.findViewById(R.id.control_container);
        controlContainer.setOnClickListener(controlClickListener);
        if (!trackingExpanded) {
            trackingOptions.setAlpha(0.0f);
            apertureCheck.setClickable(false);
            shutterCheck.setClickable(false);
            isoCheck.setClickable(false);
            trackingToggle.setRotation(-90.0f);
            if (isAdded()) {
                // The pre-draw listener is only added while attached.
                rootView.getViewTreeObserver().addOnPreDrawListener(new TrackingPreDrawListener(this, rootView));
            }
        } else {
            scroller.post(new PendingRefreshRunnable(this));
        }
    }

    /**
     * Moves the FAB back to zero translation, with a hardware layer during the animation that
     * LayerTypeAnimatorListener handles when it ends.
     */
    void animateFabIn() {
        timerButton.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        timerButton.setVisibility(View.VISIBLE);
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(timerButton, "translationX", 0);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(timerButton, "translationY", 0);
        anim1.setInterpolator(new AccelerateInterpolator());
        anim2.setInterpolator(new DecelerateInterpolator());
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(300);
        animSet.playTogether(anim1, anim2);
        animSet.addListener(new LayerTypeAnimatorListener(this));
        animSet.start();
    }

    /**
     * Returns true only when a timer was running and has now been finished; false if not
     * connected, idle, or the remote call failed.
     */
    public boolean cancelCountdown() {
        try {
            if (timerRemote != null) {
                if (timerRemote.isRunning()) {
                    finishCountdown();
                    return true;
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Formats milliseconds as zero-padded HH:MM:SS, e.g. 3723000 gives "01:02:03"; hours are not
     * capped, so 100 hours gives "100:00:00".
     */
    String formatRemaining(long remainingMillis) {
        log.util.Logger.debug("Tick, to format: %d", remainingMillis);
        long hours = TimeUnit.HOURS.convert(remainingMillis, TimeUnit.MILLISECONDS);
        long minutes = TimeUnit.MINUTES.convert(remainingMillis - TimeUnit.MILLISECONDS.convert(hours, TimeUnit.HOURS), TimeUnit.MILLISECONDS);
        // Seconds are truncated, so 1999 ms shows as "00:00:01".
        long seconds = TimeUnit.SECONDS.convert(remainingMillis - TimeUnit.MILLISECONDS.convert(hours, TimeUnit.HOURS) -
                TimeUnit.MILLISECONDS.convert(minutes, TimeUnit.MINUTES), TimeUnit.MILLISECONDS);

        String displayElapsed = "";
        if (hours >= 10) {
            displayElapsed += String.valueOf(hours);
        } else {
            displayElapsed += "0" + String.valueOf(hours);
        }
        displayElapsed += ":";
        if (minutes >= 10) {
            displayElapsed += String.valueOf(minutes);
        } else {
            displayElapsed += "0" + String.valueOf(minutes);
        }
        displayElapsed += ":";
        if (seconds >= 10) {
            displayElapsed += String.valueOf(seconds);
        } else {
            displayElapsed += "0" + String.valueOf(seconds);
        }

        return displayElapsed;
    }

    public void markCountdownDone() {
        countdownDone = true;
    }

    final private View.OnClickListener controlClickListener = new TrackingToggleListener(this);

    /**
     * Binds all views and restores settings; the order matters because the solvers and
     * applyModeVisibility use the checkboxes, wheels, timer button and resultLabel set up here.
     */
    @Override
    public void onViewCreated(final View v, Bundle savedInstanceState) {
        rootView = (ViewGroup) v;
        // Reset before state is restored.
        mode = 0;
        isTablet = getResources().getBoolean(R.bool.isTablet);
        prefs = AppPreferences.getInstance();
        negativeNd = prefs.isNegativeNd();
        fractionalNd = prefs.isFractionalNd();
        // Stored maximum plus 3 is the negative-ND shift used by the solvers.
        ndMaxStops = prefs.getNdMaxValue() + 3;
        lastReciprocityWheel = prefs.isReciprocityWheel();

        // Night mode inflates a different FAB stub; both stubs contain a view with the same
        // timer_button id.
        if (nightMode) {
            final ViewStub stub = (ViewStub)v.findViewById(R.id.stub_fab_night);
            View inflated = stub.inflate();
            timerButton = (FloatingActionButton) inflated.findViewById(R.id.timer_button);
            LinearLayout layout = (LinearLayout) v.findViewById(R.id.tablet_container);
            if (layout != null) {
                Drawable divider = ContextCompat.getDrawable(getActivity(), R.drawable.vertical_divider).mutate();
                divider.setColorFilter(ContextCompat.getColor(getActivity(), R.color.night_red), PorterDuff.Mode.SRC_IN);
                layout.setDividerDrawable(divider);
            }
        } else {
            final ViewStub stub2 = (ViewStub)v.findViewById(R.id.stub_fab_normal);
            View inflated = stub2.inflate();
            timerButton = (FloatingActionButton) inflated.findViewById(R.id.timer_button);
        }

        boolean checkboxAperture, checkboxShutter, checkboxIso;
        // Saved instance state wins over preferences; missing tracking keys default to checked and
        // missing mode or stops to 0.
        if (savedInstanceState != null) {
            checkboxAperture = savedInstanceState.getBoolean("track_aperture", true);
            checkboxShutter = savedInstanceState.getBoolean("track_shutter", true);
            checkboxIso = savedInstanceState.getBoolean("track_iso", true);
            mode = savedInstanceState.getInt("mode");
            stops = savedInstanceState.getInt("stops");
            trackingExpanded = !savedInstanceState.getBoolean("collapse_tracking", false);
        } else {
            checkboxAperture = prefs.isTrackAperture();
            checkboxShutter = prefs.isTrackShutter();
            checkboxIso = prefs.isTrackIso();
            mode = prefs.getMode();
            stops = prefs.getStops();
            trackingExpanded = !prefs.isTrackingCollapsed();
        }

        scroller = (ViewGroup) v.findViewById(R.id.scroller);
        apertureWheel = (WheelView) v.findViewById(R.id.aperture_wheel);
        apertureWheel.setWheelListener(wheelListener);
        shutterWheel = (WheelView) v.findViewById(R.id.shutter_wheel);
        shutterWheel.setWheelListener(wheelListener);
        isoWheel = (WheelView) v.findViewById(R.id.iso_wheel);
        isoWheel.setWheelListener(wheelListener);
        newApertureWheel = (WheelView) v.findViewById(R.id.new_aperture_wheel);
        newApertureWheel.setWheelListener(wheelListener);
        newShutterWheel = (WheelView) v.findViewById(R.id.new_shutter_wheel);
        newShutterWheel.setWheelListener(wheelListener);
        newIsoWheel = (WheelView) v.findViewById(R.id.new_iso_wheel);
        newIsoWheel.setWheelListener(wheelListener);
        ndWheel0 = (WheelView) v.findViewById(R.id.nd_wheel0);
        ndWheel0.setWheelListener(wheelListener);
        wheel1Container = v.findViewById(R.id.wheel1_container);
        ndWheel1 = (WheelView) v.findViewById(R.id.nd_wheel1);
        ndWheel1.setWheelListener(wheelListener);
        // The two extra ND rows start shown or hidden as last saved.
        wheel1Container.setVisibility(prefs.isNdFilter1Visible() ? View.VISIBLE : View.GONE);
        wheel2Container = v.findViewById(R.id.wheel2_container);
        ndWheel2 = (WheelView) v.findViewById(R.id.nd_wheel2);
        ndWheel2.setWheelListener(wheelListener);
        reciprocityWheel = (WheelView) v.findViewById(R.id.reciprocity_wheel);
        reciprocityWheel.setWheelListener(wheelListener);
        wheel2Container.setVisibility(prefs.isNdFilter2Visible() ? View.VISIBLE : View.GONE);

        wheels.add(apertureWheel);
        wheels.add(shutterWheel);
        wheels.add(isoWheel);
        wheels.add(newApertureWheel);
        wheels.add(newShutterWheel);
        wheels.add(newIsoWheel);
        wheels.add(ndWheel0);
        wheels.add(ndWheel1);
        wheels.add(ndWheel2);
        wheels.add(reciprocityWheel);

        apertureCheck = (CheckBox) v.findViewById(R.id.aperture_checkbox);
        apertureCheck.setChecked(checkboxAperture);
        if (checkboxAperture) {
            // While checked, the old wheel drives its matching new wheel.
            apertureWheel.setSlavedWheel(newApertureWheel.getWheel());
        }
        shutterCheck = (CheckBox) v.findViewById(R.id.shutter_checkbox);
        shutterCheck.setChecked(checkboxShutter);
        if (checkboxShutter) {
            shutterWheel.setSlavedWheel(newShutterWheel.getWheel());
        }
        isoCheck = (CheckBox) v.findViewById(R.id.iso_checkbox);
        isoCheck.setChecked(checkboxIso);
        if (checkboxIso) {
            isoWheel.setSlavedWheel(newIsoWheel.getWheel());
        }
        if (nightMode) {
            int color = ContextCompat.getColor(getActivity(), R.color.night_red);
            apertureCheck.setTextColor(color);
            shutterCheck.setTextColor(color);
            isoCheck.setTextColor(color);
        }
        exposureText = (TextView) v.findViewById(R.id.new_exposure);
        resultContainer = (ViewGroup) v.findViewById(R.id.result_container);
        resultLabel = (TextView) v.findViewById(R.id.result_label);
        // Captured from resultLabel before any result is drawn in red.
        defaultTextColor = resultLabel.getCurrentTextColor();

        if (nightMode) {
            ViewCompat.setBackgroundTintList(timerButton, ColorStateList.valueOf(ContextCompat.getColor(getActivity(),
                    R.color.primary_night)));
        }
        timerButton.setOnClickListener(timerButtonListener);
        countdownBackground = v.findViewById(R.id.countdown_background);
        countdownContainer = v.findViewById(R.id.countdown_container);
        countdownButton = (Button) v.findViewById(R.id.countdown_button);
        countdownButton.setOnClickListener(countdownClickListener);
        trackingOptions = v.findViewById(R.id.tracking_options);
        newExposureContainer = v.findViewById(R.id.new_exposure_container);
        // Tracking toggle and padding exist only in the phone layout.
        if (!isTablet) {
            trackingToggle = (ImageView) v.findViewById(R.id.tracking_toggle);
            applyStoredPadding(v);
        }

        // Array index matches the stops value, so the button at position stops is toggled on;
        // layouts missing a button give null, which is skipped.
        final RadioButton[] radioButtons = {
                (RadioButton) v.findViewById(R.id.radio_third),
                (RadioButton) v.findViewById(R.id.radio_half),
                (RadioButton) v.findViewById(R.id.radio_full)
        };

        apertureCheck.setOnCheckedChangeListener(new ApertureSlaveToggleListener(this));
        shutterCheck.setOnCheckedChangeListener(new ShutterSlaveToggleListener(this));
        isoCheck.setOnCheckedChangeListener(new IsoSlaveToggleListener(this));

        int color = ContextCompat.getColor(getActivity(), R.color.night_red);
        for (int i = 0; i < 3; i++) {
            if (radioButtons[i] != null) {
                radioButtons[i].setOnClickListener(stopRadioListener);
                if (i == stops) {
                    radioButtons[i].toggle();
                }
                if (nightMode) {
                    radioButtons[i].setTextColor(color);
                }
            }
        }

        // Must follow all view lookups above, since it sets visibility on the checkboxes, new
        // wheels, timer button and reciprocity wheel.
        applyModeVisibility();
        refreshWheels(false);
        if (nightMode) {
            ContextCompat.getDrawable(getActivity(),
                    R.drawable.ic_lock_open_grey_18dp).setColorFilter(ContextCompat.getColor(getActivity(), R.color.night_red), PorterDuff.Mode.SRC_IN);
        }
        if (savedInstanceState != null) {
            String currentTimer = savedInstanceState.getString("current_timer");
            if (currentTimer != null) {
                countdownButton.setText(currentTimer);
            }
            // If these keys are absent getFloat returns 0, which makes setCountdownTextSize use
            // the dimension resources.
            largeCountdownTextSize = savedInstanceState.getFloat("countdown_button_large_text_size");
            smallCountdownTextSize = savedInstanceState.getFloat("countdown_button_small_text_size");
        }
        // ndWheel0's button is enabled while at least one of the two extra ND rows is hidden.
        ndWheel0.setButtonEnabled(wheel1Container.getVisibility() == View.GONE || wheel2Container.getVisibility() == View.GONE);
        getActivity().invalidateOptionsMenu();
        // Marked before showing, so the welcome dialog appears once even if showing it fails.
        if (!prefs.isWelcomeDialogShown()) {
            prefs.markWelcomeDialogShown();
            WelcomeDialogFragment frag = WelcomeDialogFragment.newInstance();
            frag.show(getFragmentManager(), "welcome_dialog_fragment");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments mean day mode.
        nightMode = getArguments() != null && getArguments().getBoolean("nigh_mode");
    }

    /**
     * Reverse of expandView: a faster-out interpolator over the medium animation time, with
     * HideViewsAnimationListener hiding both views at the end.
     */
    void collapseView(View moreView, View buttonView) {
        int height = buttonView.getHeight();
        ViewGroup.LayoutParams params = moreView.getLayoutParams();
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setInterpolator(new android.support.v4.view.animation.FastOutLinearInInterpolator());
        animator.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        animator.addUpdateListener(new CollapseAnimationUpdateListener(this, params, height, moreView, buttonView));
        animator.addListener(new HideViewsAnimationListener(this, moreView, buttonView));
        animator.start();
    }

    /**
     * False before the view exists, because countdownButton is still null.
     */
    public boolean isCountdownVisible() {
        return countdownButton != null && countdownButton.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is written while the settings fragment is present, so a recreation then falls
        // back to the defaults in onViewCreated.
        if (getFragmentManager().findFragmentByTag("settings_fragment") == null) {
            outState.putInt("mode", mode);
            outState.putInt("stops", stops);
            outState.putBoolean("collapse_tracking", !trackingExpanded);
            outState.putBoolean("track_aperture", apertureCheck.isChecked());
            outState.putBoolean("track_shutter", shutterCheck.isChecked());
            outState.putBoolean("track_iso", isoCheck.isChecked());
            outState.putFloat("countdown_button_large_text_size", largeCountdownTextSize);
            outState.putFloat("countdown_button_small_text_size", smallCountdownTextSize);
            // The remaining-time text is saved only while the countdown overlay is up.
            if (countdownBackground.getVisibility() == View.VISIBLE) {
                outState.putString("current_timer", countdownButton.getText().toString());
            }
        }
    }

    /**
     * Tells each wheel that preferences changed; with delayed true, RefreshRunnable also runs
     * 100ms later on the handler.
     */
    void refreshWheels(boolean delayed) {
        for (WheelView wheel : wheels) {
            wheel.onPrefChanged();
        }
        if (delayed) {
            handler.postDelayed(new RefreshRunnable(this), 100L);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lock state may have changed while the fragment was paused.
        for (WheelView wheel : wheels) {
            wheel.refreshLockState();
        }
        boolean reciprocity = prefs.isReciprocityWheel();
        // Recomputes only when the reciprocity pref changed since it was last read, as that
        // decides whether the reciprocity wheel appears.
        if (reciprocity != lastReciprocityWheel) {
            lastReciprocityWheel = reciprocity;
            recalculateExposure();
        }
        // Starting the service before binding lets it keep running after onPause unbinds while a
        // countdown is in progress.
        Intent intent = new Intent(getActivity(), TimerService.class);
        getActivity().startService(intent);
        getActivity().bindService(intent, timerConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onPause() {
        // The callback is removed first; the service is stopped only when no countdown is running,
        // otherwise it is just unbound so the timer continues.
        if (timerRemote != null) {
            try {
                timerRemote.unregisterCallback(timerListener);
                if (!timerRemote.isRunning()) {
                    getActivity().unbindService(timerConnection);
                    getActivity().stopService(new Intent(getActivity(), TimerService.class));
                } else {
                    getActivity().unbindService(timerConnection);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        super.onPause();
    }
}
