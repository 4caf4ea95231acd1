package SyveLio;

import java.util.Hashtable;

/**
 * The parameters of a filter's query, by name.
 */
public class ParameterGroup extends Hashtable<String, Object> {
    private static final long serialVersionUID = 1L;
}
