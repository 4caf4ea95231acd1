package SyveLio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

/**
 * A select query on one table: the select list, the filter, the order by list and the limit. It is
 * also a node of a query tree, whose items are the select list and whose children are sub-queries.
 */
public class TableQueryRequest extends TableRequest implements ItemsQuerySource, QueryNode {

    private ObjectList select = new ObjectList();
    private List<OrderItem> orderBy = new ArrayList<OrderItem>();
    private ReferenceItem reference;
    private Vector<ItemRef> itemRefs = new Vector<ItemRef>();
    private List<QueryNode> children = new ArrayList<QueryNode>();

    /**
     * Creates a query.
     * @param _tableName the table name
     * @param _select the select list
     * @param _filter the filter, or null
     */
    public TableQueryRequest(String _tableName, ObjectList _select, Condition _filter) {
        super(_tableName, _filter);
        if (_select != null) {
            select = _select;
        }
    }

    public ObjectList getSelect() {
        return select;
    }

    public List<OrderItem> getOrderBy() {
        return orderBy;
    }

    @Override
    public ReferenceItem getReference() {
        return reference;
    }

    public void setReference(ReferenceItem _reference) {
        reference = _reference;
    }

    @Override
    public Collection<ItemRef> getItemRefs() {
        return itemRefs;
    }

    @Override
    public ObjectList getItems() {
        return select;
    }

    @Override
    public List<QueryNode> getChildren() {
        return children;
    }
}
