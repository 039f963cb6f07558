package typeface;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;

import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.provider.FontsContractCompat;

import collection.BoundedCache;

import fontprovider.FontRequester;

import res.FontFamilyEntries;
import res.FontResources;

/**
 * Helper for accessing features in {@link Typeface}.
 */
@SuppressLint("NewApi")
public class TypefaceCompat {

    /**
     * Chosen once per process by SDK level, newest implementation first.
     */
    private static final TypefaceCompatBaseImpl PROVIDER;

    static {
        if (Build.VERSION.SDK_INT >= 29) {
            PROVIDER = new Api29Impl();
        } else if (Build.VERSION.SDK_INT >= 28) {
            PROVIDER = new Api28Impl();
        } else if (Build.VERSION.SDK_INT >= 26) {
            PROVIDER = new Api26Impl();
        } else if (Build.VERSION.SDK_INT >= 24 && Api24Impl.isUsable()) {
            PROVIDER = new Api24Impl();
        } else if (Build.VERSION.SDK_INT >= 21) {
            PROVIDER = new Api21Impl();
        } else {
            PROVIDER = new TypefaceCompatBaseImpl();
        }
    }

    /**
     * Holds at most 16 typefaces, keyed by package, resource id and style.
     */
    private static final BoundedCache<String, Typeface> FONT_CACHE = new BoundedCache<>(16);

    /**
     * Create a Typeface for the given font files.
     */
    public static Typeface createFromFontInfo(Context context,
                                              CancellationSignal cancellationSignal, FontRequester.FontEntry[] fonts,
                                              int style) {
        return PROVIDER.createFromFontInfo(context, cancellationSignal, fonts, style);
    }

    /**
     * Creates a Typeface from a given familyResourceEntry and caches it.
     *
     * A provider entry that names an available system font family returns that family directly.
     * Otherwise the font is requested from its provider or created from its files.
     *
     * @param context   Context to be used for the font lookups. Can be application context.
     * @param entry     a family entry to be looked up.
     * @param resources resources instance for loading resource fonts.
     * @param id        a resource id for the XML that points entries to be loaded.
     * @param style     style the font will be used with.
     * @param callback  callbacks to be called when the fetch is finished. May be null; when the
     *                  font is not requested with XML, a null callback makes the fetch blocking.
     * @param handler   handler where the callback called.
     * @param isXmlRequesting true if the font is requested with XML resource, otherwise false.
     * @return    Returns the Typeface, or null if none was created.
     */
    public static Typeface createFromResourcesFamilyXml(Context context,
                                                        FontFamilyEntries.FamilyEntry entry, Resources resources,
                                                        int id, int style, FontResources.FontLoadCallback callback, Handler handler,
                                                        boolean isXmlRequesting) {
        Typeface typeface;
        if (entry instanceof FontFamilyEntries.ProviderEntry) {
            final FontFamilyEntries.ProviderEntry providerEntry = (FontFamilyEntries.ProviderEntry) entry;
            // An installed system family wins and is returned without being cached.
            final Typeface systemTypeface = getSystemFontFamily(providerEntry.getSystemFontFamilyName());
            if (systemTypeface != null) {
                if (callback != null) {
                    callback.callSuccess(systemTypeface, handler);
                }
                return systemTypeface;
            }
            // For XML requests, a fetch strategy of 0 means blocking. For code requests, the fetch
            // blocks only when there is no callback.
            final boolean isBlockingFetch = isXmlRequesting
                    ? providerEntry.getFetchStrategy() == FontResourcesParserCompat.FETCH_STRATEGY_BLOCKING
                    : callback == null;

            // Only XML requests carry a timeout; no limit is passed otherwise.
            final int timeout = isXmlRequesting ? providerEntry.getTimeout() : FontResourcesParserCompat.INFINITE_TIMEOUT_VALUE;

            typeface = FontRequester.requestFont(context,
                    providerEntry.getRequest(),
                    style,
                    isBlockingFetch,
                    timeout,
                    FontResources.FontLoadCallback.getHandler(handler),
                            new ProviderCallbackAdapter(callback));
        } else {
            // Any entry that is not a provider entry must be a files entry, or this cast throws.
            typeface = PROVIDER.createFromFileResult(context, (FontFamilyEntries.FilesEntry) entry, resources, style);
            if (callback != null) {
                if (typeface != null) {
                    callback.callSuccess(typeface, handler);
                } else {
                    // Failure here is always reported as a font load error.
                    callback.callFailure(FontsContractCompat.FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR, handler);
                }
            }
        }

        // Null results are never cached, so a failed load is retried on the next request.
        if (typeface != null) {
            FONT_CACHE.put(getKey(resources, id, style), typeface);
        }
        return typeface;
    }


