package SyveLio;

/**
 * Base of the formatters.
 */
public abstract class FormatterBase implements Formatter {
}
