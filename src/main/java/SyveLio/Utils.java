package SyveLio;

/**
 * Static helpers shared by the components.
 */
public final class Utils {

    private Utils() {
    }
}
