/*
 * Bundles the assist and beAssisted SIP credentials with shared cipher, proxy, RTP, STUN and AES
 * version settings, and turns one credential set into a SipAccountConfig. Both builders pass the
 * same shared settings; only the account triple and the boolean flag differ.
 */
package app.lorbefen.message

import rtc.SipAccountConfig

data class DeliverSipAccount(
    val assistAccount: String?,
    val assistDomain: String?,
    val assistPassword: String?,
    val beAssistedAccount: String?,
    val beAssistedDomain: String?,
    val beAssistedPassword: String?,
    val cipherKey: String,
    val iv: String,
    val aad: String,
    //Sip代理服务器
    val sipDomainProxy: String,
    //RTP服务器
    val rtpHost: String,
    //STUN服务器地址
    val stunAddress: String,
    //locsip解密算法版本
    val aesVersion: String,
) {

    /**
     * Invitee side: uses the beAssisted triple with the flag false, and passes null account fields
     * through unchecked.
     */
    fun createInviteeSipAccount(): SipAccountConfig {
        return SipAccountConfig(
            this.beAssistedAccount,
            this.beAssistedPassword,
            this.beAssistedDomain,
            this.sipDomainProxy,
            this.cipherKey,
            this.iv,
            this.aad,
            false,
            this.rtpHost,
            this.stunAddress,
            this.aesVersion
        ).apply {
            // Both builders set TCP transport before returning the config.
            this.setSipTransport("TCP")
        }
    }

    /**
     * Inviter side: uses the assist triple with the flag true.
     */
    fun createInviterSipAccount(): SipAccountConfig {
        return SipAccountConfig(
            this.assistAccount,
            this.assistPassword,
            this.assistDomain,
            this.sipDomainProxy,
            this.cipherKey,
            this.iv,
            this.aad,
            true,
            this.rtpHost,
            this.stunAddress,
            this.aesVersion
        ).apply {
            this.setSipTransport("TCP")
        }
    }

}
