package SyveLio;

/**
 * The script element of the script document object model; it may hold a finally element.
 */
public class ScriptBlockNode {

    /** The tag names of the script element. */
    static final TagName TAG = new TagName("script", "rsb:script", "api:script", "arc:script");
}
