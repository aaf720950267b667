package android.gov.nist.javax.sip.message;

/** Stand-in for NIST JAIN-SIP's response class (Android repackaging): the reason phrases of status codes. */
public class SIPResponse {

    public static String getReasonPhrase(int code) {
        switch (code) {
            case 200: return "OK";
            case 480: return "Temporarily Unavailable";
            case 486: return "Busy Here";
            case 487: return "Request Terminated";
            case 603: return "Decline";
            // Other standard codes, such as 404, fall here in this stub, while the NIST class
            // names them ("Not Found").
            default: return "Unknown Status";
        }
    }
}
