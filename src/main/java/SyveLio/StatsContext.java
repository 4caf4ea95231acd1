package SyveLio;

/**
 * An execution context that measures the time of its current activity.
 */
public class StatsContext extends ExecutionContext {

    private ActivityType activity;
    private long started;

    /**
     * Creates a context.
     * @param _parent the enclosing context, or null
     */
    public StatsContext(ExecutionContext _parent) {
        super(_parent);
    }

    /**
     * Starts measuring an activity.
     * @param _type the activity
     */
    public void beginActivity(ActivityType _type) {
        activity = _type;
        started = System.currentTimeMillis();
    }

    /** Drops the current activity and its time. */
    public void resetActivity() {
        activity = null;
        started = 0;
    }

    /**
     * Returns the activity being measured.
     * @return the activity, or null
     */
    public ActivityType getActivity() {
        return activity;
    }

    /**
     * Returns the time spent in the current activity.
     * @return milliseconds, 0 when none
     */
    public long getElapsed() {
        return activity == null ? 0 : System.currentTimeMillis() - started;
    }
}
