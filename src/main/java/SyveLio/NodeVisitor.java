package SyveLio;

/**
 * Walks a query tree: each node it accepts is visited, then its children are walked in order.
 */
public abstract class NodeVisitor {

    private final VisitorKind kind;
    private final TypeContext typeContext;

    /**
     * Creates a visitor.
     * @param _kind what the visitor does
     * @param _typeContext the shared type information
     */
    protected NodeVisitor(VisitorKind _kind, TypeContext _typeContext) {
        kind = _kind;
        typeContext = _typeContext;
    }

    public VisitorKind getKind() {
        return kind;
    }

    public TypeContext getTypeContext() {
        return typeContext;
    }

    /**
     * Walks a tree from its root.
     * @param _node the root
     */
    public void walk(QueryNode _node) {
        if (accepts(_node)) {
            visit(_node);
        }
        for (QueryNode child : _node.getChildren()) {
            walk(child);
        }
    }

    /**
     * Tells whether a node is visited.
     * @param node the node
     * @return true to visit it
     */
    protected abstract boolean accepts(QueryNode node);

    /**
     * Visits a node.
     * @param node the node
     */
    protected abstract void visit(QueryNode node);
}
