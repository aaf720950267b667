package rtc;

/**
 * sip account info
 */
public class SipAccountConfig {
    /**
     * Defaults to "udp"; setSipTransport changes it.
     */
    public String sipTransport = "udp";
    public String sipUserName;
    public String sipPasswd;
    public String sipDomain;
    public String sipDomainProxy;
    public String cipherKey;
    public String iv;
    public String aad;
    public Boolean isCaller;
    public String rtpProxy;
    public String stunAddr;
    public String aesVersion;

    /**
     * Parameters map by position, not by name: pSipAdatpuId goes to cipherKey, pSipHeader to iv,
     * pSipBodys to aad, and pSipMedia to rtpProxy.
     */
    public SipAccountConfig(String pSipUserName, String pSipPwaaword, String pSipwServer, String pSipProxy, String pSipAdatpuId,
                            String pSipHeader, String pSipBodys, Boolean pIsCallerId, String pSipMedia, String pStunAddr, String pAesVersion) {
        sipUserName = pSipUserName;
        sipPasswd = pSipPwaaword;
        sipDomain = pSipwServer;
        sipDomainProxy = pSipProxy;
        cipherKey = pSipAdatpuId;
        iv = pSipHeader;
        aad = pSipBodys;
        // isCaller is a Boolean object, so it may be null.
        isCaller = pIsCallerId;
        rtpProxy = pSipMedia;
        stunAddr = pStunAddr;
        aesVersion = pAesVersion;
    }

    public String getAad() {
        return aad;
    }

    public String getAesVersion() {
        return aesVersion;
    }

    public String getCipherKey() {
        return cipherKey;
    }

    public String getIv() {
        return iv;
    }

    public String getRtpProxy() {
        return rtpProxy;
    }

    public String getSipDomain() {
        return sipDomain;
    }

    public String getSipDomainProxy() {
        return sipDomainProxy;
    }

    public String getSipPasswd() {
        return sipPasswd;
    }

    public String getSipTransport() {
        return sipTransport;
    }

    public String getSipUserName() {
        return sipUserName;
    }

    public String getStunAddr() {
        return stunAddr;
    }

    public void setSipTransport(String transport) {
        // Any case of tcp is stored in upper case, e.g. "tcp" or "Tcp" becomes "TCP". Other
        // values, such as "udp", are kept as given. A null transport throws NullPointerException.
        sipTransport = transport.equalsIgnoreCase("tcp") ? transport.toUpperCase() : transport;
    }

    @Override
    public String toString() {
        return "SipAccountConfig{sipTransport='" + sipTransport + '\'' + ", sipUserName='" + sipUserName + '\'' + ", sipPasswd='" + sipPasswd + '\'' + ", sipDomain='" + sipDomain + '\'' + ", sipDomainProxy='" + sipDomainProxy + '\'' + ", cipherKey='" + cipherKey + '\'' + ", iv='" + iv + '\'' + ", aad='" + aad + '\'' + ", isCaller=" + isCaller + ", rtpProxy='" + rtpProxy + '\'' + ", stunAddr='" + stunAddr + '\'' + ", aesVersion='" + aesVersion + '\'' + '}';
    }
}
