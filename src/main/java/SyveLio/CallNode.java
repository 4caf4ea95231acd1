package SyveLio;

/**
 * The call element of the script document object model; it may hold a finally element.
 */
public class CallNode {

    /** The tag names of the call element. */
    static final TagName TAG = new TagName("call", "rsb:call", "api:call", "arc:call");
}
