package processing;

/**
 * Base type of every filter: works on the CPU on ARGB pixels, as Bitmap.getPixels gives them,
 * and leaves alpha as it was.
 */
public abstract class FilterEffect {

    /**
     * Returns the filtered pixels of a width x height image, maybe the same array changed. By
     * default each pixel goes through filter.
     */
    public int[] apply(int[] argb, int width, int height) {
        float[] rgb = new float[3];
        for (int i = 0; i < argb.length; i++) {
            for (int c = 0; c < 3; c++) {
                rgb[c] = channel(argb[i], c);
            }
            filter(rgb);
            argb[i] = pack(argb[i], rgb);
        }
        return argb;
    }

    /** Changes one pixel's red, green and blue, each 0 to 1, in place. */
    protected void filter(float[] rgb) {
    }

    /** Channel c (0 red, 1 green, 2 blue) of a pixel, 0 to 1. */
    protected static float channel(int argb, int c) {
        return (argb >> (16 - 8 * c) & 255) / 255f;
    }

    /** A pixel with argb's alpha and the given red, green and blue, clamped to 0 to 1. */
    protected static int pack(int argb, float[] rgb) {
        int out = argb & 0xff000000;
        for (int c = 0; c < 3; c++) {
            out |= Math.round(Math.max(0f, Math.min(1f, rgb[c])) * 255) << (16 - 8 * c);
        }
        return out;
    }

    /** Luma (Rec. 601) of red, green and blue. */
    protected static float luma(float[] rgb) {
        return 0.299f * rgb[0] + 0.587f * rgb[1] + 0.114f * rgb[2];
    }
}
