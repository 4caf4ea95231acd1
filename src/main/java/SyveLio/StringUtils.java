package SyveLio;

/**
 * Static helpers shared by the components.
 */
public final class StringUtils {

    private StringUtils() {
    }
}
