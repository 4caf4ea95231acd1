package SyveLio;

import java.util.Hashtable;

/**
 * The arguments of the service a filter belongs to, by name.
 */
public class ServiceArguments extends Hashtable<String, Object> {
    private static final long serialVersionUID = 1L;
}
