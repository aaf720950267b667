package outcome;

/**
 * Outcome of a registration with the system; it counts as a success until a failure is set.
 */
public class CallbackResult {
    private boolean success = true;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "CallbackResult{success=" + success + "}";
    }
}
