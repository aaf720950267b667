// Stand-in for WebRTC's org.webrtc.PeerConnectionFactory: only its options are used.
package org.webrtc;

public class PeerConnectionFactory {
    public static class Options {
        public boolean disableEncryption;
    }
}
