package com.vivo.remoteassistant.utils

import java.util.Locale

object LanguageUtil {
    /** The current language code ("zh", "en"...), the key of per-language texts. */
    fun getLanguage(): String = Locale.getDefault().language
}
