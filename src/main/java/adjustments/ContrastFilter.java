package adjustments;

import processing.FilterEffect;

/**
 * Scales each channel's distance from mid-grey by a factor: 1 leaves it, above 1 spreads it,
 * below 1 flattens it.
 */
public class ContrastFilter extends FilterEffect {

    private final float factor;

    public ContrastFilter(float factor) {
        this.factor = factor;
    }

    @Override
    protected void filter(float[] rgb) {
        for (int c = 0; c < 3; c++) {
            rgb[c] = (rgb[c] - 0.5f) * factor + 0.5f;
        }
    }
}
