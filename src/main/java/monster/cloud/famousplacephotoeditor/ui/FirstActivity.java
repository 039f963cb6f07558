/*
 * Start screen that lets the user pick a photo from the camera or the gallery, stores its URI in
 * the static selectedImageUri, then opens MainActivity. onCreate loads a banner into the ad
 * container and sends the albums button to MyCreation. Each tap on the filter button builds a
 * fresh dialog with camera, gallery and cancel choices. The camera path writes to a fixed pic.jpg
 * in external storage through createCaptureUri, and onActivityResult rebuilds that same URI, so
 * the two must stay in step. Request code 0 means camera and 1 means gallery.
 */
package monster.cloud.famousplacephotoeditor.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import monster.cloud.famousplacephotoeditor.R;
import monster.cloud.famousplacephotoeditor.monsterCloudUtils.AdHelper;

public class FirstActivity extends AppCompatActivity {

    /**
     * Public and static so code outside this activity can read the chosen image after this screen
     * is gone; each successful pick overwrites it.
     */
    public static Uri selectedImageUri;
    LinearLayout myAlbumsButton;
    LinearLayout applyFilterButton;
    LinearLayout galleryButton;
    LinearLayout cameraButton;
    ImageView cancelButton;
    Dialog cameraGalleryDialog;
    Window dialogWindow;
    private LinearLayout adContainer;

    /**
     * Returns the same file URI on every call, so the capture request and the result handler agree
     * on where the photo lands; each capture overwrites the previous pic.jpg.
     */
    private Uri createCaptureUri() {
        return Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "pic.jpg"));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The codes match the startActivityForResult calls below, 0 for camera capture and 1 for
        // gallery pick; any other code is ignored.
        switch (requestCode) {
            case 0:
                // A cancelled capture leaves selectedImageUri unchanged.
                if (resultCode != RESULT_OK) {
                    return;
                }
                // The camera's result Intent is not read; the photo is taken to be at the URI that
                // was passed as the output extra.
                selectedImageUri = createCaptureUri();
                Intent intent = new Intent(FirstActivity.this, MainActivity.class);
                startActivity(intent);
                return;
            case 1:
                if (resultCode != RESULT_OK) {
                    return;
                }
                // The gallery returns the picked image's URI in the result Intent's data.
                selectedImageUri = data.getData();
                startActivity(new Intent(FirstActivity.this, MainActivity.class));
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_first);
        // A builder with no checks enabled, so this replaces any earlier VM policy with one that
        // detects nothing.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());


        adContainer = findViewById(R.id.ll_ad_container);
        AdHelper.loadBanner(FirstActivity.this, adContainer);
        applyFilterButton = findViewById(R.id.applyfilter);
        myAlbumsButton = findViewById(R.id.myalbums);
        myAlbumsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(FirstActivity.this, MyCreation.class));
            }
        });

        applyFilterButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                // A new dialog is created on every tap, and the fields below are reassigned to the
                // latest one.
                cameraGalleryDialog = new Dialog(FirstActivity.this);
                cameraGalleryDialog.setContentView(R.layout.dialog_camera_gallery);
                dialogWindow = cameraGalleryDialog.getWindow();
                dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                cancelButton = cameraGalleryDialog.findViewById(R.id.tv_cancel);
                galleryButton = cameraGalleryDialog.findViewById(R.id.choosegallery);
                cameraButton = cameraGalleryDialog.findViewById(R.id.choosecamera);

                cameraButton.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        // Lets a file:// URI be handed to the camera app
                        try {
                            StrictMode.class.getMethod("disableDeathOnFileUriExposure")
                                    .invoke(null);
                        } catch (IllegalAccessException illegalAccessException) {
                            illegalAccessException.printStackTrace();
                        } catch (InvocationTargetException invocationTargetException) {
                            invocationTargetException.printStackTrace();
                        } catch (NoSuchMethodException noSuchMethodException) {
                            noSuchMethodException.printStackTrace();
                        }
                        // Sent even when the reflective call above fails, since those exceptions
                        // are only logged; the output extra tells the camera app where to write
                        // the full image.
                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        intent.putExtra("output", createCaptureUri());
                        startActivityForResult(intent, 0);
                    }
                });

                galleryButton.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        // The result comes back to onActivityResult with request code 1.
                        Intent intent = new Intent("android.intent.action.PICK",
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, 1);
                    }
                });

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        cameraGalleryDialog.dismiss();
                    }
                });


                cameraGalleryDialog.show();

            }
        });
    }
}
