/*
 * The states of a SIP call, running from setup through signaling and media connection to teardown.
 */
package com.vivo.librtcsdk.api;

public enum SipConnectionState {
    PENDING,
    CONNECTING,
    SIGNALING_CONNECTED,  //信令通了
    SIPANDMEDIA_CONNECTED,
    SIPDISCONNECTING,    //sip离线中
    MEDIADISCONNECTED,   //媒体未通
    DISCONNECTED     //挂断
}
