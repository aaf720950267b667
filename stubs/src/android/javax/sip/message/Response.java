package android.javax.sip.message;

/** Stand-in for JAIN-SIP's response type (Android repackaging); the signalling stand-in hands out none. */
public interface Response {
}
