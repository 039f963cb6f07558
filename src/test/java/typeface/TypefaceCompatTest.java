/*
 * Exercises TypefaceCompat's ways of building typefaces: from font file entries, from an XML
 * family entry that lists files or names a downloadable-font provider, from a single resource font
 * file, and from a family and style. Before each test, a package named fonthost is registered with
 * a provider authority and signature, and FontHostProvider is attached to that authority so font
 * requests resolve against it. Loaded fonts are recognised by measuring text. Asynchronous
 * outcomes arrive through the callback into results, which tests wait on by running the main
 * looper.
 */
package typeface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;

import androidx.core.content.res.FontResourcesParserCompat.FontFileResourceEntry;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat.FontRequestCallback;

import fonthost.FontHostProvider;
import fontprovider.FontRequester;
import monster.cloud.famousplacephotoeditor.R;
import res.FontFamilyEntries;
import res.FontResources;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics makes Paint.measureText use the loaded font's real glyph advances, which
 * isDejaVuSansMono relies on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TypefaceCompatTest {
    private static final int FONT = R.font.dejavu_sans_mono;
    /**
     * The same bytes serve as the host package's signature and as the certificate in each
     * FontRequest, so the request's certificate check matches the installed provider.
     */
    private static final byte[] CERTIFICATE = {1, 2, 3};

    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources resources = context.getResources();
    /**
     * Holds callback outcomes in arrival order: a Typeface on success, an Integer reason on
     * failure.
     */
    private final List<Object> results = new ArrayList<>();
    private final FontResources.FontLoadCallback callback = new FontResources.FontLoadCallback() {
        @Override
        public void onLoaded(Typeface typeface) {
            results.add(typeface);
        }

        @Override
        public void onFailed(int reason) {
            results.add(reason);
        }
    };

    @Before
    public void installFontHost() {
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "fonthost.fonts";
        provider.packageName = "fonthost";
        PackageInfo host = new PackageInfo();
        host.packageName = "fonthost";
        host.providers = new ProviderInfo[] {provider};
        host.signatures = new Signature[] {new Signature(CERTIFICATE)};
        // Registering the package lets the package manager resolve the authority to a provider and
        // report its signature.
        shadowOf(context.getPackageManager()).installPackage(host);
        // Attaches a live FontHostProvider under the same authority, so queries and file opens
        // reach it.
        Robolectric.setupContentProvider(FontHostProvider.class, "fonthost.fonts");
    }

    private static FontFamilyEntries.ProviderEntry providerEntry(String authority, String systemFamily) {
        // DejaVuSansMono is the name FontHostProvider looks up as /fonthost/DejaVuSansMono.ttf on
        // the class path; the 0 is the fetch strategy the test relies on to wait.
        FontRequest request = new FontRequest(authority, "fonthost", "DejaVuSansMono",
                Collections.singletonList(Collections.singletonList(CERTIFICATE)));
        return new FontFamilyEntries.ProviderEntry(request, 0, 5000, systemFamily);
    }

    /** "iW" takes two of DejaVu Sans Mono's 1233-unit advances, at a pixel a unit. */
    private static boolean isDejaVuSansMono(Typeface typeface) {
        Paint paint = new Paint();
        paint.setTypeface(typeface);
        paint.setTextSize(2048);
        return typeface != null && paint.measureText("iW") == 2466;
    }

    private void awaitCallback() throws InterruptedException {
        // Runs up to 500 rounds of about 10 ms each, roughly five seconds. Each round lets tasks
        // posted to the main looper run, and the loop stops as soon as any result arrives.
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void createFromFontInfoLoadsFontFiles() throws Exception {
        File file = new File(getClass().getResource("/fonthost/DejaVuSansMono.ttf").toURI());
        FontRequester.FontEntry[] fonts = {new FontRequester.FontEntry(Uri.fromFile(file), 0, 400, false, 0)};
        assertTrue(isDejaVuSansMono(TypefaceCompat.createFromFontInfo(context, null, fonts, Typeface.NORMAL)));
    }

    @Test
    public void filesEntryIsLoadedCachedAndCalledBack() throws Exception {
        FontFamilyEntries.FilesEntry entry = new FontFamilyEntries.FilesEntry(new FontFileResourceEntry[] {
                new FontFileResourceEntry("res/font/dejavu_sans_mono.ttf", 400, false, null, 0, FONT)});
        // With a callback and the last flag true, the typeface is still returned at once, while
        // the callback is reported only later, hence the wait below.
        Typeface typeface = TypefaceCompat.createFromResourcesFamilyXml(context, entry, resources, FONT, Typeface.ITALIC, callback, null, true);

        assertTrue(isDejaVuSansMono(typeface) && typeface.isItalic());
        // The cache is keyed by resources, resource id and style, so this lookup must give back
        // the same instance.
        assertSame(typeface, TypefaceCompat.getCached(resources, FONT, Typeface.ITALIC));
        awaitCallback();
        assertEquals(Collections.singletonList(typeface), results);
    }

    @Test
    public void providerEntryNamingInstalledSystemFamilyReturnsIt() {
        // A provider entry naming an existing system family resolves to that family directly;
        // getting the platform's own instance shows that no font was fetched from the provider.
        assertSame(Typeface.create("serif", Typeface.NORMAL), TypefaceCompat.createFromResourcesFamilyXml(context,
                providerEntry("fonthost.fonts", "serif"), resources, FONT, Typeface.NORMAL, null, null, true));
    }

    @Test
    public void providerEntryRequestsFontFromProvider() throws Exception {
        // An XML request with fetch strategy 0 waits for the font.
        assertTrue(isDejaVuSansMono(TypefaceCompat.createFromResourcesFamilyXml(context,
                providerEntry("fonthost.fonts", null), resources, FONT, Typeface.NORMAL, null, null, true)));

        // A code request with a callback is answered there.
        assertNull(TypefaceCompat.createFromResourcesFamilyXml(context,
                providerEntry("fonthost.fonts", null), resources, FONT, Typeface.BOLD, callback, null, false));
        // The font is not in results until posted work runs, so the test waits before reading it.
        awaitCallback();
        assertTrue(isDejaVuSansMono((Typeface) results.get(0)));

        // Cleared so that the failure reason below is the only entry.
        results.clear();
        // No installed package provides nobody.fonts, so the request yields the provider-not-found
        // reason instead of a typeface.
        assertNull(TypefaceCompat.createFromResourcesFamilyXml(context,
                providerEntry("nobody.fonts", null), resources, FONT, Typeface.NORMAL, callback, null, false));
        awaitCallback();
        assertEquals(Collections.singletonList(FontRequestCallback.FAIL_REASON_PROVIDER_NOT_FOUND), results);
    }

    @Test
    public void createFromResourcesFontFileLoadsAndCaches() {
        Typeface typeface = TypefaceCompat.createFromResourcesFontFile(context, resources, FONT, "res/font/dejavu_sans_mono.ttf", Typeface.BOLD);
        assertTrue(isDejaVuSansMono(typeface));
        assertSame(typeface, TypefaceCompat.getCached(resources, FONT, Typeface.BOLD));
    }

    @Test
    public void createStylesFamilyAndRefusesNullContext() {
        // With a context, the result is the same instance the platform returns for that family and
        // style.
        assertSame(Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC),
                TypefaceCompat.create(context, Typeface.SERIF, Typeface.BOLD_ITALIC));
        // A null context is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> TypefaceCompat.create(null, Typeface.SERIF, Typeface.BOLD));
    }
}
