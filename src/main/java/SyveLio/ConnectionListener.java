package SyveLio;

/**
 * The events of an AmqpConnection, implemented by the caller and handed to its constructor.
 */
public interface ConnectionListener {
  /** A link can send again (or can no longer send). */
  void fireLinkFlow(String linkName, int linkIndex);
  /** The connection status changed; status 0 with "OK" once connected. */
  void fireStatusChanged(int status, String info);
  /** A status message with its code and description. */
  void fireStatus(String message, int code, String description);
  /** The connection is closed. */
  void fireDisconnected(int status, String info);
  /** An error that does not end the current call. */
  void fireError(int code, String description);
  /**
   * A message was received (AmqpConnection.getCurrentIncoming); the listener may write the
   * outcome into deliveryState[0]: 0 accepted, 1 rejected, 2 released, 3 modified.
   */
  void fireDeliveryState(String sessionName, int sessionIndex, String linkName, int linkIndex, String deliveryTag, int[] deliveryState);
  /** A sent message is settled. */
  void fireDelivered(String sessionName, int sessionIndex, String linkName, int linkIndex, String deliveryTag);
  /** A delivery's state changed; role 0 for a disposition we sent, 1 for one the peer sent. */
  void fireDispositionUpdate(String sessionName, int sessionIndex, String linkName, int linkIndex, String deliveryTag, int role, int state);
  /** A log line. */
  void fireLog(int logLevel, String message, String category);
}
