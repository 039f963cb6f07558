/*
 * On API 26 and up, loads the one provider font that findBest picks for the style, reading it from
 * a content-resolver file descriptor with its weight, italic flag and collection index. No match,
 * or a failure to read, gives null.
 */
package typeface;

import android.content.Context;
import android.graphics.Typeface;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

import fontprovider.FontRequester;

/**
 * API 26: {@link Typeface.Builder} loads the font closest to the style straight from the
 * provider's descriptor.
 */
class Api26Impl extends Api21Impl {

    @Override
    public Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal,
                                       FontRequester.FontEntry[] fonts, int style) {
        FontRequester.FontEntry font = findBest(fonts, style);
        if (font == null) {
            return null;
        }
        // try-with-resources closes the descriptor whether build returns or throws.
        try (ParcelFileDescriptor pfd = context.getContentResolver()
                .openFileDescriptor(font.getUri(), "r", cancellationSignal)) {
            return new Typeface.Builder(pfd.getFileDescriptor()).setWeight(font.getWeight())
                    .setItalic(font.isItalic()).setTtcIndex(font.getTtcIndex()).build();
        } catch (IOException e) {
            return null;
        }
    }
}
