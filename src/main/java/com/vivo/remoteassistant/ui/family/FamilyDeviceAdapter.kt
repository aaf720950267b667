/*
 * Shows an array of strings as single-choice checked rows. Binding checks only the row whose index
 * equals selectedPosition, which is public and starts at 0, so the first row is checked before any
 * tap. A tap checks its own row at once and stores the old selection. It then asks the adapter to
 * rebind just that old row so it unchecks, and reports the tapped index to the optional listener.
 */
package com.vivo.remoteassistant.ui.family

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import com.torviria.widget.dividerline.VDivider
import com.vivo.remoteassistant.R
import com.vivo.remoteassistant.utils.DeviceUtil

class FamilyDeviceAdapter(
    private var items: Array<String>,
    private var listener: OnItemClickListener?
) : RecyclerView.Adapter<FamilyDeviceAdapter.FamilyDeviceHolder>() {
    var selectedPosition = 0
    private var previousPosition = -1

    class FamilyDeviceHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: CheckedTextView = itemView.findViewById(R.id.tvDevice)
        val dividerLine: VDivider = itemView.findViewById(R.id.dividerLine)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FamilyDeviceHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(2131492925, parent, false)
        return FamilyDeviceHolder(view)
    }

    override fun onBindViewHolder(holder: FamilyDeviceHolder, position: Int) {
        holder.textView.text = items[position]
        holder.textView.isChecked = position == selectedPosition
        holder.itemView.setOnClickListener {
            holder.textView.isChecked = true
            // Example: with row 0 selected, tapping row 2 sets previousPosition to 0 and
            // selectedPosition to 2. Rebinding row 0 then leaves it unchecked because 0 is not 2.
            previousPosition = selectedPosition
            selectedPosition = holder.layoutPosition
            notifyItemChanged(previousPosition)
            listener?.onItemSelected(position)
        }
        if (DeviceUtil.isDividerEnabled()) {
            holder.dividerLine.visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int = items.size

    interface OnItemClickListener {
        fun onItemSelected(position: Int)
    }
}
