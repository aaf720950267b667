package com.vivo.remoteassistant

import android.app.Activity

/** The invitee's screen; notifications and awakenings open it. Its content comes with the invitee's side (not yet joined). */
class InviteeActivity : Activity()
