package SyveLio;

/**
 * A select element that asks for one record by its resource id instead of a column list.
 */
public class ResourceIdParam extends Condition {

    private final String id;

    /**
     * Creates the element.
     * @param _id the resource id
     */
    public ResourceIdParam(String _id) {
        id = _id;
    }

    public String getId() {
        return id;
    }
}
