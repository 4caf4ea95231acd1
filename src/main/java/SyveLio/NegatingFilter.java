package SyveLio;

/**
 * <p>
 * Applies the ! operator to a value containing a boolean expression.
 * </p>
 */
final class NegatingFilter extends Expression {
    
    /** The delegate operation that provides the value to negate */
    private final ValueProvider delegate;
    
    /**
     * Constructs a new <code>NegatingFilter</code> instance.
     * @param _delegate The provider of the value to negate
     */
    public NegatingFilter(ValueProvider _delegate) {
        this.delegate = _delegate;
    }

    @Override
    public Object evaluate(EvaluationContext _ctx, SourceNode _node) throws Exception {
        Object val = delegate.evaluate(_ctx, _node);
        
        // A missing value yields false.
        if(val == null) {
            // A null value negates to false, not true. So null gives false, false gives true, and
            // true gives false.
            return Boolean.FALSE;
        } else {
            // The conversion gets false as its second argument, and the converted result is
            // inverted.
            return ((_ctx.getConverter().toBoolean(val, false)) ? Boolean.FALSE : Boolean.TRUE);
        }
    }

    @Override
    public ResultType getDefault(EvaluationContext _ctx) throws Exception {
        // This filter always yields a boolean.
        return ResultType.BOOLEAN;
    }
}
