package SyveLio;

import java.text.MessageFormat;

/**
 * Formats the server's messages.
 */
public final class ServerMessages {

    private ServerMessages() {
    }

    /**
     * Fills a message template. The single quotes of the template stay as written.
     * @param _pattern the template, with {0}, {1}... for the values
     * @param _args the values
     * @return the message
     */
    public static String format(String _pattern, Object[] _args) {
        return MessageFormat.format(_pattern.replace("'", "''"), _args);
    }
}
