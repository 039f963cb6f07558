package tools;

/**
 * The preset filters; NONE leaves the photo as it is.
 */
public enum FilterType {
    NONE, WARM, COOL, VIVID, MONO, FADE
}
