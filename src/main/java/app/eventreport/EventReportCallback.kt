/*
 * Turns each SIP call callback into an analytics record. Every callback starts a single event in
 * EventTracker with a fixed event ID, sizes it for its fields, adds string fields and reports it
 * straight away. Null codes and addresses are sent as the literal text "null" rather than left
 * out. No state is kept between callbacks. Only onTimeout consults RemoteAssistantManager, and
 * only onSipError sends a different field set depending on its input.
 */
package app.eventreport

import app.datareport.EventTracker
import com.vivo.remoteassistant.core.RemoteAssistantManager
import com.vivo.remoteassistant.utils.LogUtil
import rtc.SipEvents
import sip.SipErrorInfo

/**
 * Implements SipEvents with no constructor arguments and no state beyond the log tag.
 */
class EventReportCallback : SipEvents {
    /**
     * Tag for the debug lines written by onReject and onTimeout.
     */
    private val TAG = "EventReportCallback"

    /**
     * Reports an invite with the connection code as its only field.
     */
    override fun onInvite(connectionCode: String?) {
        // Each event declares its capacity equal to the number of put calls that follow; keep them
        // in step when adding a field.
        EventTracker.newSingleEvent("A676|10072")
            .setInitialCapacity(1)
            .putString("connetion_code", connectionCode ?: "null")
            .report()
    }

    override fun onSipError(connectionCode: String?, errorCode: String?, sipErrorInfo: SipErrorInfo?) {
        // With error details six fields are sent; without them only the connection and error codes
        // go out, and the capacity drops to 2.
        if (sipErrorInfo != null) {
            // sipCode is turned into text, while sipReason, sipFrom and sipTo are put as they are,
            // without the "null" fallback used for the other fields.
            EventTracker.newSingleEvent("A676|10086")
                .setInitialCapacity(6)
                .putString("connetion_code", connectionCode ?: "null")
                .putString("error_code", errorCode ?: "null")
                .putString("sip_code", sipErrorInfo.sipCode.toString())
                .putString("sip_reason", sipErrorInfo.sipReason)
                .putString("sip_from", sipErrorInfo.sipFrom)
                .putString("sip_to", sipErrorInfo.sipTo)
                .report()

        } else {
            EventTracker.newSingleEvent("A676|10086")
                .setInitialCapacity(2)
                .putString("connetion_code", connectionCode ?: "null")
                .putString("error_code", errorCode ?: "null")
                .report()
        }
    }

    /**
     * Reports a message with the connection code and both SIP addresses.
     */
    override fun onMessage(connectionCode: String?, sipFrom: String?, sipTo: String?) {
        EventTracker.newSingleEvent("A676|10081")
            .setInitialCapacity(3)
            .putString("connetion_code", connectionCode ?: "null")
            .putString("sip_from", sipFrom ?: "null")
            .putString("sip_to", sipTo ?: "null")
            .report()
    }

    /**
     * Reports a notify with the same three fields as onMessage.
     */
    override fun onNotify(connectionCode: String?, sipFrom: String?, sipTo: String?) {
        EventTracker.newSingleEvent("A676|10083")
            .setInitialCapacity(3)
            .putString("connetion_code", connectionCode ?: "null")
            .putString("sip_from", sipFrom ?: "null")
            .putString("sip_to", sipTo ?: "null")
            .report()
    }

    /**
     * Reports a hangup with the connection code only.
     */
    override fun onHangup(connectionCode: String?) {
        EventTracker.newSingleEvent("A676|10087")
            .setInitialCapacity(1)
            .putString("connetion_code", connectionCode ?: "null")
            .report()
    }

    /**
     * Reports a transfer with the connection code and both SIP addresses.
     */
    override fun onTransfer(connectionCode: String?, sipFrom: String?, sipTo: String?) {
        EventTracker.newSingleEvent("A676|10082")
            .setInitialCapacity(3)
            .putString("connetion_code", connectionCode ?: "null")
            .putString("sip_from", sipFrom ?: "null")
            .putString("sip_to", sipTo ?: "null")
            .report()
    }

    /**
     * Unlike most callbacks here, this one keys the connection code as connection_id rather than
     * connetion_code.
     */
    override fun onRinging(connectionCode: String?, sipFrom: String?, sipTo: String?) {
        EventTracker.newSingleEvent("A676|10084")
            .setInitialCapacity(3)
            .putString("connection_id", connectionCode ?: "null")
            .putString("sip_from", sipFrom ?: "null")
            .putString("sip_to", sipTo?: "null")
            .report()
    }

    /**
     * Reports an answer with the connection code and both SIP addresses.
     */
    override fun onAnswer(connectionCode: String?, sipFrom: String?, sipTo: String?) {
        EventTracker.newSingleEvent("A676|10078")
            .setInitialCapacity(3)
            .putString("connetion_code", connectionCode ?: "null")
            .putString("sip_from", sipFrom ?: "null")
            .putString("sip_to", sipTo ?: "null")
            .report()
    }

