// Stands for the push SDK's request (one pushed message): ids, delivery deadline, type and target, and the intent to deliver.
package request;

import android.content.Intent;
import android.text.TextUtils;

public class Request2 {
    private final String messageId;
    private final Header header;
    private final long deadline;
    private final int type;
    private final String targetName;
    private final Intent intent;

    public Request2(String messageId, int requestId, long deadline, int type, String targetName, Intent intent) {
        this.messageId = messageId;
        this.header = new Header(requestId);
        this.deadline = deadline;
        this.type = type;
        this.targetName = targetName;
        this.intent = intent;
    }

    /** 3: for a registration id, 4: for a package, others: for this app. */
    public int getType() {
        return type;
    }

    public String getTargetName() {
        return targetName;
    }

    public Intent getIntent() {
        return intent;
    }

    public String getRequestId() {
        return String.valueOf(header.requestId);
    }

    /** A reply to a request this app timed (it carries that request's id). */
    public boolean isTimerRequest() {
        return header.requestId > 0;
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
