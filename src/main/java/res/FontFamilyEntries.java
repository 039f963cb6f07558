package res;

import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.provider.FontRequest;

/**
 * The entries of a font-family resource: a provider's font or font resource files.
 */
public final class FontFamilyEntries {

    private FontFamilyEntries() {
    }

    public interface FamilyEntry {
    }

    public static final class ProviderEntry implements FamilyEntry {
        private final FontRequest request;
        private final int fetchStrategy;
        private final int timeout;
        private final String systemFontFamilyName;

        /**
         * @param fetchStrategy 0 to wait for the font, 1 to fetch it asynchronously.
         * @param timeout milliseconds a blocking fetch waits, -1 for no limit.
         * @param systemFontFamilyName an installed family to use instead; may be null.
         */
        public ProviderEntry(FontRequest request, int fetchStrategy, int timeout,
                             String systemFontFamilyName) {
            this.request = request;
            this.fetchStrategy = fetchStrategy;
            this.timeout = timeout;
            this.systemFontFamilyName = systemFontFamilyName;
        }

        public FontRequest getRequest() {
            return request;
        }

        public int getFetchStrategy() {
            return fetchStrategy;
        }

        public int getTimeout() {
            return timeout;
        }

        public String getSystemFontFamilyName() {
            return systemFontFamilyName;
        }
    }

    public static final class FilesEntry implements FamilyEntry {
        private final FontResourcesParserCompat.FontFileResourceEntry[] entries;

        public FilesEntry(FontResourcesParserCompat.FontFileResourceEntry[] entries) {
            this.entries = entries;
        }

        public FontResourcesParserCompat.FontFileResourceEntry[] getEntries() {
            return entries;
        }
    }
}
