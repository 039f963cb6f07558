/*
 * Shows the image saved at ImageUtils.imageFile and offers to share it to Facebook, Instagram,
 * WhatsApp or any app through a chooser. onCreate builds one SEND intent carrying a FileProvider
 * content URI and a text line. The three app buttons reuse that intent, and each sets its target
 * package before starting it. The back key and the home button both return to FirstActivity,
 * clearing the activities above it.
 */
package monster.cloud.famousplacephotoeditor.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import monster.cloud.famousplacephotoeditor.R;
import monster.cloud.famousplacephotoeditor.monsterCloudUtils.AdHelper;
import utils.ImageUtils;

public class ImageShare extends AppCompatActivity {

    ImageView facebookShareButton;
    ImageView instagramShareButton;
    ImageView whatsappShareButton;
    ImageView moreShareButton;
    Uri shareImageUri;
    ImageView sharedImageView;
    LinearLayout adContainer;
    private ImageView homeButton;

    @Override
    public void onBackPressed() {
        // CLEAR_TOP returns to an existing FirstActivity instead of stacking a new copy, and
        // finish removes this screen.
        Intent intent = new Intent(this, FirstActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.image_share);
        adContainer = findViewById(R.id.ll_ad_container);
        AdHelper.loadBanner(ImageShare.this, adContainer);
        facebookShareButton = findViewById(R.id.tvSharefb);
        instagramShareButton = findViewById(R.id.tvShareinsta);
        whatsappShareButton = findViewById(R.id.tvSharewa);
        moreShareButton = findViewById(R.id.tvSharemore);
        sharedImageView = findViewById(R.id.ivviewimage);
        homeButton = findViewById(R.id.homebtn);
        homeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Same path as the back key.
                onBackPressed();
            }
        });
        // If the file is missing the view stays empty, but the share URI below is still built for
        // it.
        if (ImageUtils.imageFile.exists()) {
            Bitmap myBitmap = BitmapFactory.decodeFile(ImageUtils.imageFile.getAbsolutePath());
            sharedImageView.setImageBitmap(myBitmap);
        }


        // getUriForFile throws if no FileProvider with this authority (package name plus
        // .provider) covers the file's path.
        shareImageUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", ImageUtils.imageFile);
        // Shared by the three app buttons; each click sets its own package on it before starting,
        // so the last click decides the target.
        final Intent share = new Intent("android.intent.action.SEND");
        share.setType("image/*");
        share.putExtra("android.intent.extra.TEXT", getString(R.string.app_name) + " Download from there : https://play.google.com/store/apps/details?id=" + getPackageName());
        share.putExtra("android.intent.extra.STREAM", shareImageUri);

        facebookShareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // If this package is not installed, startActivity throws and the catch shows a
                    // toast instead.
                    share.setPackage("com.facebook.katana");
                    startActivity(share);
                } catch (Exception e) {
                    Toast.makeText(ImageShare.this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        instagramShareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    share.setPackage("com.instagram.android");
                    startActivity(share);
                } catch (Exception e) {
                    Toast.makeText(ImageShare.this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        whatsappShareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    share.setPackage("com.whatsapp");
                    startActivity(share);
                } catch (Exception e) {
                    Toast.makeText(ImageShare.this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        moreShareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Built fresh with no package, so the chooser lists every app that accepts images,
                // whatever package an earlier click set on the shared intent.
                Intent iShare = new Intent("android.intent.action.SEND");
                iShare.setType("image/*");
                iShare.putExtra("android.intent.extra.TEXT", getString(R.string.app_name) + " Download from there : https://play.google.com/store/apps/details?id=" + getPackageName());
                iShare.putExtra("android.intent.extra.STREAM", shareImageUri);
                startActivity(Intent.createChooser(iShare, "Share Image"));
            }
        });
    }


}
