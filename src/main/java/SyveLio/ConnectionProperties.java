package SyveLio;

/**
 * The properties of a connection, applied to the tables it opens.
 */
public class ConnectionProperties extends Settings {
}
