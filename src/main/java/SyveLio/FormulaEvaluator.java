/*
 * Base for evaluators that produce column metadata from a reference item and a list spec.
 */
package SyveLio;

public abstract class FormulaEvaluator
{
    public abstract ColumnMetadata evaluate(ReferenceItem referenceItem, ListSpec listSpec) throws Exception;

    public FormulaEvaluator()
    {
    }
}
