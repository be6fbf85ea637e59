package via.rider.util;

import android.view.animation.Interpolator;

public class DampedOscillationInterpolator implements Interpolator
{
    // Higher decay means more oscillation
    double decay = 0.2;
    // Frequency affects the number of bounces that are made before decay
    double frequency = 7;

    @Override
    public float getInterpolation(float t) {
        // At t=0 the result is 0. At t=1 it is 1 - e^-5·cos(7) ≈ 0.995.
        double out = -1 *  Math.pow(Math.E, -t/ decay) * Math.cos(frequency * t) + 1;
        return (float)out;
    }
}
