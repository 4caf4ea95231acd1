package SyveLio;

/**
 * Fills message templates: "{0}", "{1}"... are replaced by the arguments; everything else,
 * quotes included, stays as written.
 */
public class LogMessages {

    /**
     * Fills a template.
     * @param _pattern the template
     * @param _args the arguments
     * @return the message
     */
    public static String format(String _pattern, Object[] _args) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{(\\d+)\\}").matcher(_pattern);
        StringBuffer result = new StringBuffer();
        while(m.find()) {
            int index = Integer.parseInt(m.group(1));
            String value = _args != null && index < _args.length ? String.valueOf(_args[index]) : m.group();
            m.appendReplacement(result, java.util.regex.Matcher.quoteReplacement(value));
        }
        return m.appendTail(result).toString();
    }
}
