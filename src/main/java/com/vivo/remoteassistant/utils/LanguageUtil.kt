package com.vivo.remoteassistant.utils

import android.content.Context
import java.util.Locale

object LanguageUtil {
    /** The current language code ("zh", "en"...), the key of per-language texts. */
    fun getLanguage(): String = Locale.getDefault().language

    /** "<language>/name" when the assets hold a copy for the current language, else name. */
    fun getLocalizedAssetPath(context: Context, name: String): String {
        val localized = getLanguage() + "/" + name
        return if (context.assets.list(getLanguage())?.contains(name) == true) localized else name
    }

    fun readAssetText(context: Context, path: String): String =
        context.assets.open(path).bufferedReader().use { it.readText() }
}
