package SyveLio;

/**
 * A value formatter of the scripts, such as [attr | tobool(yes,no)].
 */
public interface Formatter {

    /**
     * Returns the description of the formatter as an rsb:info element.
     * @return the description
     */
    String getInfo();

    /**
     * Formats a value.
     * @param _arg the value
     * @param parameters the formatter parameters, or null
     * @return the formatted value
     * @throws QueryException if the value or the parameters are not valid
     */
    String evaluate(String _arg, String[] parameters) throws QueryException;
}
