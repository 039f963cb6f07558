/*
 * Tests the saved-images screen MyCreation and the share screen ImageShare against real files in
 * the app's folder on external storage. Each test writes PNG noise images under chosen names,
 * opens the activity and acts through row buttons and the latest alert dialog. The checks cover
 * which files are listed and in what order, sharing through the FileProvider authority and a
 * chooser, zoom, wallpaper, deletion with its placeholder, and the per-app share buttons with
 * their toasts.
 */
package monster.cloud.famousplacephotoeditor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;

import monster.cloud.famousplacephotoeditor.R;
import utils.ImageUtils;

@RunWith(RobolectricTestRunner.class)
public class SavedImagesTest {

    private File folder;

    /**
     * Runs before every test: clears FileProvider's cached roots and creates the folder the app
     * saves in.
     */
    @Before
    public void makeFolder() throws ReflectiveOperationException {
        // Robolectric keeps FileProvider's roots from test to test, while each test has new folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Built the same way as in ImageUtils.saveBitmap, so files placed here are the ones the
        // screens read.
        folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + RuntimeEnvironment.getApplication().getString(R.string.nameFolder));
        folder.mkdirs();
    }

    /** A saved image of noise, well over MyCreation's 1024 bytes. */
    private File savedImage(String name) throws IOException {
        int[] pixels = new int[64 * 64];
        // Seeding with the name's hash gives each name the same pixels on every run. Random
        // full-alpha colours barely compress, which keeps the PNG large.
        Random random = new Random(name.hashCode());
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000000 | random.nextInt(0xffffff);
        }
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, 64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private MyCreation open() {
        MyCreation activity = Robolectric.buildActivity(MyCreation.class).setup().get();
        // One idle lets the grid finish its posted layout work.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void yes() {
        // Confirms the most recent alert dialog and then runs what that click posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View rowButton(MyCreation activity, int position, int id) {
        RecyclerView grid = activity.findViewById(R.id.rv_mycreation);
        // Only rows already laid out have view holders; position 0 is the first row.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void myAlbumsOpensMyCreationAndAnEmptyFolderShowsThePlaceholder() throws Exception {
        Activity start = StartScreenTest.launch();
        start.findViewById(R.id.myalbums).performClick();
        assertEquals(MyCreation.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        MyCreation activity = open();
        // With an empty folder the placeholder is shown and the grid has no rows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noimage).getVisibility());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_mycreation)).getAdapter().getItemCount());
    }

    @Test
    public void gridListsTheSavedImagesNewestNameFirst() throws IOException {
        File a = savedImage("Image_1.jpg");
        File c = savedImage("Image_3.png");
        File b = savedImage("Image_2.jpeg");
        // These two must be left out: an empty .jpg below the size limit, and a real image under a
        // .txt name.
        new File(folder, "tiny.jpg").createNewFile();
        savedImage("notes.txt");

        MyCreation activity = open();
        // Written in the order 1, 3, 2 but listed 3, 2, 1, so the order follows the names
        // descending, not the writing order, across .jpg, .png and .jpeg.
        assertEquals(Arrays.asList(c.getPath(), b.getPath(), a.getPath()), MyCreation.creationPaths);
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.rv_mycreation)).getAdapter().getItemCount());
    }

    @Test
    public void shareOffersTheFileThroughTheProviderAndAChooser() throws IOException {
        savedImage("Image_1.jpg");
        MyCreation activity = open();
        rowButton(activity, 0, R.id.iv_share).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Uri stream = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared URI uses the authority of the package name plus ".provider" and ends with the
        // file's name.
        assertEquals(activity.getPackageName() + ".provider", stream.getAuthority());
        assertEquals("Image_1.jpg", stream.getLastPathSegment());
    }

    @Test
    public void zoomShowsTheImageFullScreen() throws IOException {
        savedImage("Image_1.jpg");
        MyCreation activity = open();
        rowButton(activity, 0, R.id.iv_creation).performClick();

        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom.isShowing());
        assertNotNull(((ImageView) zoom.findViewById(R.id.iv_creationzoom)).getDrawable());
    }

    @Test
    public void wallpaperAsksAndYesSetsIt() throws IOException {
        savedImage("Image_1.jpg");
        MyCreation activity = open();
        rowButton(activity, 0, R.id.iv_wallpaper).performClick();

        yes();
        // Confirming sets a system wallpaper bitmap.
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void deleteAsksAndYesRemovesTheFileAndItsRowUntilThePlaceholderShows() throws IOException {
        File first = savedImage("Image_1.jpg");
        File second = savedImage("Image_2.jpg");
        MyCreation activity = open();
        RecyclerView grid = activity.findViewById(R.id.rv_mycreation);

        // Row 0 is the highest name, Image_2, so the second file is the one deleted.
        rowButton(activity, 0, R.id.iv_delete).performClick();
        yes();
        assertFalse(second.exists());
        assertTrue(first.exists());
        assertEquals(1, grid.getAdapter().getItemCount());
        // The placeholder stays hidden while any image remains.
        assertEquals(View.GONE, activity.findViewById(R.id.noimage).getVisibility());

        rowButton(activity, 0, R.id.iv_delete).performClick();
        yes();
        assertFalse(first.exists());
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noimage).getVisibility());
    }

    @Test
    public void appButtonsSendTheSavedImageOrSayTheAppIsMissingAndMoreOffersAChooser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // saveBitmap sets ImageUtils.imageFile, which ImageShare shows and sends.
        ImageUtils.saveBitmap(app, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        // Only WhatsApp is installed, and starting an app that isn't fails as on a device.
        shadowOf(app).checkActivities(true);
        // One activity is registered with a filter for sending images, so only that app resolves
        // and the others fail to start.
        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(whatsApp);
        IntentFilter sendImages = new IntentFilter(Intent.ACTION_SEND, "image/*");
        sendImages.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(whatsApp, sendImages);

        ImageShare share = Robolectric.buildActivity(ImageShare.class).setup().get();
        assertNotNull(((ImageView) share.findViewById(R.id.ivviewimage)).getDrawable());
        share.findViewById(R.id.tvSharefb).performClick();
        assertEquals("Facebook doesn't installed", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.tvShareinsta).performClick();
        assertEquals("Instagram doesn't installed", ShadowToast.getTextOfLatestToast());
        // Neither button for a missing app starts anything; each only shows its toast.
        assertNull(shadowOf(share).getNextStartedActivity());

        share.findViewById(R.id.tvSharewa).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        // The send intent is aimed at the registered package and carries the provider URI of the
        // last saved file.
        assertEquals("com.whatsapp", sent.getPackage());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(share.getPackageName() + ".provider", stream.getAuthority());
        assertEquals(ImageUtils.imageFile.getName(), stream.getLastPathSegment());

        shadowOf(app).checkActivities(false); // the system's chooser
        share.findViewById(R.id.tvSharemore).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        // More wraps the same stream URI in a chooser instead of naming an app.
        assertEquals(stream, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void homeGoesBackToTheStartScreen() {
        ImageUtils.saveBitmap(RuntimeEnvironment.getApplication(), Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        ImageShare share = Robolectric.buildActivity(ImageShare.class).setup().get();
        share.findViewById(R.id.homebtn).performClick();
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), home.getComponent().getClassName());
        // The flags must be exactly NEW_TASK with CLEAR_TOP, nothing more.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
    }
}
