/*
 * Formats a value as one of two strings taken from a comma-separated output format, with the false
 * part first. getInfo returns info markup describing the function's input and output.
 */
package SyveLio;

/**
 * Formats a value as a boolean using the given output format.
 */
public class ToBoolFunction extends FormatterBase implements Formatter {

    @Override
    public String getInfo() {
        StringBuffer buff = new StringBuffer();
        buff.append("<rsb:info title='[rss:attr | tobool([outputformat])]'");
        buff.append(" desc='Returns the boolean as a string specified by the parameter outputformat.'>");
        buff.append("<input name='outputformat' desc='The output format specifier. <false value>,<true value> . e.g. yes,no'/>");
        buff.append("<output desc='The boolean value of the attribute formatted as specified.'/>");
        buff.append("</rsb:info>");
        return buff.toString();
    }

    /**
     * Returns the true or the false part of the output format, depending on the value.
     * The output format defaults to "false,true".
     */
    @Override
    public String evaluate(String _arg, String[] parameters) throws QueryException {
        try {
            String outputFormat = null;
            // Only the first parameter is read, and without one the format is "false,true".
            if(parameters != null && parameters.length > 0) {
                outputFormat = parameters[0];
            } else {
                outputFormat = "false,true";
            }
            boolean value = Utils.toBoolean(_arg, false);
            // For example, the format "no, yes" with a true value gives "yes". Both parts are
            // trimmed, and any part after the second is ignored.
            String formatArray[] = outputFormat.split(",");
            // A format with fewer than two parts, such as "yes", throws here.
            if(formatArray.length < 2) {
                throw new QueryException(Utils.className(this), 
                                                     "The outputformat argument of tobool must be a comma separated string of <false value>,<true value>");
            }
            return value ? formatArray[1].trim() : formatArray[0].trim();
        } catch(Exception e) {
            // Every failure, including the one thrown above, is rethrown carrying only its
            // message, so the original exception is not attached as a cause.
            throw new QueryException(Utils.className(this), Utils.getMessage(e));
        }
    }

}
