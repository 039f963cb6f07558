package adjustments;

import processing.FilterEffect;

/**
 * Adds an offset to red, green and blue: 0 leaves them, 1 is the whole channel range.
 */
public class BrightnessFilter extends FilterEffect {

    private final float offset;

    public BrightnessFilter(float offset) {
        this.offset = offset;
    }

    @Override
    protected void filter(float[] rgb) {
        for (int c = 0; c < 3; c++) {
            rgb[c] += offset;
        }
    }
}
