package SyveLio;

/**
 * The specification of a list whose reference items are evaluated into column metadata.
 */
public class ListSpec {
}
