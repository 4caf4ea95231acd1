package SyveLio;

import java.util.ArrayList;

/**
 * An ordered list of expression items (select elements, function arguments, references).
 *
 * @param <T> the item type
 */
public class ObjectList<T> extends ArrayList<T> {
    private static final long serialVersionUID = 1L;
}
