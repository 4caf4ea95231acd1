package SyveLio;

/**
 * Receives the next pages of a paged request; the caller hands it in as the "PageProvider" setting.
 */
public interface PageProvider {

    /**
     * Adds a next page.
     * @param _entry "next page url|next offset|current url"
     */
    void addNextPage(String _entry);
}
