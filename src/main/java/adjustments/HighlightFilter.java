package adjustments;

import processing.FilterEffect;

/**
 * Shadows (0 unchanged, up to 1) lighten the dark parts; highlights (1 unchanged, down to 0)
 * darken the bright parts. Each weighs by how dark or bright the pixel's luma is.
 */
public class HighlightFilter extends FilterEffect {

    private final float shadows, highlights;

    public HighlightFilter(float shadows, float highlights) {
        this.shadows = shadows;
        this.highlights = highlights;
    }

    @Override
    protected void filter(float[] rgb) {
        float l = luma(rgb);
        float shift = 0.5f * (shadows * (1 - l) * (1 - l) - (1 - highlights) * l * l);
        for (int c = 0; c < 3; c++) {
            rgb[c] += shift;
        }
    }
}
