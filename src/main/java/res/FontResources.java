package res;

import android.graphics.Typeface;
import android.os.Handler;

import androidx.core.content.res.ResourcesCompat;

public final class FontResources {

    private FontResources() {
    }

    /**
     * Told when a font has loaded or failed; the call methods post to the handler, or to the main
     * thread for a null one (see getHandler).
     */
    public abstract static class FontLoadCallback extends ResourcesCompat.FontCallback {

        public abstract void onLoaded(Typeface typeface);

        public abstract void onFailed(int reason);

        @Override
        public final void onFontRetrieved(Typeface typeface) {
            onLoaded(typeface);
        }

        @Override
        public final void onFontRetrievalFailed(int reason) {
            onFailed(reason);
        }

        public final void callSuccess(Typeface typeface, Handler handler) {
            callbackSuccessAsync(typeface, handler);
        }

        public final void callFailure(int reason, Handler handler) {
            callbackFailAsync(reason, handler);
        }
    }
}
