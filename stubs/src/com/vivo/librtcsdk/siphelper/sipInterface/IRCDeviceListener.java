package com.vivo.librtcsdk.siphelper.sipInterface;

/** Stand-in for the SIP SDK's device listener; only its connectivity states are used. */
public interface IRCDeviceListener {

    enum RCConnectivityStatus {
        RCConnectivityStatusNone,
        RCConnectivityStatusWiFi
    }
}