    /**
     * Forwards provider results to the callback. A null callback makes both methods no-ops.
     */
    public static class ProviderCallbackAdapter extends FontRequester.RequestCallback {
        private FontResources.FontLoadCallback callback;

        public ProviderCallbackAdapter(FontResources.FontLoadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onRequestFailed(int reason) {
            if (callback != null) {
                callback.onFailed(reason);
            }
        }

        @Override
        public void onTypefaceRetrieved(Typeface typeface) {
            if (callback != null) {
                callback.onLoaded(typeface);
            }
        }
    }

    /**
     * Create a Typeface from a given Font file and caches it.
     *
     * @param context Context to be used for the font lookups. Can be application context.
     * @param resources resources instance for loading resource fonts.
     * @param id a resource id for the XML that points entries to be loaded.
     * @param path a cache file path exist.
     * @param style a font style that should be used with the font.
     * @return Returns Typeface if it is created successfully. Otherwise {@code null}.
     */
    public static Typeface createFromResourcesFontFile(Context context,
                                                       Resources resources, int id, String path, int style) {
        final Typeface typeface = PROVIDER.createFromResourceFile(context, resources, id, path,
                style);
        if (typeface != null) {
            final String key = getKey(resources, id, style);
            FONT_CACHE.put(key, typeface);
        }
        return typeface;
    }

    private static String getKey(Resources resources, int id, int style) {
        // For package "app", id 2131230721 and style 1, the key is "app-2131230721-1".
        return resources.getResourcePackageName(id) + "-" + id + "-" + style;
    }

    /**
     * Looks up a previously created font resource in the cache.
     *
     * @param resources resources instance for loading the resource fonts.
     * @param id a resource id for the resource.
     * @param style a font style that should be used with the font.
     * @return Returns Typeface. Otherwise {@code null}.
     */
    public static Typeface getCached(Resources resources, int id, int style) {
        return FONT_CACHE.get(getKey(resources, id, style));
    }

    /**
     * Returns a Typeface object to use on the current platform.
     *
     * @param context Context to use.
     * @param family Font to derive the styled typeface from.
     * @param style The style for the new typeface.
     * @return     Returns Typeface that matches the requested parameters.
     */
    public static Typeface create(Context context, Typeface family, int style) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }
        // Below API 21, a family found through the provider is tried before the platform's
        // Typeface.create.
        if (Build.VERSION.SDK_INT < 21) {
            Typeface typeface = createFromFamilyLookup(context, family, style);
            if (typeface != null) {
                return typeface;
            }
        }

        return Typeface.create(family, style);
    }

    private static Typeface createFromFamilyLookup(Context context, Typeface base, int weight) {
        final FontFamilyEntries.FilesEntry entry = PROVIDER.findFileResult(base);
        if (entry == null) {
            return null;
        }

        return PROVIDER.createFromFileResult(context, entry, context.getResources(), weight);
    }

    /**
     * Returns null for a null or empty name. It also returns null when the platform resolves the
     * name to the default family, meaning it is not installed.
     */
    private static Typeface getSystemFontFamily(String familyName) {
        if (familyName == null || familyName.isEmpty()) {
            return null;
        }

        Typeface family = Typeface.create(familyName, Typeface.NORMAL);
        Typeface defaultFamily = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);

        if (family != null && !family.equals(defaultFamily)) {
            return family;
        }
        return null;
    }


}
