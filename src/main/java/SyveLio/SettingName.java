package SyveLio;

/**
 * Names of the settings that have built-in defaults.
 */
public enum SettingName {
    RetryWaitTime,
    MaximumRequestRetries
}
