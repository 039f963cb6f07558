/*
 * Loads a typeface by picking, from a list of font entries, the one nearest a requested style,
 * then copying its bytes from a content URI or a raw resource into a temporary file in the cache
 * folder and loading the typeface from that file. Both paths meet in createFromStream, which
 * deletes the file afterwards. Unreadable bytes or bytes that aren't a font give null rather than
 * an exception. Typefaces built from a files entry are recorded against that entry in a weak map,
 * so findFileResult can hand the entry back later to pick another style from it.
 */
package typeface;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CancellationSignal;

import androidx.core.content.res.FontResourcesParserCompat.FontFileResourceEntry;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import fontprovider.FontRequester;

import res.FontFamilyEntries;

/**
 * Works on every level: the font closest to the style is copied to a temporary file and loaded
 * with {@link Typeface#createFromFile(File)}.
 */
class TypefaceCompatBaseImpl {

    /** The files entry each typeface came from, to pick another style from later. */
    private final Map<Typeface, FontFamilyEntries.FilesEntry> families =
            Collections.synchronizedMap(new WeakHashMap<>());

    public Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal,
                                       FontRequester.FontEntry[] fonts, int style) {
        // findBest gives null for an empty array, which ends the call here; a null array is not
        // handled.
        FontRequester.FontEntry font = findBest(fonts, style);
        if (font == null) {
            return null;
        }
        // The stream is closed after the copy; an IOException while opening or reading it gives
        // null.
        try (InputStream in = context.getContentResolver().openInputStream(font.getUri())) {
            return createFromStream(context, in);
        } catch (IOException e) {
            return null;
        }
    }

    public Typeface createFromFileResult(Context context, FontFamilyEntries.FilesEntry entry,
                                         Resources resources, int style) {
        FontFileResourceEntry best = null;
        for (FontFileResourceEntry file : entry.getEntries()) {
            // Only a strictly smaller distance replaces best, so on a tie the earlier entry wins.
            if (best == null || distance(file.getWeight(), file.isItalic(), style)
                    < distance(best.getWeight(), best.isItalic(), style)) {
                best = file;
            }
        }
        Typeface typeface = best == null ? null : createFromResourceFile(context, resources,
                best.getResourceId(), best.getFileName(), style);
        if (typeface != null) {
            // Keys are weak, so an entry lasts only while the typeface is reachable; the
            // synchronized wrapper lets several threads use the map.
            families.put(typeface, entry);
        }
        return typeface;
    }

    public Typeface createFromResourceFile(Context context, Resources resources, int id,
                                           String path, int style) {
        try (InputStream in = resources.openRawResource(id)) {
            return createFromStream(context, in);
        } catch (IOException | Resources.NotFoundException e) {
            return null;
        }
    }

    public FontFamilyEntries.FilesEntry findFileResult(Typeface typeface) {
        return families.get(typeface);
    }

    static FontRequester.FontEntry findBest(FontRequester.FontEntry[] fonts, int style) {
        FontRequester.FontEntry best = null;
        for (FontRequester.FontEntry font : fonts) {
            if (best == null || distance(font.getWeight(), font.isItalic(), style)
                    < distance(best.getWeight(), best.isItalic(), style)) {
                best = font;
            }
        }
        return best;
    }

    /** Twice the weight's distance from 400 (700 when bold), plus one when the slant differs. */
    private static int distance(int weight, boolean italic, int style) {
        int wanted = (style & Typeface.BOLD) != 0 ? 700 : 400;
        // For style BOLD|ITALIC the wanted weight is 700: a 700 upright font scores 1 and a 600
        // italic one 200. Any weight gap outweighs the slant, which only decides between equal
        // weights.
        return Math.abs(weight - wanted) * 2 + (italic == ((style & Typeface.ITALIC) != 0) ? 0 : 1);
    }

    private static Typeface createFromStream(Context context, InputStream in) throws IOException {
        // createTempFile picks a name that didn't exist yet, so two loads never write to the same
        // file.
        File file = File.createTempFile("font", ".ttf", context.getCacheDir());
        try {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return Typeface.createFromFile(file);
        } catch (RuntimeException e) {
            return null; // not a font
        } finally {
            // Runs in every outcome, including a failed copy, so temporary files don't pile up in
            // the cache folder.
            file.delete();
        }
    }
}
