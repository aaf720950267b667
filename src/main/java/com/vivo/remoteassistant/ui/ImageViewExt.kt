/*
 * Loads circular images into an ImageView through Glide and shows a placeholder drawable while
 * loading. loadImageUrl takes any URL and leaves failures to Glide. loadContactAvatar loads a
 * contact photo by its contacts-provider URI, and if that load fails it replaces the image with a
 * gray text avatar built from the contact's name or number.
 */
package com.vivo.remoteassistant.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.ContactsContract
import android.text.TextUtils
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.vivo.remoteassistant.R
import com.vivo.remoteassistant.core.contact.IContactInfo
import com.bumptech.glide.request.target.Target

internal fun ImageView.loadImageUrl(context: Context, url: String?, holderResId: Int = R.drawable.vigour_list_icon_success) {
    Glide.with(context)
        .load(url)
        .circleCrop()
        .placeholder(holderResId)
        .listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                // Returning false from both callbacks lets Glide handle each result itself, so
                // this listener adds no behavior.
                return false
            }

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                return false
            }

        })
        .into(this)
}

internal fun ImageView.loadContactAvatar(context: Context,
                                         contactInfo: IContactInfo,
                                         @DrawableRes holderResId: Int = R.drawable.vigour_list_icon_success) {
    // The display contact id is appended as a path segment, e.g. id 42 gives the contacts content
    // URI ending in /42.
    val uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactInfo.displayContactId)

    Glide.with(context)
        .load(uri)
        .circleCrop()
        .placeholder(holderResId)
        .listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                // Fall back to a text avatar built from the contact's first character.
                var displayStr = contactInfo.displayName
                // An empty display name falls back to the number; if both are empty, the avatar
                // text stays empty or null.
                if (TextUtils.isEmpty(contactInfo.displayName)) {
                    displayStr = contactInfo.displayNumber
                }
                val builder = TextAvatarDrawable.builder().background(Color.GRAY)
                // Only the first character is kept, uppercased if it is a letter, e.g. "anna"
                // becomes "A" and "5551234" stays "5".
                val first = if (TextUtils.isEmpty(displayStr)) displayStr else displayStr?.capitalizeFirst()
                val iconDrawable = builder.text(first).textColor(resources.getColor(R.color.common_avatar_icon_word_color)).build()
                this@loadContactAvatar.setImageDrawable(iconDrawable)
                // Returning true tells Glide the failure is handled, so it applies no error
                // drawable over the text avatar set here.
                return true
            }

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                return false
            }

        })
        .into(this)
}
