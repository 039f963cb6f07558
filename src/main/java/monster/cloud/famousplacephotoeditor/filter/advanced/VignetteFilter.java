package monster.cloud.famousplacephotoeditor.filter.advanced;

import android.graphics.PointF;

import processing.FilterEffect;

/**
 * Darkens (or tints) the edges: pixels farther from the centre than start fade towards the
 * colour, fully from end on. The centre and distances are fractions of the width and height;
 * the colour is red, green and blue, 0 to 1.
 */
public class VignetteFilter extends FilterEffect {

    private final PointF center;
    private final float[] color;
    private final float start, end;

    public VignetteFilter(PointF center, float[] color, float start, float end) {
        this.center = center;
        this.color = color;
        this.start = start;
        this.end = end;
    }

    @Override
    public int[] apply(int[] argb, int width, int height) {
        float[] rgb = new float[3];
        for (int i = 0; i < argb.length; i++) {
            float distance = (float) Math.hypot((i % width + 0.5f) / width - center.x, (i / width + 0.5f) / height - center.y);
            // With end at start, the fade is a step.
            float fade = Math.max(0f, Math.min(1f, (distance - start) / Math.max(end - start, 1e-6f)));
            for (int c = 0; c < 3; c++) {
                float value = channel(argb[i], c);
                rgb[c] = value + (color[c] - value) * fade;
            }
            argb[i] = pack(argb[i], rgb);
        }
        return argb;
    }
}
