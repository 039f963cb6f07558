package adjustments;

import processing.FilterEffect;

/**
 * Moves each pixel away from the mean of its 3x3 neighbourhood by the amount (-1 to 1): 0 leaves
 * it, above 0 sharpens, below 0 softens (-1 gives the mean itself).
 */
public class SharpenFilter extends FilterEffect {

    private final float amount;

    public SharpenFilter(float amount) {
        this.amount = amount;
    }

    @Override
    public int[] apply(int[] argb, int width, int height) {
        int[] out = new int[argb.length];
        float[] rgb = new float[3];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                for (int c = 0; c < 3; c++) {
                    float sum = 0;
                    // Neighbours past the border repeat the edge pixel.
                    for (int dy = -1; dy <= 1; dy++) {
                        for (int dx = -1; dx <= 1; dx++) {
                            int nx = Math.min(width - 1, Math.max(0, x + dx));
                            int ny = Math.min(height - 1, Math.max(0, y + dy));
                            sum += channel(argb[ny * width + nx], c);
                        }
                    }
                    float value = channel(argb[i], c);
                    rgb[c] = value + amount * (value - sum / 9);
                }
                out[i] = pack(argb[i], rgb);
            }
        }
        return out;
    }
}
