/*
 * Checks image filters pixel by pixel. Each case builds a one-row bitmap from given colours, runs
 * it through ImageProcessor with one filter or chain, and compares the output with exact colour
 * values. Grey inputs keep the arithmetic to one channel, so most expected values can be checked
 * by hand. The cases cover neutral settings, each adjustment in both directions, neighbour-based
 * sharpening, the vignette ramp, overlay blending, chain order and the presets listed in
 * FilterResources.
 */
package processing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adjustments.BrightnessFilter;
import adjustments.ContrastFilter;
import adjustments.ExposureFilter;
import adjustments.HighlightFilter;
import adjustments.SaturationFilter;
import adjustments.SharpenFilter;
import adjustments.TemperatureFilter;
import labels.FilterResources;
import monster.cloud.famousplacephotoeditor.filter.advanced.FilterChain;
import monster.cloud.famousplacephotoeditor.filter.advanced.ImageOverlayFilter;
import monster.cloud.famousplacephotoeditor.filter.advanced.VignetteFilter;
import tools.FilterFactory;
import tools.FilterType;

@RunWith(RobolectricTestRunner.class)
public class FiltersTest {

    /**
     * 60 and 200 lie on opposite sides of mid-grey 128, so contrast and tone changes move them in
     * opposite directions.
     */
    private static final int DARK = grey(60), BRIGHT = grey(200), ORANGE = Color.rgb(200, 100, 50);

    private static int grey(int v) {
        return Color.rgb(v, v, v);
    }

    private static Bitmap bitmap(int... pixels) {
        // Width is the pixel count and height is one, so pixel i sits at x = i.
        Bitmap bitmap = Bitmap.createBitmap(pixels.length, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, pixels.length, 0, 0, pixels.length, 1);
        return bitmap;
    }

    /** A one-row image's pixels after the filter, through ImageProcessor; the source must stay. */
    private static int[] run(FilterEffect filter, int... pixels) {
        Bitmap source = bitmap(pixels);
        ImageProcessor processor = new ImageProcessor(RuntimeEnvironment.getApplication());
        processor.setImage(source);
        processor.setFilter(filter);
        Bitmap result = processor.getFilteredBitmap();
        // The input bitmap's first pixel must be unchanged, which shows the processor wrote to a
        // separate bitmap. This check must run before the next line, which overwrites pixels with
        // the result.
        assertEquals(pixels[0], source.getPixel(0, 0));
        // The result is copied back into the caller's array, so the returned array is the varargs
        // array itself.
        result.getPixels(pixels, 0, pixels.length, 0, 0, pixels.length, 1);
        return pixels;
    }

    private static int one(FilterEffect filter, int pixel) {
        return run(filter, pixel)[0];
    }

    @Test
    public void adjustmentsKeepNeutralAndMoveEachWay() {
        // Each filter here is given its no-op setting and must return the three colours exactly.
        for (FilterEffect neutral : new FilterEffect[]{new BrightnessFilter(0f), new ContrastFilter(1f), new ExposureFilter(0f),
                new HighlightFilter(0f, 1f), new SaturationFilter(1f), new TemperatureFilter(5000f, 0f), new SharpenFilter(0f)}) {
            assertArrayEquals(new int[]{DARK, ORANGE, BRIGHT}, run(neutral, DARK, ORANGE, BRIGHT));
        }
        // Alpha stays as it was.
        assertEquals(0x806f6f6f, one(new BrightnessFilter(0.2f), 0x803c3c3c));
        assertEquals(grey(9), one(new BrightnessFilter(-0.2f), DARK));
        // Expected values stretch around 128: (60 - 128) × 1.5 + 128 = 26 and (200 - 128) × 1.5 +
        // 128 = 236. A factor of 0.5 on the next line gives 94 and 164.
        assertArrayEquals(new int[]{grey(26), grey(236)}, run(new ContrastFilter(1.5f), DARK, BRIGHT));
        assertArrayEquals(new int[]{grey(94), grey(164)}, run(new ContrastFilter(0.5f), DARK, BRIGHT));
        // Exposure +1 doubles 60 to 120, and -1 halves it to 30.
        assertEquals(grey(120), one(new ExposureFilter(1f), DARK));
        assertEquals(grey(30), one(new ExposureFilter(-1f), DARK));
        // The luma of ORANGE is 124.
        assertEquals(grey(124), one(new SaturationFilter(0f), ORANGE));
        // Doubling each channel's distance from the luma 124 gives 124 + 2 × 76 = 276, clamped to
        // 255; then 76; and 124 - 2 × 74 = -24, clamped to 0.
        assertEquals(Color.rgb(255, 76, 0), one(new SaturationFilter(2f), ORANGE));
        assertEquals(Color.rgb(243, 100, 39), one(new TemperatureFilter(8000f, 0f), ORANGE));
        assertEquals(Color.rgb(171, 100, 57), one(new TemperatureFilter(3000f, 0f), ORANGE));
        // Highlights move the bright pixel most, shadows the dark one.
        assertArrayEquals(new int[]{grey(56), grey(161)}, run(new HighlightFilter(0f, 0.5f), DARK, BRIGHT));
        assertArrayEquals(new int[]{grey(97), grey(203)}, run(new HighlightFilter(0.5f, 1f), DARK, BRIGHT));
    }

