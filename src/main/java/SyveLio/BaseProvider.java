package SyveLio;

/**
 * Base of the providers of a query's data.
 */
interface BaseProvider {
}
