package SyveLio;

import java.util.Vector;

/**
 * Holds the events raised on a thread other than the connection's worker thread, until the
 * worker thread runs them.
 */
public class CallbackQueue implements Runnable {

    private AmqpConnection connection;
    private Vector entries = new Vector();

    /**
     * Creates the queue of a connection and lets the connection's I/O run it.
     * @param _connection the connection
     */
    public CallbackQueue(AmqpConnection _connection) {
        this.connection = _connection;
        _connection.setCallbackRunner(this);
    }

    private void enqueue(Object[] _entry) {
        synchronized (entries) {
            entries.add(_entry);
        }
    }

    /** @param _linkName the link that can send again */
    public void enqueueLinkFlow(String _linkName) {
        enqueue(new Object[] { "LinkFlow", _linkName });
    }

    /**
     * @param _code the error code
     * @param _description the error text
     */
    public void enqueueError(int _code, String _description) {
        enqueue(new Object[] { "Error", Integer.valueOf(_code), _description });
    }

    /**
     * @param _sessionName the session
     * @param _linkName the link
     * @param _deliveryTag the delivery tag
     * @param _deliveryState the outcome chosen by the listener
     */
    public void enqueueDeliveryState(String _sessionName, String _linkName, String _deliveryTag, int[] _deliveryState) {
        enqueue(new Object[] { "DeliveryState", _sessionName, _linkName, _deliveryTag, _deliveryState });
    }

    /**
     * @param _sessionName the session
     * @param _linkName the link
     * @param _deliveryTag the delivery tag
     */
    public void enqueueDelivered(String _sessionName, String _linkName, String _deliveryTag) {
        enqueue(new Object[] { "Delivered", _sessionName, _linkName, _deliveryTag });
    }

    /**
     * @param _sessionName the session
     * @param _linkName the link
     * @param _deliveryTag the delivery tag
     * @param _role 0 for our disposition, 1 for the peer's
     * @param _state the delivery state
     */
    public void enqueueDispositionUpdate(String _sessionName, String _linkName, String _deliveryTag, int _role, int _state) {
        enqueue(new Object[] { "DispositionUpdate", _sessionName, _linkName, _deliveryTag, Integer.valueOf(_role), Integer.valueOf(_state) });
    }

    /** @return true when no event waits */
    public boolean isEmpty() {
        synchronized (entries) {
            return entries.isEmpty();
        }
    }

    /**
     * Raises the waiting events in order; called on the worker thread.
     */
    public void run() {
        while (true) {
            Object[] entry;
            synchronized (entries) {
                if (entries.isEmpty()) {
                    return;
                }
                entry = (Object[]) entries.get(0);
            }
            String kind = (String) entry[0];
            if (kind.equals("LinkFlow")) {
                connection.notifyLinkFlow((String) entry[1]);
            } else if (kind.equals("Error")) {
                connection.onError(((Integer) entry[1]).intValue(), (String) entry[2]);
            } else if (kind.equals("DeliveryState")) {
                connection.notifyDeliveryState((String) entry[1], (String) entry[2], (String) entry[3], (int[]) entry[4]);
            } else if (kind.equals("Delivered")) {
                connection.notifyDelivered((String) entry[1], (String) entry[2], (String) entry[3]);
            } else {
                connection.notifyDispositionUpdate((String) entry[1], (String) entry[2], (String) entry[3], ((Integer) entry[4]).intValue(), ((Integer) entry[5]).intValue());
            }
            // The entry is removed only after it has run, so a thread waiting for an empty queue
            // sees the listener's answer.
            synchronized (entries) {
                entries.remove(0);
            }
        }
    }
}
