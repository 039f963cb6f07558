/*
 * Builds a typeface from provider font files on API 24 through reflection. The static block looks
 * up FontFamily.addFontWeightStyle and Typeface.createFromFamiliesWithDefault once, when the class
 * loads, and isUsable reports whether the second one was found. createFromFontInfo memory-maps
 * each font into a single family, turns that family into a typeface, and lets Typeface.create pick
 * the style. Any failure gives null.
 */
package typeface;

import android.content.Context;
import android.graphics.Typeface;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.List;

import fontprovider.FontRequester;

/**
 * API 24: the hidden android.graphics.FontFamily takes all of a provider's fonts from memory, and
 * the style picks among them. {@link #isUsable()} tells whether the platform has it.
 */
class Api24Impl extends Api21Impl {

    private static Method addFontWeightStyle;
    private static Method createFromFamiliesWithDefault;

    static {
        try {
            Class<?> family = Class.forName("android.graphics.FontFamily");
            addFontWeightStyle = family.getMethod("addFontWeightStyle", ByteBuffer.class,
                    int.class, List.class, int.class, boolean.class);
            // The parameter type is an array of FontFamily, taken from a zero-length array's class
            // because that class is only known at runtime.
            createFromFamiliesWithDefault = Typeface.class.getMethod(
                    "createFromFamiliesWithDefault", Array.newInstance(family, 0).getClass());
        } catch (ReflectiveOperationException e) {
            // This leaves isUsable false; addFontWeightStyle may be set or still null.
            createFromFamiliesWithDefault = null;
        }
    }

    public static boolean isUsable() {
        return createFromFamiliesWithDefault != null;
    }

    @Override
    public Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal,
                                       FontRequester.FontEntry[] fonts, int style) {
        try {
            // A one-element FontFamily array: every font goes into this single family, which is
            // what createFromFamiliesWithDefault receives.
            Object families = Array.newInstance(addFontWeightStyle.getDeclaringClass(), 1);
            Object family = addFontWeightStyle.getDeclaringClass().newInstance();
            Array.set(families, 0, family);
            for (FontRequester.FontEntry font : fonts) {
                // The descriptor and the channel close after each font; a mapped buffer stays
                // valid after its channel is closed.
                try (ParcelFileDescriptor pfd = context.getContentResolver()
                        .openFileDescriptor(font.getUri(), "r", cancellationSignal);
                     FileChannel in = new FileInputStream(pfd.getFileDescriptor()).getChannel()) {
                    // The hidden method returns false when it rejects a font, and one rejected
                    // file fails the whole typeface.
                    if (!(Boolean) addFontWeightStyle.invoke(family,
                            in.map(FileChannel.MapMode.READ_ONLY, 0, in.size()),
                            font.getTtcIndex(), null, font.getWeight(), font.isItalic())) {
                        return null;
                    }
                }
            }
            // Typeface.create derives the requested style from the family's default typeface.
            return Typeface.create(
                    (Typeface) createFromFamiliesWithDefault.invoke(null, families), style);
        } catch (Exception e) {
            // Reflection, I/O and cast failures all end here as null.
            return null;
        }
    }
}
