/*
 * Models connection progress as a closed set of states, each with a numeric code that sets the
 * order used by compareTo. Objects cover states with no data; data classes carry a verify code and
 * start time, a waiting type or an error type.
 */
package com.vivo.remoteassistant.core


sealed class ConnectionState(open val code: Int) : Comparable<ConnectionState> {
    object IdleState : ConnectionState(0) {
        override fun toString(): String {
            return "Idle"
        }
    }

    object ConnectingState : ConnectionState(1000) {
        override fun toString(): String {
            return "Connecting"
        }
    }

    object ConnectedState:ConnectionState(4000){
        override fun toString(): String {
            return "Connected"
        }
    }

    object FinishState : ConnectionState(10000) {
        override fun toString(): String {
            return "Finish"
        }
    }

    data class VerifyState(
        val verifyCode:String="",
        val verifyStartTime:Long=0L
    ) : ConnectionState(3000) {
        override fun toString(): String {
            return "Verify(verifyCode=$verifyCode, verifyStartTime=$verifyStartTime)"
        }
    }


    data class WaitingState(val type: Int) : ConnectionState(2000) {
        companion object {}

        override fun toString(): String {
            return "Waiting(type=$type)"
        }
    }
    data class ErrorState(val errorType:Int):ConnectionState(9999){
        companion object {}

        override fun toString(): String {
            return "Error(errorType=$errorType)"
        }
    }

    /**
     * Only code is compared, so Idle(0) < Connecting(1000) < Waiting(2000) < Verify(3000) <
     * Connected(4000) < Error(9999) < Finish(10000). Two WaitingState values with different types
     * compare as 0 yet are not equal.
     */
    override fun compareTo(other: ConnectionState): Int {
        return code.compareTo(other.code)
    }
}
