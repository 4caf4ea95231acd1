package SyveLio;

/**
 * The try element of the script document object model; it may hold a finally element.
 */
public class TryNode {

    /** The tag names of the try element. */
    static final TagName TAG = new TagName("try", "rsb:try", "api:try", "arc:try");
}
