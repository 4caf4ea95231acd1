package SyveLio;

/**
 * Kinds of activity measured by a {@link StatsContext}.
 */
public enum ActivityType {
    CALL_TABLE_DATA
}
