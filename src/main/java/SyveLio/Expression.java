package SyveLio;

/**
 * An expression that evaluates to a value of a known result type.
 */
public abstract class Expression implements ValueProvider {

    /**
     * Returns the type of the values the expression gives.
     * @param _ctx the evaluation context
     * @return the result type
     * @throws Exception thrown if the type cannot be found
     */
    public abstract ResultType getDefault(EvaluationContext _ctx) throws Exception;
}
