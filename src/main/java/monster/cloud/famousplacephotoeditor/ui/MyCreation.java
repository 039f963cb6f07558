/*
 * Lists saved creations: onCreate scans a folder under external storage for image files, keeps
 * their paths in the static creationPaths list and shows them in a two-column grid through
 * CreationAdapter. The adapter calls back through CreationListener with a position. The four
 * callbacks share, zoom, set as wallpaper or delete the image at that index of creationPaths.
 * Because the list is static and handed to the adapter, onCreate clears it before rescanning, and
 * deletion removes the entry and notifies the adapter so positions stay aligned.
 */
package monster.cloud.famousplacephotoeditor.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import monster.cloud.famousplacephotoeditor.R;
import monster.cloud.famousplacephotoeditor.CreationAdapter;

public class MyCreation extends AppCompatActivity implements CreationAdapter.CreationListener {

    /**
     * Static, so it outlives any one instance; callback positions from the adapter are used as
     * indexes into this list.
     */
    public static ArrayList<String> creationPaths = new ArrayList();
    RecyclerView creationsView;
    CreationAdapter adapter;
    private ImageView zoomImageView;
    private LinearLayout noImageLayout;

    /**
     * Checks only the folder's direct children and does not look into subfolders.
     */
    private void collectImages(File file) {
        File[] listFile = file.listFiles();
        // listFiles returns null when the folder does not exist or is not a directory, and the
        // list then stays empty.
        if (listFile != null) {
            for (int i = listFile.length - 1; i >= 0; i--) {
                String s = listFile[i].toString();
                File imgFile = new File(s);
                // Keeps files larger than 1024 bytes whose path contains .jpg, .png or .jpeg
                // anywhere; for example, a 500-byte icon.png is skipped.
                if (imgFile.length() > 1024 && (imgFile.toString().contains(".jpg") || imgFile.toString().contains(".png")
                        || imgFile.toString().contains(".jpeg"))) {
                    creationPaths.add(s);
                }
                System.out.println(s);
            }
            // Sorting and then reversing gives descending path order, e.g. a.jpg, c.jpg, b.jpg
            // become c, b, a, whatever order the loop added them in.
            Collections.sort(creationPaths);
            Collections.reverse(creationPaths);
        }
    }

    /**
     * Decodes the file at full size as ARGB_8888, installs it as the wallpaper, then asks for half
     * the screen in each dimension, e.g. 540x1170 on a 1080x2340 display.
     */
    private void setWallpaper(String name, String path) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            wallpaperManager.setBitmap(BitmapFactory.decodeFile(path, options));
            wallpaperManager.suggestDesiredDimensions(screenWidth / 2, screenHeight / 2);
            Toast.makeText(this, "Wallpaper Set", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Wallpaper not set", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void shareImage(int i) {
        Intent iShare = new Intent("android.intent.action.SEND");
        iShare.setType("image/*");
        iShare.putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=" + getPackageName());
        // On API 23 and up a FileProvider content URI is used; older versions get a plain file
        // URI.
        iShare.putExtra("android.intent.extra.STREAM", Build.VERSION.SDK_INT >= 23 ? FileProvider.getUriForFile(MyCreation.this, getPackageName() + ".provider", new File(creationPaths.get(i))) : Uri.fromFile(new File(creationPaths.get(i))));
        startActivity(Intent.createChooser(iShare, "Share Image using"));
    }

    @Override
    public void showZoomDialog(int i) {
        Dialog dialog = new Dialog(this);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Multiplying by 1.0 keeps the full screen size, so the dialog fills the display.
        int height = (int) (((double) displaymetrics.heightPixels) * 1.0d);
        int width = (int) (((double) displaymetrics.widthPixels) * 1.0d);
        // A transparent background, so only the image shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.cancel();
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.creationzoom);
        dialog.getWindow().setLayout(width, height);
        zoomImageView = dialog.findViewById(R.id.iv_creationzoom);
        // The path has no scheme, so ImageView falls back to loading it as a file path.
        zoomImageView.setImageURI(Uri.parse(creationPaths.get(i)));
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.creation_share);


        this.noImageLayout = findViewById(R.id.noimage);
        // Cleared first because the static list would otherwise still hold paths from an earlier
        // visit and show them twice.
        MyCreation.creationPaths.clear();
        String filepath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The folder name resource is appended with no separator, so it has to start with one to
        // land under the storage root.
        collectImages(new File(filepath + getString(R.string.nameFolder)));

        if (MyCreation.creationPaths.size() == 0) {
            this.noImageLayout.setVisibility(View.VISIBLE);
        } else {
            this.noImageLayout.setVisibility(View.GONE);
        }

        this.creationsView = findViewById(R.id.rv_mycreation);
        this.creationsView.setHasFixedSize(true);
        this.creationsView.setLayoutManager(new GridLayoutManager(this, 2));
        this.adapter = new CreationAdapter(this, this, creationPaths);
        this.creationsView.setAdapter(this.adapter);
    }

    @Override
    public void askSetWallpaper(final int i) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.app_name);
        dialog.setIcon(R.drawable.icon128);
        dialog.setMessage("Do you Wanna set This image As Wallpaper ?");
        dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // i is final so this listener can capture the adapter position.
                setWallpaper("Name Art", creationPaths.get(i));
            }
        });
        dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialog.setCancelable(true);
            }
        });
        dialog.show();
    }

    @Override
    public void confirmDelete(final int i) {
        AlertDialog.Builder delete = new AlertDialog.Builder(this);
        delete.setMessage("Are you sure you want delete this?");
        delete.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int n) {
                // The list entry is removed whether or not the file delete succeeds, since
                // delete's result is not checked.
                File file = new File(MyCreation.creationPaths.get(i));
                if (file.exists()) {
                    file.delete();
                }
                MyCreation.creationPaths.remove(i);
                // A full refresh rebinds every row, so positions in later callbacks match the
                // shorter list.
                MyCreation.this.adapter.notifyDataSetChanged();
                // Only ever shows the empty view, because on this screen the list can only shrink.
                if (MyCreation.creationPaths.size() == 0) {
                    MyCreation.this.noImageLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        delete.setNegativeButton("NO", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int n) {
                dialogInterface.cancel();
            }
        });
        delete.show();
    }

}
