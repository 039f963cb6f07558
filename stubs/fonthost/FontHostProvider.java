/*
 * Stand-in for a downloadable-fonts provider app (the host that FontsContractCompat asks): it
 * answers a font query with the font of that name it holds under /fonthost/ on its class path,
 * and serves that font's file.
 */
package fonthost;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.BaseColumns;

import androidx.core.provider.FontsContractCompat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.CopyOnWriteArrayList;

public class FontHostProvider extends ContentProvider {

    /** The font names asked for so far; a file's id is its index here. */
    private final CopyOnWriteArrayList<String> files = new CopyOnWriteArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Answers "query = ?" with a row for the named font, or no row when it holds none. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(
                new String[] {BaseColumns._ID, FontsContractCompat.Columns.FILE_ID});
        String name = selectionArgs[0];
        if (FontHostProvider.class.getResource(path(name)) != null) {
            files.addIfAbsent(name);
            cursor.addRow(new Object[] {files.indexOf(name), files.indexOf(name)});
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String name = files.get((int) ContentUris.parseId(uri));
        File file = new File(getContext().getCacheDir(), name + ".ttf");
        try (InputStream in = FontHostProvider.class.getResourceAsStream(path(name))) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new FileNotFoundException(e.toString());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    private static String path(String name) {
        return "/fonthost/" + name + ".ttf";
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
