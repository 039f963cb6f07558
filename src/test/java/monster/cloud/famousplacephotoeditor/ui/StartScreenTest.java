/*
 * Drives the app's launcher activity under Robolectric. launch resolves the activity from the
 * manifest and starts it. choose opens the apply-filter dialog, clicks one of its buttons and
 * returns the for-result request that click fired. Tests then feed results back through the shadow
 * activity and check two things: the static FirstActivity.selectedImageUri and the next started
 * activity, which should be MainActivity. Because that URI is static, it carries over between
 * tests that run in the same process.
 */
package monster.cloud.famousplacephotoeditor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import monster.cloud.famousplacephotoeditor.R;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    /** Starts the activity that the manifest declares as launcher, as the home screen does. */
    @SuppressWarnings("unchecked")
    static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launch intent gives the launcher only as a class name string, so it is loaded by
        // reflection; the cast is unchecked because forName returns Class<?>.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume and makes it visible, so
        // isShown and clicks behave as they would on a screen.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    private static ShadowActivity.IntentForResult choose(Activity start, int button) {
        start.findViewById(R.id.applyfilter).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // The dialog button is expected to call startActivityForResult; this reads that request
        // together with its intent.
        ShadowActivity.IntentForResult request = shadowOf(start).getNextStartedActivityForResult();
        // Robolectric also queues a for-result start among the plain started activities, so it is
        // drained here. Without this, later getNextStartedActivity checks would return the picker
        // or camera intent instead of the editor, and the null check after a cancelled capture
        // would fail.
        shadowOf(start).getNextStartedActivity();
        return request;
    }

    @Test
    public void appStartsFromItsLauncherOnTheStartScreen() throws Exception {
        Activity start = launch();
        assertTrue(start instanceof FirstActivity);
        assertTrue(start.findViewById(R.id.applyfilter).isShown() && start.findViewById(R.id.myalbums).isShown());
        System.out.println("Start screen up: " + start.getComponentName().flattenToShortString());
    }

    @Test
    public void applyFilterOpensTheDialogAndCancelClosesIt() throws Exception {
        Activity start = launch();
        start.findViewById(R.id.applyfilter).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void galleryPickOpensTheEditorWithThePickedImage() throws Exception {
        Activity start = launch();
        ShadowActivity.IntentForResult pick = choose(start, R.id.choosegallery);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // receiveResult matches the result to the request by its intent and delivers it to
        // onActivityResult, with the picked URI as data.
        shadowOf(start).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, FirstActivity.selectedImageUri);
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cameraWritesPicJpgAndOnlyAnOkResultOpensTheEditor() throws Exception {
        // Reset first because the gallery test may already have set this static field, and the
        // check after the cancelled capture needs it to be null.
        FirstActivity.selectedImageUri = null;
        Activity start = launch();
        ShadowActivity.IntentForResult capture = choose(start, R.id.choosecamera);
        Uri output = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "pic.jpg"));
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.intent.getAction());
        // "output" is the value of MediaStore.EXTRA_OUTPUT, the file the camera app is told to
        // write the photo to.
        assertEquals(output, capture.intent.getParcelableExtra("output"));

        shadowOf(start).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(start).getNextStartedActivity());
        assertNull(FirstActivity.selectedImageUri);

        // An OK capture comes with no data intent here, so the URI can only come from the output
        // file, not from the result.
        shadowOf(start).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(output, FirstActivity.selectedImageUri);
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
