package SyveLio;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>A request that automatically retries the wrapped operation until it either succeeds
 * or the retry limit is reached.</p>
 * 
 * <p>Thread safety: this class is not thread-safe.</p>
 */

public class RetryingRequest implements Request {

    /** The default value for the amount of time, in milliseconds, to wait before retrying a failed request */
    public static final int DEFAULT_WAIT_TIME = 2000;

    /** The default maximum number of retries to attempt */
    public static final int DEFAULT_MAX_RETRIES = 4;

    /** The maximum number of consecutive failures permitted */
    public static final int MAX_CONSECUTIVE_FAILURES = 2;
    private PropertySource connection;
    /**
     * Counts the retryable failures of the current run. The retry limit is checked against this
     * count.
     */
    private int retryCount;
    private int waitTime; // millis
    private int maxRetries;
    /**
     * Counts consecutive recoverable errors. Both counters go back to 0 on success.
     */
    private int failureCount;
    private Request delegate;
    /**
     * Collects every retryable error of the current run. It is cleared only on success, so after
     * giving up it still holds each error caught.
     */
    private List<RetryableException> errors;

    /**
     * Creates a new retrying request that wraps the given request and provides error handling
     * for any {@link RetryableException} exceptions or errors that wrap them.
     * @param _connection The connection used to read the retry settings and to log retries.
     * @param _delegate The operation to execute and to retry upon receiving an exception or error.
     */
    public RetryingRequest(PropertySource _connection, Request _delegate) {
        connection = _connection;
        delegate = _delegate;
        errors = new ArrayList<RetryableException>();
        retryCount = 0;
        // Read once here. recordError may double it, and a success restores it from the
        // connection.
        waitTime = waitTimeFor(connection);
        maxRetries = maxRetriesFor(connection);
        failureCount = 0;

    }

    /**
     * Executes the request provided in the constructor until either the request succeeds, or the
     * retry limit is reached.
     */
    @Override
    public void execute() throws Exception {
        boolean success = false;
        RetryableException retryError = null;
        // Each call starts with a full retry budget, also after an earlier call gave up.
        retryCount = 0;
        failureCount = 0;

        // The loop ends on success or when either limit is hit. Running out of limits just ends
        // the loop, leaving the caught errors in getErrors().
        while(!isRetryLimitReached()) {
            // Cleared each round, so an error from an earlier attempt is not waited on again.
            retryError = null;
            try {
                delegate.execute();
                success = true;
                // Reset the counters so that a later call on this instance starts with a full
                // retry budget.
                retryCount = 0;
                waitTime = waitTimeFor(connection);
                failureCount = 0;
                break;
            } catch(RetryableException e) {
                retryError = e;
            } catch(QueryException e) {
                // Look for a recoverable error in the cause chain
                Throwable cause = Utils.findCause(e, RecoverableError.class);
                // A recoverable error skips the wait and does not raise retryCount. Instead it
                // counts toward MAX_CONSECUTIVE_FAILURES: with a limit of 2, the second one in a
                // row is rethrown.
                if(cause != null) {
                    if(cause instanceof TimeoutError) {
                        // Reset the current stats activity before trying again
                        StatsContext statsHolder = findStatsHolder(connection);
                        // Restarting the activity makes the next attempt's stats start fresh
                        // instead of adding to the timed-out one.
                        if(statsHolder != null) {
                            statsHolder.resetActivity();
                            statsHolder.beginActivity(ActivityType.CALL_TABLE_DATA);
                        }
                    }
                    failureCount++;
                    if(failureCount >= MAX_CONSECUTIVE_FAILURES) {
                        // We've failed too many times consecutively, send it back to the caller.
                        throw e;
                    }
                } else {
                    // Check the cause hierarchy to see if a RetryableException caused this
                    retryError = findRetryCause(e);
                    if(retryError == null) {
                        // Not related to a retry error, so just throw it to the caller
                        throw e;
                    }
                }
            }
            // Okay, the wrapped operation failed in a way that is retryable
            if(retryError != null) {
                // Use the wait time given by the error, if any
                if(retryError.getWaitTime() > 0) {
                    // A positive wait from the error replaces the current wait, and later retries
                    // keep using it.
                    waitTime = retryError.getWaitTime();
                }

                // Wait before retrying
                try {
                    Thread.sleep(waitTime);
                } catch(InterruptedException e) {
                    // An interrupt while waiting cancels the retries; the flag is kept for the caller.
                    Thread.currentThread().interrupt();
                    throw e;
                }

                // Update attempts, error list and wait time
                recordError(retryError);
            }
        }

        // On exhaustion this is skipped, so the caller can still read every error.
        if(success) {
            // The request was successful; clear the error stack
            errors.clear();
        }
    }

