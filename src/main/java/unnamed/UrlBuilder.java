package unnamed;

/**
 * Starts a StringBuilder with the given text.
 */
public final class UrlBuilder {
    public static StringBuilder startBuilder(String str) {
        return new StringBuilder(str);
    }
}
