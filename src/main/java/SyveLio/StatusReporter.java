/*
 * Declares callbacks that receive a response's status code and text, extended status details, body
 * fragments and single headers.
 */
package SyveLio;

public interface StatusReporter {

    void setCode(int status, String text);

    void setDetails(int statusCode, String statusText, int fireAndForget, String isCompleted, boolean peakHigh);

    void setBody(String before, int arraySize, byte[] raw, String text, String first, String after, boolean[] encoding);

    void setHeader(String key, int first, String last);
}
