/*
 * A checked exception that carries an error code and a text. The overloads without text take it
 * from SipErrorCode.a.
 */
package com.vivo.librtcsdk.sollatia;

import com.vivo.librtcsdk.SipErrorCode;

public class MySipException extends Exception {
    public SipErrorCode.ErrorCodes mErrorCodes;
    public String mErrorText;

    public MySipException(SipErrorCode.ErrorCodes errorCodes)
    {
        this(errorCodes, SipErrorCode.a(errorCodes));
    }

    public MySipException(SipErrorCode.ErrorCodes errorCodes, String s)
    {
        // The text is kept in a field and never passed to Exception, so getMessage() returns null
        // and callers read mErrorText instead.
        mErrorCodes = errorCodes;
        mErrorText = s;
    }

    public MySipException(SipErrorCode.ErrorCodes errorCodes, Throwable throwable)
    {
        this(errorCodes, SipErrorCode.a(errorCodes), throwable);
    }

    public MySipException(SipErrorCode.ErrorCodes errorCodes, String s, Throwable throwable)
    {
        mErrorCodes = errorCodes;
        mErrorText = s;
        // The cause is chained here, and its stack trace is printed when this exception is built,
        // so throwable must be non-null.
        initCause(throwable);
        throwable.printStackTrace();
    }
}
