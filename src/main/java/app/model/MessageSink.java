package app.model;

/***
 * Delivery interface for an arbitrary message with a certain object
 */
public interface MessageSink {

    /**
     * ClientProxy runs this asynchronously and drops the message once it is terminated.
     */
    void deliver(MessageType type, Object object);

}
