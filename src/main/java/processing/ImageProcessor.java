package processing;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Applies a filter to an image on the CPU.
 */
public class ImageProcessor {

    private Bitmap image;
    private FilterEffect filter;

    /** The context is not needed: all the work is on the CPU. */
    public ImageProcessor(Context context) {
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setFilter(FilterEffect filter) {
        this.filter = filter;
    }

    /** A new bitmap: the image with the filter applied. The image stays as it was. */
    public Bitmap getFilteredBitmap() {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] argb = new int[width * height];
        image.getPixels(argb, 0, width, 0, 0, width, height);
        argb = filter.apply(argb, width, height);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(argb, 0, width, 0, 0, width, height);
        return result;
    }

    /** Forgets the image and the filter. */
    public void reset() {
        image = null;
        filter = null;
    }
}
