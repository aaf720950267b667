package request;

import android.content.Intent;

/**
 * A push request as it reaches the app: an intent whose header carries the request id.
 */
public class Request2 {
    private final Intent intent;

    public Request2(Intent intent) {
        this.intent = intent;
    }

    public boolean isValid() {
        return intent != null;
    }

    public Header getHeader() {
        return new Header(intent.getIntExtra("requestId", 0));
    }

    public static final class Header {
        private final int requestId;

        Header(int requestId) {
            this.requestId = requestId;
        }

        public int getRequestId() {
            return requestId;
        }
    }
}
