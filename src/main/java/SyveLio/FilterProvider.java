package SyveLio;

/**
 * Gives the filter a request applies.
 */
public interface FilterProvider {

    /**
     * Returns the filter.
     * @return the filter, or null for none
     */
    String getFilter();
}
