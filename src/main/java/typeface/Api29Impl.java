/*
 * Creates typefaces through the public font API of API 29. createFromFontInfo reads each provider
 * file into a Font and gathers them all in one FontFamily.Builder, skipping files that fail to
 * open; createFromResourceFile loads a single resource font. Both hand the family to build, which
 * turns the Typeface style flags into a FontStyle so that CustomFallbackBuilder picks the nearest
 * face.
 */
package typeface;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

import fontprovider.FontRequester;

/**
 * API 29: {@link Font}, {@link FontFamily} and {@link Typeface.CustomFallbackBuilder} make one
 * family of all a provider's fonts, and load resource fonts in place; the style picks the face.
 */
class Api29Impl extends Api28Impl {

    @Override
    public Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal,
                                       FontRequester.FontEntry[] fonts, int style) {
        // Stays null until the first readable font, because a FontFamily.Builder must be created
        // with a font.
        FontFamily.Builder family = null;
        for (FontRequester.FontEntry font : fonts) {
            try (ParcelFileDescriptor pfd = context.getContentResolver()
                    .openFileDescriptor(font.getUri(), "r", cancellationSignal)) {
                Font face = new Font.Builder(pfd).setWeight(font.getWeight())
                        .setSlant(slant(font.isItalic()))
                        .setTtcIndex(font.getTtcIndex()).build();
                if (family == null) {
                    family = new FontFamily.Builder(face);
                } else {
                    family.addFont(face);
                }
            } catch (IOException e) {
                // a font that can't be read is left out
            }
        }
        // Null when no font could be read, which includes an empty array.
        return family == null ? null : build(family, style);
    }

    @Override
    public Typeface createFromResourceFile(Context context, Resources resources, int id,
                                           String path, int style) {
        try {
            // The path argument is not used; the font is read by resource id.
            return build(new FontFamily.Builder(new Font.Builder(resources, id).build()), style);
        } catch (IOException e) {
            return null;
        }
    }

    private static int slant(boolean italic) {
        return italic ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT;
    }

    private static Typeface build(FontFamily.Builder family, int style) {
        // Only the BOLD and ITALIC bits count: BOLD_ITALIC (3) gives weight 700 and an italic
        // slant, and NORMAL (0) gives 400 upright.
        int weight = (style & Typeface.BOLD) != 0 ? FontStyle.FONT_WEIGHT_BOLD
                : FontStyle.FONT_WEIGHT_NORMAL;
        return new Typeface.CustomFallbackBuilder(family.build())
                .setStyle(new FontStyle(weight, slant((style & Typeface.ITALIC) != 0))).build();
    }
}