    /**
     * Executes the wrapped request once, without retrying.
     * @throws Exception
     */
    public void executeDelegate() throws Exception {
        delegate.execute();
    }

    /**
     * Fetches the rows of the request provided in the constructor until either the request succeeds,
     * or the retry limit is reached.
     */
    @Override
    public List<Row> fetchRows() throws Exception {
        boolean success = false;
        RetryableException retryError = null;
        List<Row> result = null;
        // Set after a failed attempt: the request is then executed again before fetching.
        boolean rerun = false;
        retryCount = 0;
        failureCount = 0;

        while(!isRetryLimitReached()) {
            retryError = null;
            try {
                // Only the result of the successful attempt is kept. If the limits run out, this
                // stays null. A failure of the execution is handled like one of the fetch.
                if(rerun) {
                    executeDelegate();
                }
                result = delegate.fetchRows();
                success = true;
                retryCount = 0;
                failureCount = 0;
                waitTime = waitTimeFor(connection);
                break;
            } catch(RetryableException e) {
                retryError = e;
            } catch(QueryException e) {
                // Look for a recoverable error in the cause chain
                Throwable cause = Utils.findCause(e, RecoverableError.class);
                if(cause != null) {
                    if(cause instanceof TimeoutError) {
                        // Reset the current stats activity before trying again
                        StatsContext statsHolder = findStatsHolder(connection);
                        if(statsHolder != null) {
                            statsHolder.resetActivity();
                            statsHolder.beginActivity(ActivityType.CALL_TABLE_DATA);
                        }
                    }
                    failureCount++;
                    if(failureCount >= MAX_CONSECUTIVE_FAILURES) {
                        throw e;
                    }
                    // Execute the request again before fetching
                    rerun = true;
                } else {
                    // Check the cause hierarchy to see if a RetryableException caused this
                    retryError = findRetryCause(e);
                    if(retryError == null) {
                        // Not related to a retry error, so just throw it to the caller
                        throw e;
                    }
                }
            }
            // Okay, the wrapped operation failed in a way that is retryable
            if(retryError != null) {
                // Use the wait time given by the error, if any
                if(retryError.getWaitTime() > 0) {
                    waitTime = retryError.getWaitTime();
                }

                // Wait before retrying
                try {
                    Thread.sleep(waitTime);
                } catch(InterruptedException e) {
                    // An interrupt while waiting cancels the retries; the flag is kept for the caller.
                    Thread.currentThread().interrupt();
                    throw e;
                }

                // Update attempts, error list and wait time
                recordError(retryError);

                // Execute the request again before fetching
                rerun = true;

            }
        }

        if(success) {
            // The request was successful; clear the error stack
            errors.clear();
        }

        // Null when no attempt succeeded.
        return result;
    }

    /**
     * @return A {@link List} of the {@link RetryableException}s that caused retries; it is cleared
     * when the request succeeds.
     */
    public List<RetryableException> getErrors() {
        // The live list is returned and the next success clears it.
        return errors;
    }

    /**
     * Helper method to centralize the logic of determining whether the retry limit has been reached
     * @return boolean true if the retry limit is reached
     */
    private boolean isRetryLimitReached() {
        if(failureCount >= MAX_CONSECUTIVE_FAILURES) {
            // We've failed too many times consecutively, send it back to the caller.
            return true;
        }
        // Checked before each attempt. With maxRetries 4, the retryable path runs the delegate at
        // most 4 times, and a wait follows each failure, including the last.
        if(retryCount >= maxRetries) {
            return true;
        }
        return false;
    }

