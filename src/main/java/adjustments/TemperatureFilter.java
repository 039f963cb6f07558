package adjustments;

import processing.FilterEffect;

/**
 * White balance. A temperature above 5000 (Kelvin) warms the pixels (more red, less blue), below
 * it cools them. A tint above 0 takes green away (towards magenta), below 0 adds it.
 */
public class TemperatureFilter extends FilterEffect {

    private final float warmth, tint;

    public TemperatureFilter(float temperature, float tint) {
        // 12000 gives +0.5, 2000 about -0.21.
        warmth = (temperature - 5000f) / 14000f;
        this.tint = tint;
    }

    @Override
    protected void filter(float[] rgb) {
        rgb[0] *= 1 + warmth;
        rgb[1] *= 1 - tint;
        rgb[2] *= 1 - warmth;
    }
}
