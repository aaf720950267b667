/*
 * Fills a Message.Info with the screen width and height and a fixed versionCode, then passes it to
 * the supplied config, which runs after these params are set.
 */
package com.vivo.remoteassistant.core

import android.content.Context
import com.vivo.remoteassistant.core.message.Message
import com.vivo.remoteassistant.ui.utils.DisplayUtil

internal class BasicInfoFiller(
    private val context: Context,
    private val config: (Message.Info) -> Unit,
) : (Message.Info) -> Unit {
    override fun invoke(info: Message.Info) {
        val size = DisplayUtil.getScreenSize(context)
        info.params("width", size.width)
        info.params("height", size.height)
        info.params("versionCode", 2050101)
        config(info)
    }
}