    @Test
    public void sharpenFilterUsesNeighbours() {
        assertArrayEquals(new int[]{grey(13), Color.WHITE, grey(13)}, run(new SharpenFilter(1f), DARK, BRIGHT, DARK));
        assertArrayEquals(new int[]{grey(107), grey(107), grey(107)}, run(new SharpenFilter(-1f), DARK, BRIGHT, DARK));
    }

    @Test
    public void vignetteFadesFromStartToEnd() {
        // Pixel centres at 0.1, 0.3 and 0.5 of the width: 0.4, 0.2 and 0 from the centre.
        float[] red = {1f, 0f, 0f};
        int between = Color.rgb(222, 120, 120);
        // The middle pixel is untouched and the outer ones are fully red. The pixel 0.2 from the
        // centre is (0.2 - 0.1) / (0.35 - 0.1) = 0.4 of the way along the ramp, so red is 200 +
        // 0.4 × 55 = 222 and green and blue are 200 × 0.6 = 120.
        assertArrayEquals(new int[]{Color.RED, between, BRIGHT, between, Color.RED}, run(new VignetteFilter(new PointF(0.5f, 0.5f), red, 0.1f, 0.35f), BRIGHT, BRIGHT, BRIGHT, BRIGHT, BRIGHT));
    }

    @Test
    public void overlayBlendsFittedImageByItsAlpha() {
        // Expected values follow the overlay blend. A base below mid-grey becomes twice base times
        // top, so 60 under white gives 120 and under black gives 0. A base above mid-grey takes
        // the screen form, so 200 under black gives 255 - 2 × 55 = 145. Half alpha lands halfway,
        // at 90 and about 228.
        assertArrayEquals(new int[]{grey(120), Color.WHITE}, run(overlay(Color.WHITE), DARK, BRIGHT));
        assertArrayEquals(new int[]{Color.BLACK, grey(145)}, run(overlay(Color.BLACK), DARK, BRIGHT));
        assertArrayEquals(new int[]{grey(90), grey(228)}, run(overlay(0x80ffffff), DARK, BRIGHT));
    }

    private static ImageOverlayFilter overlay(int colour) {
        ImageOverlayFilter filter = new ImageOverlayFilter();
        // The expected values give both target pixels the colour of this one-pixel overlay, so the
        // filter fits it across the whole image.
        filter.setBitmap(bitmap(colour));
        return filter;
    }

    @Test
    public void chainAppliesInOrder() {
        FilterChain chain = new FilterChain(), reversed = new FilterChain();
        chain.addFilter(new ContrastFilter(0f));
        chain.addFilter(new BrightnessFilter(0.2f));
        reversed.addFilter(new BrightnessFilter(0.2f));
        reversed.addFilter(new ContrastFilter(0f));
        // ContrastFilter(0) flattens every channel to 128, and brightness then adds 51, giving
        // 179. In the reversed chain, 60 first becomes 111 and is then flattened to 128, so order
        // matters.
        assertArrayEquals(new int[]{grey(179), grey(128)}, new int[]{run(chain, DARK)[0], run(reversed, DARK)[0]});
    }

    @Test
    public void presetsAreNamedAndOnlyNoneKeepsThePhoto() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("None", context.getString(FilterResources.getNameRes(FilterType.NONE)));
        // Each listed preset must have a non-empty name. Its output must equal the input on both
        // pixels exactly when the type is NONE, and the type name serves as the failure message.
        for (FilterType type : FilterResources.filterTypes) {
            assertTrue(context.getString(FilterResources.getNameRes(type)).length() > 0);
            int[] result = run(FilterFactory.createFilter(type, context), ORANGE, DARK);
            assertEquals(type.name(), type == FilterType.NONE, result[0] == ORANGE && result[1] == DARK);
        }
    }
}
