package com.vivo.librtcsdk;

/** Stand-in for the RTC SDK's SIP error codes and their texts. */
public class SipErrorCode {

    public enum ErrorCodes {
        SUCCESS("Success"),
        ERROR_SIGNALING_NETWORK("Signalling connection failed"),
        ERROR_SIGNALING_REGISTER_FORBIDDEN("Registration refused");

        final String text;

        ErrorCodes(String text) {
            this.text = text;
        }
    }

    /** The text of a code. */
    public static String a(ErrorCodes code) {
        return code.text;
    }
}
