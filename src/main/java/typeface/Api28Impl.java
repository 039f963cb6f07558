package typeface;

/**
 * API 28 adds nothing these calls use over API 26.
 */
class Api28Impl extends Api26Impl {
}
