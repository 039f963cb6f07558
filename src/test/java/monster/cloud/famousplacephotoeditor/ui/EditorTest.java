/*
 * Drives the photo editor screen MainActivity with native drawing. Each test opens it on a
 * generated photo, then clicks presets, adjustment buttons, texture rows, seek bars and the save
 * and settings buttons, and checks the resulting pixels and views. openEditor must run first in
 * every test. The helpers click, clickRow and slide idle the main looper after each action, so the
 * editor's posted work is done before pixels are read. Expected images come either from the known
 * block colours or from running ImageProcessor with the filter the editor builds for the same
 * preset.
 */
package monster.cloud.famousplacephotoeditor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import monster.cloud.famousplacephotoeditor.R;
import processing.ImageProcessor;
import model.FilterItem;
import tools.FilterFactory;
import tools.FilterType;
import utils.ImageUtils;

/** The editor composes its layers through drawing caches, so it runs with real drawing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    /**
     * Listed in adjustment type order: index i is type i + 1, which measure and the defaults table
     * in the adjustment test rely on.
     */
    private static final int[] ADJUSTMENT_BUTTONS = {R.id.filter2_imgExposure, R.id.filter2_imgBrightness,
            R.id.filter2_imgContrast, R.id.filter2_imgSaturation, R.id.filter2_imgSharpen, R.id.filter2_imgVignette,
            R.id.filter2_imgBlend, R.id.filter2_imgOverlay, R.id.filter2_imgTemperature, R.id.filter2_imgHighlight};

    private MainActivity editor;

    private static void idle() {
        // Moves the main looper's clock on by 500 ms and runs everything due by then, delayed
        // posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Opens the editor as the start screen does, with a photo of brown and blue blocks. */
    private void openEditor() throws Exception {
        // A 400 by 200 photo of 40-pixel blocks: pixel i sits at column i % 400 and row i / 400.
        // For example (5,5) is in block (0,0), an even sum, so brown 0xff8c5a3c, while (45,5) is
        // in block (1,0), so blue.
        int[] pixels = new int[400 * 200];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = ((i % 400 / 40 + i / 400 / 40) % 2 == 0) ? 0xff8c5a3c : 0xff3c6496;
        }
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(pixels, 400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The editor takes its photo from this static field, so it must be set before the activity
        // is built.
        FirstActivity.selectedImageUri = Uri.fromFile(photo);
        editor = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The photo and thumbnails arrive asynchronously. The loop alternates idling and short
        // sleeps until presets are listed and the container is visible, giving up after 500
        // rounds, about five seconds.
        for (int i = 0; i < 500 && (editor.filterAdapter.getItemCount() == 0 || editor.container.getVisibility() != View.VISIBLE); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        idle();
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
        idle();
    }

    private void clickRow(int list, int position) {
        ((RecyclerView) editor.findViewById(list)).findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private void slide(int progress) {
        ((SeekBar) editor.findViewById(R.id.edit_seekBar)).setProgress(progress);
        idle();
    }

    /**
     * Makes the expected image for a preset row by filtering the untouched original with a fresh
     * ImageProcessor and the filter FilterFactory builds for that row's type.
     */
    private Bitmap preset(int position) {
        ImageProcessor processor = new ImageProcessor(editor);
        processor.setImage(editor.originalBitmap);
        processor.setFilter(FilterFactory.createFilter(editor.filterItems.get(position).getType(), editor));
        return processor.getFilteredBitmap();
    }

    /** Grows as the adjustment of that type moves its bar up, at the brown block's edge. */
    private static int measure(int type, Bitmap image) {
        // For an unedited brown pixel (140, 90, 60), types 1 and 2 give 290, type 3 gives 12 + 38
        // + 68 = 118 and types 4 and 9 give 80. Sharpen compares against the next pixel to the
        // right. The remaining types are negated brightness, so darkening counts as growth.
        int p = image.getPixel(31, 5), r = Color.red(p), g = Color.green(p), b = Color.blue(p);
        switch (type) {
            case 1: case 2: return r + g + b;
            case 3: return Math.abs(r - 128) + Math.abs(g - 128) + Math.abs(b - 128);
            case 4: return Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b));
            case 5: return r - Color.red(image.getPixel(32, 5));
            case 9: return r - b;
            default: return -(r + g + b);
        }
    }

    @Test
    public void editorShowsThePhotoAndAThumbnailForEveryPreset() throws Exception {
        openEditor();
        assertEquals(0xff8c5a3c, shown(editor.showImage).getPixel(5, 5));
        // One row per FilterType, with NONE first and selected.
        assertEquals(FilterType.values().length, editor.filterAdapter.getItemCount());
        assertEquals(FilterType.NONE, editor.filterItems.get(0).getType());
        for (FilterItem item : editor.filterItems) {
            assertNotNull(item.getIconRes());
        }
        assertEquals(0, editor.filterAdapter.getSelectedPosition());
        assertTrue(editor.filterList.isShown());
    }

    @Test
    public void choosingAPresetShowsThePhotoThroughItAndAnotherReplacesIt() throws Exception {
        openEditor();
        // Rows 1 and 2 in turn, so the second preset must replace the first rather than stack on
        // it.
        for (int position = 1; position <= 2; position++) {
            clickRow(R.id.filter2_rcvFilter, position);
            Bitmap expected = preset(position);
            // The preview layer must hold exactly the preset image, and the composed image must
            // agree with it at (5,5).
            assertTrue(shown(editor.filterPreview).sameAs(expected));
            assertEquals(expected.getPixel(5, 5), shown(editor.showImage).getPixel(5, 5));
        }
    }

    @Test
    public void tappingTheSelectedPresetShowsItsBarAndReleasingTheBarRecomposes() throws Exception {
        openEditor();
        clickRow(R.id.filter2_rcvFilter, 1);
        click(R.id.filter2_imgHideSeekbar);
        assertEquals(View.GONE, editor.seekbarLayout.getVisibility());
        // Tapping the row that is already selected brings back the bar hidden just before.
        clickRow(R.id.filter2_rcvFilter, 1);
        assertEquals(View.VISIBLE, editor.seekbarLayout.getVisibility());

        // Dragging to the start hides the preset layer; releasing composes the image anew.
        SeekBar bar = editor.findViewById(R.id.filter2_seekBar);
        // ACTION_DOWN at x = 0 puts the bar at its start, yet the composed image keeps the preset
        // until the ACTION_UP below, after which the plain brown pixel shows.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, bar.getHeight() / 2f, 0));
        assertEquals(preset(1).getPixel(5, 5), shown(editor.showImage).getPixel(5, 5));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, bar.getHeight() / 2f, 0));
        assertEquals(0xff8c5a3c, shown(editor.showImage).getPixel(5, 5));
    }

    @Test
    public void holdingThePhotoShowsTheOriginalUntilReleased() throws Exception {
        openEditor();
        View photoArea = editor.findViewById(R.id.filter2_layoutGetHeight);
        // Pressing the photo area swaps in the unedited original; lifting brings back both the
        // composed image and the overlay.
        photoArea.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.GONE, editor.showImage.getVisibility());
        assertTrue(editor.originalImage.isShown());
        photoArea.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(editor.showImage.isShown() && editor.overlayImage.isShown());
    }

    @Test
    public void eachAdjustmentOpensItsPanelAtTheCurrentValueAndItsBarMovesTheImageItsWay() throws Exception {
        openEditor();
        // Starting progress for types 1 to 10. The maximum is 200 for saturation (type 4), 255 for
        // overlay (type 8) and 100 for the rest.
        int[] defaults = {50, 50, 50, 100, 50, 0, 100, 150, 30, 0};
        for (int i = 0; i < ADJUSTMENT_BUTTONS.length; i++) {
            int type = i + 1;
            click(ADJUSTMENT_BUTTONS[i]);
            SeekBar bar = editor.findViewById(R.id.edit_seekBar);
            assertEquals(defaults[i], bar.getProgress());
            assertEquals(type == 4 ? 200 : type == 8 ? 255 : 100, bar.getMax());
            // Blend (7) and overlay (8) are left to their own tests below, which pick a texture;
            // here only their start value and maximum are checked.
            if (type != 7 && type != 8) {
                int before = measure(type, shown(editor.showImage));
                slide(bar.getMax());
                // Moving the bar to its maximum must raise this type's measure above its value at
                // the default.
                assertTrue("adjustment " + type, measure(type, shown(editor.showImage)) > before);
                click(R.id.edit_imgClose);
                // Closing removes the panel, so the bar's id no longer resolves.
                assertNull(editor.findViewById(R.id.edit_seekBar));
                click(ADJUSTMENT_BUTTONS[i]);
                // Reopening the panel shows the value left behind, the maximum just set.
                assertEquals(bar.getMax(), ((SeekBar) editor.findViewById(R.id.edit_seekBar)).getProgress());
            }
            click(R.id.edit_imgClose);
            // Clean restores defaults so the next adjustment starts from the plain photo.
            click(R.id.filter2_imgClean);
        }
    }

    @Test
    public void blendTextureIsBlendedOverThePhotoAsStronglyAsItsBar() throws Exception {
        openEditor();
        click(R.id.filter2_imgBlend);
        // Dust: a light disc on mid-grey, so the overlay blend lightens the middle alone.
        clickRow(R.id.edit_rcvTexture, 0);
        Bitmap blended = shown(editor.showImage);
        // At full strength the disc's middle at (160,80) must be over 40 levels redder than the
        // original there.
        assertTrue(Color.red(blended.getPixel(160, 80)) > Color.red(shown(editor.originalImage).getPixel(160, 80)) + 40);

        slide(50);
        int half = Color.red(shown(editor.showImage).getPixel(160, 80));
        // Half strength must land below full strength.
        assertTrue(half < Color.red(blended.getPixel(160, 80)));
        slide(0);
        // At 0 the blend has no effect and the image equals the original exactly.
        assertTrue(shown(editor.showImage).sameAs(shown(editor.originalImage)));
    }

    @Test
    public void overlayShowsAboveThePhotoAtItsBarsOpacity() throws Exception {
        openEditor();
        click(R.id.filter2_imgOverlay);
        clickRow(R.id.edit_rcvTexture, 1);
        assertNotNull(editor.overlayImage.getDrawable());
        // The overlay starts at its default opacity of 150, and the bar sets the overlay's image
        // alpha to its progress.
        assertEquals(150, editor.overlayImage.getImageAlpha());
        slide(40);
        assertEquals(40, editor.overlayImage.getImageAlpha());
    }

    @Test
    public void cleanPutsEveryValueAndTheImageBack() throws Exception {
        openEditor();
        clickRow(R.id.filter2_rcvFilter, 1);
        click(R.id.filter2_imgBrightness);
        slide(90);
        click(R.id.edit_imgClose);
        click(R.id.filter2_imgOverlay);
        clickRow(R.id.edit_rcvTexture, 0);
        click(R.id.edit_imgClose);

        click(R.id.filter2_imgClean);
        // Brightness is back at its default of 50, the overlay is gone and the first preset row is
        // selected again.
        assertEquals(50, editor.brightness);
        assertNull(shown(editor.overlayImage));
        assertEquals(0, editor.filterAdapter.getSelectedPosition());
        assertTrue(shown(editor.showImage).sameAs(editor.originalBitmap));
    }

    @Test
    public void saveWritesTheComposedImageAndOpensTheShareScreen() throws Exception {
        openEditor();
        click(R.id.filter2_imgOverlay);
        // Frame: an opaque red border around a clear middle.
        clickRow(R.id.edit_rcvTexture, 0);
        // At 255 the frame is fully opaque, so its red border must survive into the saved file.
        slide(255);
        click(R.id.edit_imgClose);
        click(R.id.filter2_tvSave);

        Bitmap saved = BitmapFactory.decodeFile(ImageUtils.imageFile.getPath());
        // The file lands in the app's folder named by the nameFolder string.
        assertTrue(ImageUtils.imageFile.getParent().endsWith(editor.getString(R.string.nameFolder)));
        int border = saved.getPixel(3, 3), middle = saved.getPixel(176, 80);
        assertTrue(Color.red(border) > 150 && Color.green(border) < 60);
        // JPEG compression shifts colours a little, so the clear middle only has to match the
        // composed image within 12 levels of blue.
        assertTrue(Math.abs(Color.blue(middle) - Color.blue(shown(editor.showImage).getPixel(176, 80))) < 12);

        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(ImageShare.class.getName(), next.getComponent().getClassName());
        ImageShare share = Robolectric.buildActivity(ImageShare.class, next).setup().get();
        // The share screen shows the file just saved, checked by its width.
        assertEquals(saved.getWidth(), shown(share.findViewById(R.id.ivviewimage)).getWidth());
    }

    @Test
    public void settingsButtonSharesTheAppsText() throws Exception {
        openEditor();
        click(R.id.filter2_imgSetting);
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        // The chooser wraps a send intent whose text contains "id=" followed by the app's package
        // name.
        assertTrue(chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).contains("id=" + editor.getPackageName()));
    }
}
