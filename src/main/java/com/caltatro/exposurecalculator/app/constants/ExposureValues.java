/*
 * Holds fixed lookup scales for shutter limits, apertures and ISO limits. The aperture arrays come
 * in third-, half- and full-stop variants whose entries line up at each full stop.
 */
package com.caltatro.exposurecalculator.app.constants;

public final class ExposureValues {
    /**
     * Each value doubles the one before, so neighbouring entries are one stop apart.
     */
    public static final int[] maxShutterValues = {
            1000,
            2000,
            4000,
            8000
    };

    /**
     * Third-stop scale: every third entry (1, 1.4, 2, 2.8, 4, 5.6) matches maxAperturesType2, so three
     * steps make one full stop.
     */
    public static final float[] maxApertures = {
            1f, 1.1f, 1.2f, 1.4f, 1.6f, 1.8f, 2f, 2.2f, 2.5f, 2.8f, 3.2f, 3.5f, 4f, 4.5f, 5f, 5.6f
    };

    /**
     * Third-stop scale at the small end: every third entry (16, 22, 32 up to 360) matches
     * minAperturesType2.
     */
    public static final float[] minApertures = {
            16.0f, 18.0f, 20.0f, 22.0f, 25.0f, 29.0f, 32.0f, 36.0f, 40.0f, 45.0f, 51.0f, 57.0f, 64.0f, 72.0f, 80.0f, 90.0f,
            100f, 114f, 128f, 144f, 160f, 180f, 200f, 220f, 250f, 290f, 320f, 360f
    };

    /**
     * Half-stop scale: every second entry matches maxAperturesType2, so two steps make one full stop.
     */
    public static final float[] maxAperturesType1 = {
            1.0f, 1.2f, 1.4f, 1.7f, 2.0f, 2.4f, 2.8f, 3.3f, 4.0f, 4.8f, 5.6f
    };

    /**
     * Half-stop scale: every second entry (16, 22, 32 up to 360) matches minAperturesType2.
     */
    public static final float[] minAperturesType1 = {
            16.0f, 19.0f, 22.0f, 27.0f, 32.0f, 38.0f, 45.0f, 54.0f, 64.0f, 76f, 90f, 110f, 128f, 160f, 180f, 220f, 250f, 320f, 360f
    };

    /**
     * Full-stop scale: neighbouring entries differ by about a factor of 1.4, one stop each.
     */
    public static final float[] maxAperturesType2 = {
            1.0f, 1.4f, 2.0f, 2.8f, 4.0f, 5.6f
    };

    public static final float[] minAperturesType2 = {
            16.0f, 22.0f, 32.0f, 45.0f, 64.0f, 90f, 128f, 180f, 250f, 360f
    };

    /**
     * Each value doubles the one before, so each index is one full stop, with 12 entries from 1600
     * to 3276800.
     */
    public static final int[] maxIsoValues = {
            1600, 3200, 6400, 12800, 25600, 51200, 102400, 204800, 409600, 819200, 1638400, 3276800
    };

    /**
     * Also doubles per entry, so the four values are one stop apart.
     */
    public static final int[] minIsoValues = {
            25, 50, 100, 200
    };
}