    /**
     * Helper method to centralize the logic of recording the error, incrementing the retry count
     * and updating the wait time
     * @param error The error that was caught
     */
    private void recordError(RetryableException error) {
        retryCount++;
        // A negative error wait doubles the wait for the next retry, for example 2000, 4000, 8000.
        // A zero wait leaves it unchanged.
        if(error.getWaitTime() < 0) {
            waitTime = waitTime * 2;
        }
        errors.add(error);
        // Only a LoggingConnection gets a log entry per retry.
        if(connection instanceof LoggingConnection) {
            ((LoggingConnection)connection).log(LogMessages.format("Retrying the request attempt number [{0}] after finding error: {1}", new Object[] {Integer.valueOf(retryCount), Utils.getMessage(error)}), 
                    2, "INFO", "Connec");
        }
    }

    /**
     * Helper method to lookup the wait time from the connection, the default or the system property
     * @param connection The connection
     * @return int the wait time in milliseconds
     */
    public static int waitTimeFor(PropertySource connection) {
        int waitTime = 0;
        try {
            // A property that cannot be read is treated like an unset one (-1). A value of 0 is
            // valid and means retrying without a pause.
            waitTime = Utils.toInt(connection.getProperty("RetryWaitTime"), -1);
        } catch(QueryException e) {
            // ignore
            waitTime = -1;
        }
        // Precedence: the connection property, then Settings.DEFAULTS, then DEFAULT_WAIT_TIME.
        if(waitTime > -1) {
            return waitTime;
        } else if (Settings.DEFAULTS.getInt(SettingName.RetryWaitTime) > -1) {
            return Settings.DEFAULTS.getInt(SettingName.RetryWaitTime);
        } else {
            return RetryingRequest.DEFAULT_WAIT_TIME;
        }
    }

    /**
     * Helper method to lookup the maximum number of retry attempts permitted from the connection, the default or the system property
     * @param connection The connection
     * @return int the maximum retry attempts
     */
    public static int maxRetriesFor(PropertySource connection) {
        int max = 0;
        try {
            max = Utils.toInt(connection.getProperty("MaximumRequestRetries"), -1);
        } catch(QueryException e) {
            // ignore
            max = -1;
        }
        if(max > -1) {
            // the connection's value is kept
        } else if (Settings.DEFAULTS.getInt(SettingName.MaximumRequestRetries) > -1) {
            max = Settings.DEFAULTS.getInt(SettingName.MaximumRequestRetries);
        } else {
            max = RetryingRequest.DEFAULT_MAX_RETRIES;
        }
        // A configured 0 becomes 1, so the delegate still runs once.
        if(max <= 0) {
            // Always allow at least one attempt
            max = 1;
        }
        return max;
    }
    
    /**
     * Checks an exception's cause trail for a retryable exception.
     * @param e The exception to search for the retryable exception cause
     * @return RetryableException the first retryable cause, or null if there is none
     */
    private RetryableException findRetryCause(QueryException e) {
        // The search starts at the cause, not at e itself, and returns the nearest
        // RetryableException.
        Throwable cause = e.getCause();
        while(cause != null) {
            if(cause instanceof RetryableException) {
                return (RetryableException)cause;
            }
            cause = cause.getCause();
        }
        return null;
    }
    
    /**
     * Helper method to return the current stats context
     * @param connection The connection from which to obtain the current context
     * @return StatsContext The stats context, or null if there is none
     * @throws Exception Thrown if the current context could not be obtained
     */
    private StatsContext findStatsHolder(PropertySource connection) throws Exception {

        // Only a LoggingConnection has a context chain. The chain is walked upward to the nearest
        // StatsContext.
        if(!(connection instanceof LoggingConnection)) {
            return null;
        }
        ExecutionContext current = ((LoggingConnection)connection).getCurrentContext();
        while(current != null) {
            if(current instanceof StatsContext) {
                return (StatsContext)current;
            }
            current = current.getParent();
        }
        return null;
    }
}
