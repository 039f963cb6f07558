package typeface;

/**
 * API 21 adds nothing these calls use over the base.
 */
class Api21Impl extends TypefaceCompatBaseImpl {
}
