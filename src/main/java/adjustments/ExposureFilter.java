package adjustments;

import processing.FilterEffect;

/**
 * Multiplies each channel by 2 to the power of the stops: 0 leaves it, 1 doubles it.
 */
public class ExposureFilter extends FilterEffect {

    private final float factor;

    public ExposureFilter(float stops) {
        factor = (float) Math.pow(2, stops);
    }

    @Override
    protected void filter(float[] rgb) {
        for (int c = 0; c < 3; c++) {
            rgb[c] *= factor;
        }
    }
}
