package SyveLio;

/**
 * Formats the server's messages: the same templates as {@link LogMessages}, whose single quotes
 * stay as written.
 */
public final class ServerMessages extends LogMessages {

    private ServerMessages() {
    }
}
