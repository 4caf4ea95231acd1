/*
 * Declares the callbacks a producer uses to report errors, warnings and notes with numeric codes,
 * and to store, update, skip or process named entries, optionally within named groups and with
 * flag arrays. Only signatures are given, so call order and behavior rest with implementations.
 */
package SyveLio;

public interface DocumentSink
{
    void reportError(int code, String message);
    void reportErrorAt(String location, int code, String message);
    void reportWarning(int code, String message);

    void reportNote(int code, String message);
    void reportErrorWithValue(int code, String message, String value);
    void beginEntry(String name);
    void storeEntry(String name, byte data[]);

    void openGroup(String name);
    void closeGroup(String name);
    void storeFlaggedEntry(String group, String name, byte data[], boolean flags[]);

    void skipEntry(String name);
    void updateFlaggedEntry(String group, String name, byte data[], boolean flags[]);
    void updateEntry(String group, String name, byte data[]);
    void processList(String names[]);

    void processWithOptions(String group, String name, String type, String options[], boolean enabled);
    void processPayload(byte data[], String name, String type, String encoding, String source, String target, boolean flags[]);
    void endEntry(String name);
}
