// Stands for the push SDK's request (one pushed message): its id, timer request id and delivery deadline.
package request;

import android.text.TextUtils;

public class Request2 {
    private final String messageId;
    private final Header header;
    private final long deadline;

    public Request2(String messageId, int requestId, long deadline) {
        this.messageId = messageId;
        this.header = new Header(requestId);
        this.deadline = deadline;
    }

    public String getMessageId() {
        return messageId;
    }

    /** The elapsed-realtime by which the message should have been handled; 0 for none. */
    public long getDeadline() {
        return deadline;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(messageId);
    }

    public Header getHeader() {
        return header;
    }

    public static class Header {
        private final int requestId;

        Header(int requestId) {
            this.requestId = requestId;
        }

        public int getRequestId() {
            return requestId;
        }
    }
}
