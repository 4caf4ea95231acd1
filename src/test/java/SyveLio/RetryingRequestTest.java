/*
 * Tests the retrying wrapper around a request. Retryable errors, including one found as the cause
 * of a QueryException, are retried after a wait taken from the settings, up to a retry limit. Once
 * the limit is reached, the wrapper stops without throwing and keeps the errors, while any other
 * error is rethrown. A recoverable-error cause is retried once only. FailingRequest throws its
 * queued errors one per call from either execute or fetchRows, then succeeds, counting both kinds
 * of call.
 */
package SyveLio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class RetryingRequestTest {

    /** A request that throws the queued errors, one per call, then succeeds. */
    static class FailingRequest implements Request {
        /**
         * One queue serves both execute and fetchRows, so a queued failure may be thrown by
         * either.
         */
        final List<Exception> failures = new ArrayList<Exception>();
        int executes;
        int fetches;

        FailingRequest(Exception... _failures) {
            Collections.addAll(failures, _failures);
        }

        @Override
        public void execute() throws Exception {
            executes++;
            if (!failures.isEmpty()) {
                throw failures.remove(0);
            }
        }

        @Override
        public List<Row> fetchRows() throws Exception {
            fetches++;
            if (!failures.isEmpty()) {
                throw failures.remove(0);
            }
            return new ArrayList<Row>();
        }
    }

    static PropertySource settings(String _wait, String _retries) {
        // Answers only the two retry settings by name, and null for all others.
        return name -> name.equals("RetryWaitTime") ? _wait : name.equals("MaximumRequestRetries") ? _retries : null;
    }

    @Test
    void failingTwiceThenSucceedingTakesThreeCallsAndClearsTheErrors() throws Exception {
        FailingRequest request = new FailingRequest(new RetryableException("busy", 0),
                new QueryException("", "wrapped", new RetryableException("busy", 0)));
        RetryingRequest retrying = new RetryingRequest(settings("1", null), request);
        retrying.execute();
        // Two failures and one success make three calls, all within the default limit.
        assertEquals(3, request.executes);
        assertTrue(retrying.getErrors().isEmpty());
    }

    @Test
    void givesUpAfterTheRetryLimitKeepingTheErrors() throws Exception {
        FailingRequest request = new FailingRequest(new RetryableException("a", 0), new RetryableException("b", 0),
                new RetryableException("c", 0));
        RetryingRequest retrying = new RetryingRequest(settings("1", "2"), request);
        retrying.execute();
        // A limit of 2 means two calls in all, and the wrapper returns without throwing while
        // keeping both errors.
        assertEquals(2, request.executes);
        assertEquals(2, retrying.getErrors().size());
        // a later call starts with a full budget
        retrying.execute();
        // The third queued failure and a success add two more calls, for 4.
        assertEquals(4, request.executes);
    }

    @Test
    void negativeErrorWaitDoublesTheWait() throws Exception {
        // A wait of -1 in the error doubles the configured 100 ms wait each time.
        FailingRequest request = new FailingRequest(new RetryableException("a", -1), new RetryableException("b", -1));
        RetryingRequest retrying = new RetryingRequest(settings("100", null), request);
        long start = System.currentTimeMillis();
        retrying.execute();
        // 100 then 200 ms
        assertTrue(System.currentTimeMillis() - start >= 300);
    }

    @Test
    void otherErrorsAndASecondRecoverableErrorAreRethrown() throws Exception {
        QueryException plain = new QueryException("", "bad request");
        FailingRequest request = new FailingRequest(plain);
        assertSame(plain, assertThrows(QueryException.class, () -> new RetryingRequest(settings("1", null), request).execute()));
        // A plain error is rethrown after a single call.
        assertEquals(1, request.executes);

        QueryException second = new QueryException("", "again", new RecoverableError("reset"));
        FailingRequest recovering = new FailingRequest(new QueryException("", "once", new RecoverableError("reset")), second);
        assertSame(second, assertThrows(QueryException.class, () -> new RetryingRequest(settings("1", null), recovering).execute()));
        // A second error with a recoverable cause is rethrown rather than retried.
        assertEquals(2, recovering.executes);
    }

    @Test
    void fetchRowsRunsTheRequestAgainBeforeFetching() throws Exception {
        FailingRequest request = new FailingRequest(new RetryableException("a", 0));
        RetryingRequest retrying = new RetryingRequest(settings("1", null), request);
        assertNotNull(retrying.fetchRows());
        // The failed fetch is followed by one execute and then a second fetch.
        assertEquals(2, request.fetches);
        assertEquals(1, request.executes);

        // a failing execution before the next fetch is retried too, after a retryable or a recoverable error
        for (Exception first : new Exception[] {new RetryableException("a", 0), new QueryException("", "once", new RecoverableError("reset"))}) {
            // The first error fails the fetch, "b" fails the execute that follows, and the retried
            // execute then succeeds before the final fetch.
            FailingRequest again = new FailingRequest(first, new RetryableException("b", 0));
            assertNotNull(new RetryingRequest(settings("1", null), again).fetchRows());
            assertEquals(2, again.executes);
        }
    }

    @Test
    void waitAndRetriesFallBackToTheDefaults() {
        PropertySource unset = settings(null, "0");
        // An unset wait gives the default, and a limit of "0" is raised to 1.
        assertEquals(RetryingRequest.DEFAULT_WAIT_TIME, RetryingRequest.waitTimeFor(unset));
        assertEquals(1, RetryingRequest.maxRetriesFor(unset));
        assertEquals(RetryingRequest.DEFAULT_MAX_RETRIES, RetryingRequest.maxRetriesFor(settings(null, null)));
    }
}
