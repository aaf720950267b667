package android.javax.sip.message;

/** Stand-in for JAIN-SIP's request type (Android repackaging); the signalling stand-in hands out none. */
public interface Request {
}
