package SyveLio;

/**
 * Base of the extensions a connection can be given.
 */
abstract class AbstractExtension {
}
