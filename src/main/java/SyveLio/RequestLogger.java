/*
 * Declares a sink for request diagnostics: a status, the request line with body and headers,
 * timing figures, a raw payload, free-text messages and request details.
 */
package SyveLio;

public interface RequestLogger {

    void setStatus(int code, String message);

    void logRequest(String url, String method, String body, String headers, String form);

    void logTiming(String timingInfo, boolean asyncAllowed, String fireAndForget,
                   String requestFinished, long httpTime, String httpStartTime);

    /**
     * The payload arrives as raw bytes along with a boolean array.
     */
    void logPayload(byte[] bytes, String url, String headers, String body, boolean[] chars);

    void logMessage(String message);

    void logDetails(String method, String isAsync, boolean isResponseIgnored,
                    boolean isStreamedRequest, String postBody, String requestHeaders,
                    String requestUrl, String requestedHttpMethods);
}
