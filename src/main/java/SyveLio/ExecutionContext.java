package SyveLio;

/**
 * The context a statement runs in.
 */
public class ExecutionContext {
}
