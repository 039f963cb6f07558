package fontprovider;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

/**
 * Requests fonts from a downloadable-fonts provider through {@link FontsContractCompat}.
 */
public final class FontRequester {

    private FontRequester() {
    }

    /**
     * One font file, as a provider describes it.
     */
    public static class FontEntry extends FontsContractCompat.FontInfo {

        public FontEntry(Uri uri, int ttcIndex, int weight, boolean italic, int resultCode) {
            super(uri, ttcIndex, weight, italic, resultCode);
        }
    }

    /**
     * Told the fetched typeface, or a FontRequestCallback FAIL_REASON_* code.
     */
    public static class RequestCallback extends FontsContractCompat.FontRequestCallback {

        public void onRequestFailed(int reason) {
        }

        @Override
        public final void onTypefaceRequestFailed(int reason) {
            onRequestFailed(reason);
        }
    }

    /**
     * Waits for the font when isBlockingFetch is set (a timeout of -1 waits without limit); the
     * callback is told on the handler either way. Returns the typeface when it is at hand.
     */
    public static Typeface requestFont(Context context, FontRequest request, int style,
                                       boolean isBlockingFetch, int timeout, Handler handler,
                                       RequestCallback callback) {
        return FontsContractCompat.requestFont(context, request, style, isBlockingFetch, timeout,
                handler, callback);
    }
}
