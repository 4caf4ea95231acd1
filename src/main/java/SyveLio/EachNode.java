package SyveLio;

/**
 * The each element of the script document object model; it may hold a finally element.
 */
public class EachNode {

    /** The tag names of the each element. */
    static final TagName TAG = new TagName("each", "rsb:each", "api:each", "arc:each");
}
