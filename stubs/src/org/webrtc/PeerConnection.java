// Stand-in for the vendor-extended org.webrtc.PeerConnection: only its network-state enum is used.
package org.webrtc;

public class PeerConnection {
    public enum VivoState { GoodNet, LocalWeakNet, RemoteWeakNet }
}
