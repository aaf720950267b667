/*
 * Binds a list of local or family contacts to rows, each with an avatar, a name, a number and a
 * delete button. Delete mode shows the delete buttons and makes row taps do nothing, and all taps
 * go to one listener. Partial rebinds use integer payloads: 1, sent by setDeleteMode, redraws only
 * the delete button, and 2 redraws only a family contact's online dimming. The adapter reads the
 * list it was given on every call, so rows and count follow whatever that list holds when
 * RecyclerView asks.
 */
package com.vivo.remoteassistant.ui.contact

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.vivo.remoteassistant.R
import com.vivo.remoteassistant.core.contact.FamilyContact
import com.vivo.remoteassistant.core.contact.IContactInfo
import com.vivo.remoteassistant.ui.loadContactAvatar
import com.vivo.remoteassistant.ui.loadImageUrl
import com.vivo.remoteassistant.ui.utils.NightModeCompatTarget
import com.vivo.remoteassistant.utils.contact.ContactInfo

class RecentContactAdapter(private val contacts: List<IContactInfo>) : RecyclerView.Adapter<RecentContactAdapter.ContactViewHolder>() {
    /**
     * While true, row taps are ignored and only the delete buttons reach the listener.
     */
    private var deleteMode = false
    private var clickListener: OnContactActionListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(2131493008, parent, false)
        return ContactViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        val contactInfo = contacts[position]
        //本地联系人
        if (contactInfo is ContactInfo) {
            // INVISIBLE rather than GONE keeps the name's space, so a local contact without a name
            // keeps the same row layout.
            if (TextUtils.isEmpty(contactInfo.name)){
                holder.nameView.visibility = View.INVISIBLE
            } else {
                holder.nameView.visibility = View.VISIBLE
            }
            // Reset because a recycled holder may still carry the 0.3 alpha of an offline family
            // contact.
            holder.avatarView.alpha = 1f
            holder.nameView.text = contactInfo.name
            holder.numberView.text = contactInfo.number
            NightModeCompatTarget.disableNightMode(holder.avatarView)
            holder.avatarView.loadContactAvatar(holder.avatarView.context, contactInfo)
        } else if (contactInfo is FamilyContact) { //家庭联系人
            holder.nameView.visibility = View.VISIBLE
            if (contactInfo.relation.isNullOrEmpty()) {
                holder.nameView.text = contactInfo.nickName
            } else {
                // For example, relation A and nickName B show as A(B).
                holder.nameView.text = contactInfo.relation + "(" + contactInfo.nickName + ")"
            }
            holder.numberView.text = contactInfo.account
            holder.avatarView.alpha = if (contactInfo.online) 1f else 0.3f
            NightModeCompatTarget.disableNightMode(holder.avatarView)
            holder.avatarView.loadImageUrl(holder.avatarView.context, contactInfo.avatar)
        }

        if (deleteMode) {
            holder.deleteView.visibility = View.VISIBLE
        } else {
            holder.deleteView.visibility = View.GONE
        }

        // 点击事件
        holder.itemView.setOnClickListener {
            if (!deleteMode) {
                // Passes the position captured at bind time, while the delete handler reads the
                // holder's current position at click time.
                clickListener?.onItemClick(contactInfo, position)
            }
        }

        // 删除按钮点击事件
        holder.deleteView.setOnClickListener {
            // adapterPosition is read when tapped, so it accounts for rows removed since this
            // bind.
            clickListener?.onDeleteClick(contactInfo, holder.adapterPosition)
        }
    }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // Only the first payload chooses the update, and payload 1 matches the value
            // setDeleteMode sends.
            if (payloads[0] == 1) {
                if (deleteMode) {
                    holder.deleteView.visibility = View.VISIBLE
                } else {
                    holder.deleteView.visibility = View.GONE
                }
                NightModeCompatTarget.disableNightMode(holder.deleteView)
            }
            // This adapter never sends 2 itself, and this branch only refreshes alpha and skips
            // local contacts.
            if (payloads[0] == 2) {
                val contactInfo = contacts[position]
                if (contactInfo is FamilyContact) {
                    holder.avatarView.alpha = if (contactInfo.online) 1f else 0.3f
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return contacts.size
    }

    fun setDeleteMode(deleteMode: Boolean) {
        this.deleteMode = deleteMode
        // Payload 1 makes every row take the partial path above instead of reloading names and
        // avatars.
        notifyItemRangeChanged(0, contacts.size, 1)
    }

    /**
     * Leaves delete mode only for an empty list, without notifying the rows. Before "delete all"
     * empties it, delete mode stays, so the page leaves it once the emptied list comes back.
     */
    fun clearDeleteMode() {
        if (contacts.isEmpty()) this.deleteMode = false
    }

    fun setClickListener(clickListener: OnContactActionListener) {
        this.clickListener = clickListener
    }

    fun isDeleteMode(): Boolean {
        return this.deleteMode
    }

    /**
     * Only reports the size to the listener and does not notify RecyclerView of any change.
     */
    fun notifyCountChanged() {
        this.clickListener?.onCountChanged(this.contacts.size)
    }

    class ContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tvName)
        val numberView: TextView = itemView.findViewById(R.id.tvNumber)
        val deleteView: ImageView = itemView.findViewById(R.id.delete)
        val avatarView: ImageView = itemView.findViewById(R.id.ivAvatar)
    }

    /**
     * onItemClick fires only outside delete mode, and onCountChanged fires only through
     * notifyCountChanged.
     */
    interface OnContactActionListener {
        fun onItemClick(iContactInfo: IContactInfo, position: Int)

        fun onDeleteClick(iContactInfo: IContactInfo, position: Int)

        fun onCountChanged(count: Int)
    }
}
