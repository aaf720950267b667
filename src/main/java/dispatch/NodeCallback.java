/*
 * Chain hooks: start with the head node, then onSuccess, or onFailure with the failing node and
 * its code.
 */
package dispatch;

public interface NodeCallback<T> {
    void start(MessageNode node);
    void onSuccess(T input);
    void onFailure(MessageNode node, T input, int code);
}