    /**
     * Reports an error with the connection code and status code, two fields to match capacity 2.
     */
    override fun onError(connectionCode: String?, statusCode: String?) {
        EventTracker.newSingleEvent("A676|10071")
            .setInitialCapacity(2)
            .putString("connetion_code", connectionCode ?: "null")
            .putString("status_code", statusCode ?: "null")
            .report()
    }

    /**
     * Reports a hold with the connection code and both SIP addresses.
     */
    override fun onHold(connectionCode: String?, sipFrom: String?, sipTo: String?) {
        EventTracker.newSingleEvent("A676|10077")
            .setInitialCapacity(3)
            .putString("connetion_code", connectionCode ?: "null")
            .putString("sip_from", sipFrom ?: "null")
            .putString("sip_to", sipTo ?: "null")
            .report()
    }

    /**
     * Reports a resume with the same fields as onHold.
     */
    override fun onResume(connectionCode: String?, sipFrom: String?, sipTo: String?) {
        EventTracker.newSingleEvent("A676|10080")
            .setInitialCapacity(3)
            .putString("connetion_code", connectionCode ?: "null")
            .putString("sip_from", sipFrom ?: "null")
            .putString("sip_to", sipTo ?: "null")
            .report()
    }

    /**
     * Writes the from and to addresses to the debug log, then reports the reject event either way.
     */
    override fun onReject(connectionCode: String?, sipFrom: String?, sipTo: String?) {
        LogUtil.logDebug(TAG, "onSendSipInviteRequest ${sipFrom} ${sipTo}")
        EventTracker.newSingleEvent("A676|10074")
            .setInitialCapacity(3)
            .putString("connetion_code", connectionCode ?: "null")
            .putString("sip_from", sipFrom ?: "null")
            .putString("sip_to", sipTo ?: "null")
            .report()
    }

    /**
     * Reports a timeout under an event ID that depends on whether this side sent the invite.
     */
    override fun onTimeout(connectionCode: String?) {
        // When isInviter() gives null, nothing is logged or reported.
        val isInviter = RemoteAssistantManager.isInviter() ?: return

        // The inviter side reports A676|10069 and the other side A676|10070.
        val eventId = if (isInviter) {
            "A676|10069"
        } else {
            "A676|10070"
        }
        LogUtil.logDebug(TAG, "onSipRegister:${connectionCode} $eventId")

        EventTracker.newSingleEvent(eventId)
            .setInitialCapacity(1)
            .putString("connetion_code", connectionCode ?: "null")
            .report()
    }

    /**
     * Reports a cancel with the connection code only.
     */
    override fun onCancel(connectionCode: String?) {
        EventTracker.newSingleEvent("A676|10076")
            .setInitialCapacity(1)
            .putString("connetion_code", connectionCode ?: "null")
            .report()
    }

    /**
     * Reports a decline with the connection code only.
     */
    override fun onDecline(connectionCode: String?) {
        EventTracker.newSingleEvent("A676|10073")
            .setInitialCapacity(1)
            .putString("connetion_code", connectionCode ?: "null")
            .report()
    }

    /**
     * Reports an update with the connection code and both SIP addresses.
     */
    override fun onUpdate(connectionCode: String?, sipFrom: String?, sipTo: String?) {
        EventTracker.newSingleEvent("A676|10079")
            .setInitialCapacity(3)
            .putString("connetion_code", connectionCode ?: "null")
            .putString("sip_from", sipFrom ?: "null")
            .putString("sip_to", sipTo ?: "null")
            .report()
    }

    /**
     * Reports a close with the connection code only.
     */
    override fun onClose(connectionCode: String?) {
        EventTracker.newSingleEvent("A676|10088")
            .setInitialCapacity(1)
            .putString("connetion_code", connectionCode ?: "null")
            .report()
    }

    /**
     * Reports a refer with the connection code and both SIP addresses.
     */
    override fun onRefer(connectionCode: String?, sipFrom: String?, sipTo: String?) {
        EventTracker.newSingleEvent("A676|10075")
            .setInitialCapacity(3)
            .putString("connetion_code", connectionCode ?: "null")
            .putString("sip_from", sipFrom ?: "null")
            .putString("sip_to", sipTo ?: "null")
            .report()
    }

    /**
     * Like onRinging, this one keys the connection code as connection_id.
     */
    override fun onSubscribe(connectionCode: String?, sipFrom: String?, sipTo: String?) {
        EventTracker.newSingleEvent("A676|10085")
            .setInitialCapacity(3)
            .putString("connection_id", connectionCode ?: "null")
            .putString("sip_from", sipFrom ?: "null")
            .putString("sip_to", sipTo ?: "null")
            .report()
    }

}
