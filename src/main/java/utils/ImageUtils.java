package utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import monster.cloud.famousplacephotoeditor.R;

/**
 * Asset, screen and file helpers shared by the editor, its lists and the share screen.
 */
public class ImageUtils {

    /**
     * The file that saveBitmap wrote last; ImageShare shows and shares it.
     */
    public static File imageFile;

    public static float dpToPx(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Names of the files in an assets folder, empty when the folder can't be read.
     */
    public static ArrayList<String> listAssetNames(Context context, String folder) {
        try {
            return new ArrayList<>(Arrays.asList(context.getAssets().list(folder)));
        } catch (IOException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public static Bitmap loadBitmap(Context context, String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the bitmap as a new JPEG in the app's folder on external storage, named by the time
     * so that newer images sort after older ones.
     */
    public static void saveBitmap(Context context, Bitmap bitmap) {
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + context.getString(R.string.nameFolder));
        folder.mkdirs();
        long time = System.currentTimeMillis();
        do {
            imageFile = new File(folder, "Image_" + time++ + ".jpg");
        } while (imageFile.exists());
        try (FileOutputStream out = new FileOutputStream(imageFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void shareText(Context context, String text) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(share, "Share via"));
    }
}
