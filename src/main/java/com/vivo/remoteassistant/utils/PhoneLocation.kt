/*
 * Turns a phone number into a place name using the geocoder's offline data, naming the place in
 * the device's first locale.
 */
package com.vivo.remoteassistant.utils

import android.content.Context
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder

/** Where a number is registered (region or city, in the current language); empty or null when unknown. */
fun getLocation(context: Context, number: String): String? = try {
    // CN is the default region, so a number written without a leading + is read as a Chinese one.
    val phone = PhoneNumberUtil.getInstance().parse(number, "CN")
    PhoneNumberOfflineGeocoder.getInstance().getDescriptionForNumber(phone, context.resources.configuration.locales[0])
} catch (e: Exception) {
    // Any exception, including a failed parse, gives null.
    null
}
