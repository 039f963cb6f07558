package monster.cloud.famousplacephotoeditor.filter.advanced;

import android.graphics.Bitmap;

import processing.FilterEffect;

/**
 * Blends an image, scaled to the photo's size, over the photo in overlay mode: dark photo channels
 * are multiplied, bright ones screened. Each overlay pixel's alpha weighs the blend.
 */
public class ImageOverlayFilter extends FilterEffect {

    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public int[] apply(int[] argb, int width, int height) {
        int[] over = new int[argb.length];
        Bitmap.createScaledBitmap(bitmap, width, height, true).getPixels(over, 0, width, 0, 0, width, height);
        float[] rgb = new float[3];
        for (int i = 0; i < argb.length; i++) {
            float alpha = (over[i] >>> 24) / 255f;
            for (int c = 0; c < 3; c++) {
                float a = channel(argb[i], c);
                float b = channel(over[i], c);
                float blend = a < 0.5f ? 2 * a * b : 1 - 2 * (1 - a) * (1 - b);
                rgb[c] = a + (blend - a) * alpha;
            }
            argb[i] = pack(argb[i], rgb);
        }
        return argb;
    }
}
