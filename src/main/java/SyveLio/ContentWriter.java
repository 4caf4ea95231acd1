/*
 * Declares a sink for produced bytes with their type and name metadata, or an error reason.
 */
package SyveLio;

public interface ContentWriter {
  void notifyError(String reason);
  void write(byte[] contents, String contentType, String mimetype, String fileName, boolean[] result);
  
}
