/*
 * Lists contact search results with a name, a number and a location looked up from the number,
 * falling back to a fixed string when the lookup yields nothing. Taps go to one optional listener,
 * and setResults swaps the whole list and redraws every row.
 */
package com.vivo.remoteassistant.ui.contact

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.vivo.remoteassistant.MainApplication
import com.vivo.remoteassistant.R
import com.vivo.remoteassistant.utils.contact.SearchContactInfo
import com.vivo.remoteassistant.utils.getLocation

class SearchResultAdapter(private var results: List<SearchContactInfo>) : RecyclerView.Adapter<SearchResultAdapter.SearchContactViewHolder>() {
    private var listener: OnResultClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchContactViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(2131492927, parent, false)
        return SearchContactViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: SearchContactViewHolder, position: Int) {
        val searchContactInfo = results[position]
        holder.nameView.text = searchContactInfo.name
        holder.numberView.text = searchContactInfo.number
        // The listener is read at tap time, so one set after binding still receives clicks.
        holder.itemView.setOnClickListener { listener?.onResultClick(searchContactInfo) }
        val instance = MainApplication.applicationInstance
        // The lookup runs on every bind, including rebinds while scrolling, and uses the
        // application context.
        val fromPhone = getLocation(instance, searchContactInfo.number.toString())
        // Null and empty lookups both show the fallback string.
        if (fromPhone == null || fromPhone.isEmpty()) {
            holder.locationView.text = instance.getString(2131689756)
        } else {
            holder.locationView.text = fromPhone
        }
    }

    override fun getItemCount(): Int {
        return results.size
    }

    fun setListener(listener: OnResultClickListener) {
        this.listener = listener
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setResults(newResult: List<SearchContactInfo>) {
        this.results = newResult
        // With no per-item diff, every visible row rebinds and repeats its location lookup.
        notifyDataSetChanged()
    }

    /**
     * Finds the three views once per holder so that binds only set text.
     */
    class SearchContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.name)
        val numberView: TextView = itemView.findViewById(R.id.number)
        val locationView: TextView = itemView.findViewById(R.id.tvLocation)
    }

    interface OnResultClickListener {
        fun onResultClick(contactInfo: SearchContactInfo)
    }
}
