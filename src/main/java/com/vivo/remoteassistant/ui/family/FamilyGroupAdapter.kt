/*
 * Binds a list of FamilyGroupData records to rows that show an avatar, a display name and an
 * account. Each bind rebuilds the name, loads the avatar through the loadImageUrl extension and
 * dims it for offline members. It also attaches a click handler that passes the record and its
 * bound position to a listener supplied through setOnGroupClickListener.
 */
package com.vivo.remoteassistant.ui.family

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vivo.remoteassistant.R
import com.vivo.remoteassistant.core.network.body.FamilyGroupData
import com.vivo.remoteassistant.ui.loadImageUrl

class FamilyGroupAdapter(
    private var groups: List<FamilyGroupData>
) : RecyclerView.Adapter<FamilyGroupAdapter.FamilyGroupHolder>() {

    /**
     * The click lambda reads this field when the click happens, so a listener set after rows are
     * bound still receives their clicks; while it is null, clicks do nothing.
     */
    private var listener: OnGroupClickListener? = null

    class FamilyGroupHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: ImageView = itemView.findViewById(R.id.ivAvatar)
        val name: TextView = itemView.findViewById(R.id.tvName)
        val account: TextView = itemView.findViewById(R.id.tvAccount)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FamilyGroupHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(2131492926, parent, false)
        return FamilyGroupHolder(view)
    }

    override fun onBindViewHolder(holder: FamilyGroupHolder, position: Int) {
        val group = groups[position]

        // 根据是否有关系决定名称格式
        // 如果有关系，显示 关系(昵称)，否则只显示昵称
        if (group.relation.isNullOrEmpty()) {
            // isNullOrEmpty treats a null relation and an empty one alike, so both show the
            // nickname alone.
            holder.name.text = group.nickName
        } else {
            holder.name.text = "${group.relation}(${group.nickName})"
        }

        holder.account.text = group.account

        // 头像加载
        holder.avatar.loadImageUrl(holder.itemView.context, group.avatar)

        // 根据在线状态设置透明度：在线 1.0（完全显示），离线 0.3（半透明）
        val alpha = if (group.online) 1.0f else 0.3f
        // Alpha is assigned on every bind in both cases, so a recycled row that last showed an
        // offline member returns to full opacity.
        holder.avatar.alpha = alpha

        holder.itemView.setOnClickListener {
            listener?.onGroupClick(group, position)
        }
    }

    override fun getItemCount(): Int = groups.size

    fun setOnGroupClickListener(listener: OnGroupClickListener) {
        this.listener = listener
    }

    interface OnGroupClickListener {
        fun onGroupClick(group: FamilyGroupData, position: Int)
    }
}
