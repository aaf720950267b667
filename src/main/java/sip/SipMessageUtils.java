/*
 * Reads fields by splitting the message's toString() into lines, so any object whose text is a SIP
 * message works. header returns the trimmed value after the first line that matches the name.
 */
package sip;

/**
 * Reads what the reports carry from a SIP message's text form: its start line, Call-ID and CSeq
 * number. A null message gives null.
 */
public final class SipMessageUtils {
    public static String getStartLine(Object message) {
        return message == null ? null : message.toString().split("\r?\n", 2)[0];
    }

    public static String getCallId(Object message) {
        return header(message, "Call-ID");
    }

    public static String getCSeqNumber(Object message) {
        String cseq = header(message, "CSeq");
        // E.g. a CSeq of "42 INVITE" gives "42".
        return cseq == null ? null : cseq.split(" ")[0];
    }

    private static String header(Object message, String name) {
        if (message != null) {
            for (String line : message.toString().split("\r?\n")) {
                // Matches the name and its colon at the start of the line, ignoring case, so
                // "call-id: a1" matches.
                if (line.regionMatches(true, 0, name + ":", 0, name.length() + 1)) {
                    return line.substring(name.length() + 1).trim();
                }
            }
        }
        return null;
    }
}
