package SyveLio;

import java.util.Collection;

/**
 * A query source that also reads through item references.
 */
public interface ItemsQuerySource extends QuerySource {

    /**
     * Returns the item references.
     * @return the references, never null
     */
    Collection<ItemRef> getItemRefs();
}
