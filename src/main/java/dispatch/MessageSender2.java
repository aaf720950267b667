/*
 * Contract for sending a request together with a debug string that describes its nodes.
 */
package dispatch;

public interface MessageSender2<T> {
    void send(T input, String nodeDebugInfo);
}
