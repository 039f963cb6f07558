package adjustments;

import processing.FilterEffect;

/**
 * Scales each channel's distance from the pixel's grey (its luma): 0 gives grey, 1 leaves the
 * colour, 2 makes it twice as saturated.
 */
public class SaturationFilter extends FilterEffect {

    private final float factor;

    public SaturationFilter(float factor) {
        this.factor = factor;
    }

    @Override
    protected void filter(float[] rgb) {
        float grey = luma(rgb);
        for (int c = 0; c < 3; c++) {
            rgb[c] = grey + (rgb[c] - grey) * factor;
        }
    }
}
