package app.allefen;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Option;

public final class GifOptions {

    /**
     * Memory-only options; each key string identifies its option, so keys must stay unchanged,
     * old class name included.
     */
    public static final Option<DecodeFormat> GIF_DECODE_FORMAT = Option.memory("com.bumptech.glide.load.resource.gif.AlleFen.DecodeFormat",
            DecodeFormat.DEFAULT);

    public static final Option<Boolean> GIF_DISABLE_ANIMATION = Option.memory("com.bumptech.glide.load.resource.gif.AlleFen.DisableAnimation",
            Boolean.FALSE);
}
