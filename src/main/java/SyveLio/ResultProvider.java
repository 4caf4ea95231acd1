/*
 * Extends BaseProvider with one call that returns a query result.
 */
package SyveLio;

interface ResultProvider extends BaseProvider {

    QueryResult fetchResult() throws QueryException;
}
