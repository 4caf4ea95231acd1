package SyveLio;

/**
 * A function call in an expression, e.g. <code>ISNULL(x) AS a</code>, with an optional alias.
 */
public class FunctionCondition extends Condition {

    private final String name;
    private final String alias;
    private final ObjectList arguments;

    /**
     * Creates a call without an alias.
     * @param _name the function name
     * @param _arguments the arguments
     */
    public FunctionCondition(String _name, ObjectList _arguments) {
        this(_name, null, _arguments);
    }

    /**
     * Creates a call with an alias.
     * @param _name the function name
     * @param _alias the alias, or null
     * @param _arguments the arguments
     */
    public FunctionCondition(String _name, String _alias, ObjectList _arguments) {
        name = _name;
        alias = _alias;
        arguments = _arguments == null ? new ObjectList() : _arguments;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public boolean hasAlias() {
        return alias != null && alias.length() > 0;
    }

    public ObjectList getArguments() {
        return arguments;
    }

    @Override
    public String toString() {
        return name + arguments.toString().replace('[', '(').replace(']', ')') + (hasAlias() ? " AS " + alias : "");
    }
}
