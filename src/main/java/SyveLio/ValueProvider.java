package SyveLio;

/**
 * Provides a value when evaluated on a source node.
 */
public interface ValueProvider {

    /**
     * Evaluates the value.
     * @param _ctx the evaluation context
     * @param _node the node evaluated on
     * @return the value, or null
     * @throws Exception thrown if the value cannot be evaluated
     */
    Object evaluate(EvaluationContext _ctx, SourceNode _node) throws Exception;
}
