/*
 * Carries the SIP side of an error report as read-only values: Call-ID, response code and reason,
 * and the From and To parties. A field never filled reads null, or 0 for the code.
 */
package sip;

/**
 * The SIP side of an error report: the call, the response status and the two parties.
 */
public class SipErrorInfo {
    private String callId;
    private int sipCode;
    private String sipReason;
    private String sipFrom;
    private String sipTo;

    public String getCallId() {
        return callId;
    }

    public int getSipCode() {
        return sipCode;
    }

    public String getSipReason() {
        return sipReason;
    }

    public String getSipFrom() {
        return sipFrom;
    }

    public String getSipTo() {
        return sipTo;
    }
}
