package SyveLio;

/**
 * The context expressions are evaluated in, with the converter of their values.
 */
public class EvaluationContext {

    private ValueConverter converter = new ValueConverter();

    public ValueConverter getConverter() {
        return converter;
    }
}
