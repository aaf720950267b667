/*
 * Describes invitations from an inviter to an invitee in two families. The code family is
 * CodeInvite and AccountInvite; the openId family is OpenIdInvite and AssistedInvite, which can
 * turn into a VerifyData request. Each kind has a fluent builder that fills the shared inviter and
 * invitee UserInfo objects plus its own fields, then build() passes those same objects into the
 * session. The common Builder setters return Builder<T>, so subclass setters must come before them
 * in a chain.
 */
package com.vivo.remoteassistant.core

import androidx.annotation.IntRange
import app.lorbefen.message.VerifyData

/**
 * Holds both parties and the fields shared by every kind. Subclasses only choose which of type,
 * connection code and enabled to pass, and the rest stay 0, empty or false.
 */
abstract class InviteSession (
        val mInviterInfo: UserInfo,
        val mInviteeInfo: UserInfo,
        var type: Int=0,
        val mConnectionCode: String="",
        val enabled:Boolean=false
) {
    /**
     * Always passes enabled = false to the base; autoAccept defaults to true.
     */
    open class CodeInvite(
            inviterInfo: UserInfo,
            inviteeInfo: UserInfo,
            type: Int,
            connectionCode: String,
            val autoAccept: Boolean=true
    ):InviteSession(inviterInfo,inviteeInfo,type,connectionCode,false)

    /**
     * Passes only enabled to the base, so type stays 0 and the connection code stays empty; mode
     * is annotated to the range -1..1.
     */
    open class OpenIdInvite(
            inviterInfo: UserInfo,
            inviteeInfo: UserInfo,
            enabled: Boolean,
            val extra:String?,
            @IntRange(from = -1,to = 1)
            val mode: Int=-1,
            val version:Int=1
    ):InviteSession(inviterInfo,inviteeInfo,enabled=enabled){
        /**
         * Fills the request from the inviter only and never reads the invitee. isCheck is 1 when
         * enabled is true, else 0.
         */
        open fun toRequest()=VerifyData(
                assistPhone = mInviterInfo.phoneNumber,
                openId = mInviterInfo.openId,
                authToken = mInviterInfo.authToken,
                isCheck = if(enabled) 1 else 0,
        )

    }
    /**
     * Gets autoAccept = true from CodeInvite's default, since no value is passed through.
     */
    class AccountInvite(
            inviterInfo: UserInfo,
            inviteeInfo: UserInfo,
            type: Int,
            connectionCode: String,
            val pushToken:String?,
            val mOpenid:String
    ):CodeInvite(inviterInfo,inviteeInfo,type,connectionCode)
    /**
     * Fixes enabled to false, mode to -1 and version to 2, so its request always carries isCheck =
     * 0.
     */
    class AssistedInvite(
            inviterInfo: UserInfo,
            inviteeInfo: UserInfo,
            val mBeAssistedOpenId:String,
            val mBeAssistedPushId:String,
            extra:String?,
            val tag:String?
    ):OpenIdInvite(inviterInfo,inviteeInfo,extra=extra,enabled = false,mode = -1,version = 2){
        /**
         * Sends the parent's fields plus the assisted party's openId and push id, with tag sent as
         * eventId.
         */
        override fun toRequest(): VerifyData {
            return VerifyData(
                    assistPhone = mInviterInfo.phoneNumber,
                    openId = mInviterInfo.openId,
                    authToken = mInviterInfo.authToken,
                    isCheck = if(enabled) 1 else 0,
                    beAssistedOpenId = mBeAssistedOpenId,
                    beAssistedPushId = mBeAssistedPushId,
                    eventId=tag
            )
        }
    }
    /**
     * Mutable holder for one party. Builders write into these vars, so a session sees any later
     * change made to its UserInfo.
     */
    data class UserInfo(
            var phoneNumber: String = "",
            var openId: String = "",
            var authToken: String = "",
            var type: Int = 1,
            var avatar: String = "",
            var account: String = "",
            var nickName: String = "",
            var relation: String? = ""
    )

    abstract class Builder<T : InviteSession> {
        /**
         * These two instances go into every session this builder builds, so building twice gives
         * sessions that share the same UserInfo.
         */
        val inviter = UserInfo()
        val invitee = UserInfo()

        abstract fun build(): T

        fun selectUser(isForInvitee: Boolean): UserInfo {
            return if (isForInvitee) invitee
            else inviter
        }

        fun setPhoneNumber(isForInvitee: Boolean, number: String): Builder<T> {
            selectUser(isForInvitee).phoneNumber = number
            return this
        }

        /**
         * Sets the party's UserInfo.type, not the session type; CodeInviteBuilder's one-argument
         * setType sets the session type.
         */
        fun setType(isForInvitee: Boolean, type: Int): Builder<T> {
            selectUser(isForInvitee).type = type
            return this
        }
    }

    class CodeInviteBuilder : Builder<CodeInvite>() {
        private var type: Int = 0
        private var connectionCode: String = ""
        private var autoAccept:Boolean=true

        fun setType(type: Int): CodeInviteBuilder {
            this.type = type
            return this
        }

        fun setConnectionCode(code: String): CodeInviteBuilder {
            this.connectionCode = code
            return this
        }

        fun setAutoAccept(autoAccept:Boolean):CodeInviteBuilder{
            this.autoAccept=autoAccept
            return this
        }

        /**
         * Fields left unset keep their defaults: type 0, empty connection code, autoAccept true.
         */
        override fun build(): CodeInvite {
            return CodeInvite(inviter, invitee, type, connectionCode,autoAccept)
        }
    }

    class OpenIdInviteBuilder:Builder<OpenIdInvite>(){
        @IntRange(from = -1,to = 1)
        private var mode:Int=-1
        /**
         * Defaults to true here, while the base InviteSession defaults enabled to false.
         */
        private var enabled:Boolean=true

        fun setInviterOpenId(openId:String):OpenIdInviteBuilder{
            inviter.openId=openId
            return this
        }

        fun setMode(@IntRange(from = -1,to = 1) mode:Int):OpenIdInviteBuilder{
            this.mode=mode
            return this
        }

        fun setEnabled(enabled:Boolean):OpenIdInviteBuilder{
            this.enabled=enabled
            return this
        }

        fun setAuthToken(token:String):OpenIdInviteBuilder{
            inviter.authToken=token
            return this
        }

        override fun build(): OpenIdInvite {
            // extra is always null here and version stays at its default of 1.
            return OpenIdInvite(inviter,invitee,enabled,null,mode)
        }
    }

    /**
     * These setters write only the inviter's fields; the invitee keeps UserInfo defaults unless
     * the common Builder setters change it.
     */
    class AccountInviteBuilder : Builder<AccountInvite>() {
        private var connectionCode: String=""
        private var pushToken: String?=null
        private var openId:String=""

        fun setAccount(account: String): AccountInviteBuilder {
            inviter.account = account
            return this
        }

        fun setAvatar(avatar: String): AccountInviteBuilder {
            inviter.avatar = avatar
            return this
        }

        fun setNickName(nickName: String): AccountInviteBuilder {
            inviter.nickName = nickName
            return this
        }

        fun setRelation(relation: String?): AccountInviteBuilder {
            inviter.relation = relation
            return this
        }

        fun setConnectionCode(code: String): AccountInviteBuilder {
            this.connectionCode = code
            return this
        }

        fun setPushToken(pushToken: String?): AccountInviteBuilder {
            this.pushToken = pushToken
            return this
        }

        fun setOpenId(openid: String): AccountInviteBuilder {
            this.openId = openid
            return this
        }

        override fun build(): AccountInvite {
            // Session type is fixed to 1, whatever was set on the user infos.
            return AccountInvite(inviter, invitee, type = 1, connectionCode = connectionCode, pushToken = pushToken,mOpenid=openId)
        }
    }

    class AssistedInviteBuilder:Builder<AssistedInvite>(){
        private var beAssistedOpenId:String=""
        private var beAssistedPushId:String=""
        private var tag:String?=null
        private var extra:String?=null

        fun setBeAssistedOpenId(openId:String):AssistedInviteBuilder{
            this.beAssistedOpenId=openId
            return this
        }

        fun setBeAssistedPushId(deviceId:String):AssistedInviteBuilder{
            this.beAssistedPushId=deviceId
            return this
        }

        fun setTag(tag:String?):AssistedInviteBuilder{
            this.tag=tag
            return this
        }

        fun setExtra(extra:String?):AssistedInviteBuilder{
            this.extra=extra
            return this
        }

        fun setInviterOpenId(openId: String): AssistedInviteBuilder {
            inviter.openId = openId
            return this
        }

        override fun build(): AssistedInvite {
            // enabled, mode and version come from AssistedInvite itself, not from this builder.
            return AssistedInvite(
                    inviterInfo = inviter,
                    inviteeInfo = invitee,
                    mBeAssistedPushId = beAssistedPushId,
                    mBeAssistedOpenId = beAssistedOpenId,
                    tag=tag,
                    extra = extra
            )
        }
    }

    companion object {
        /**
         * Returns a fresh CodeInviteBuilder; the other builders are created directly.
         */
        fun newBuilder() = CodeInviteBuilder()
    }
}
