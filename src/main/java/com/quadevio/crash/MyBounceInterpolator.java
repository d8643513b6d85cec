/*
 * Maps animation progress t to 1 - e^(-t / amplitude) * cos(frequency * t), a damped oscillation
 * that starts at 0 and settles toward 1.
 */
package com.quadevio.crash;

import android.view.animation.Interpolator;

class MyBounceInterpolator implements Interpolator {
    private double mAmplitude = 1;
    private double mFrequency = 10;

    MyBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    /**
     * At t = 0 this gives 1 - 1 * cos 0 = 0. With amplitude 0.2 and frequency 20, at t = 1 the
     * factor e^-5 ≈ 0.0067 leaves the result within 0.01 of 1.
     */
    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time/ mAmplitude) *
                Math.cos(mFrequency * time) + 1);
    }
}
