/*
 * Visits query nodes as a FormulaAlias visitor, resolving formula aliases on each accepted node.
 * Exceptions are added to the caller's list instead of stopping the walk.
 */
package SyveLio;

import java.util.List;

final class ErrorCollectingVisitor extends NodeVisitor
{
    public ErrorCollectingVisitor(TypeContext typeContext, List<Exception> errors)
    {
        super(VisitorKind.FormulaAlias, typeContext);
        this.errors = errors;
    }

    @Override
    protected void visit(QueryNode node)
    {
        try
        {
            new FormulaAliasResolver().resolve(new QueryNodeWrapper(node));
        }
        catch(Exception e)
        {
            this.errors.add(e);
        }
    }

    @Override
    protected boolean accepts(QueryNode node)
    {
        // Only TableQueryRequest nodes with at least one item are visited.
        if(!(node instanceof TableQueryRequest))
            return false;
        return node.getItems().size() != 0;
    }

    private List<Exception> errors;

}
