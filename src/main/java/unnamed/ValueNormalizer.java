package unnamed;

/**
 * Utility class that defines what values should be allowed
 * in addition to normalize them
 */
public class ValueNormalizer {

    public static final ValueNormalizer NONE = new ValueNormalizer(false, false);
    public static final ValueNormalizer ALL = new ValueNormalizer(true, true);

    public final boolean sanitizeHeader;
    public final boolean trimWhitespace;

    /**
     * allowIllegalCharacters is stored as sanitizeHeader. NONE has both flags false, ALL has both
     * true.
     */
    public ValueNormalizer(boolean allowIllegalCharacters, boolean trimWhitespace) {
        this.sanitizeHeader = allowIllegalCharacters;
        this.trimWhitespace = trimWhitespace;
    }

    /**
     * Normalize a header or query value before adding to the request
     *
     * @param value Value to normalize, must not be null
     * @return Current value after the transformation
     */
    public String normalizeValue(final String value) {
        // Ends are always trimmed. Inner whitespace is collapsed only when trimWhitespace is
        // false.
        final String trimmedValue = value.trim();
        if (!trimWhitespace) {
            return StringUtils.collapseWhitespace(trimmedValue);
        }

        return trimmedValue;
    }

    /**
     * Finalize a request
     * @param request Request instance to finalize
     * @return The input request
     */
    public ImageRequest2 finishRequest(final ImageRequest2 request) {
        // Only a normalizer with trimWhitespace false freezes the request. ALL leaves it unfrozen.
        if (!trimWhitespace) {
            request.freeze();
        }

        return request;
    }

    public String normalizeName(final String name) {
        final String trimmedName = name.trim();
        // When sanitizeHeader is false, inner whitespace is also collapsed.
        if (!sanitizeHeader) {
            return StringUtils.collapseWhitespace(trimmedName);
        }

        return trimmedName;
    }
}
