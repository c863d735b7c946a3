/*
 * Shows each Content's title as one text row and reports taps back through clickListener as the
 * row's position. The activity sets items and clickListener before attaching the adapter.
 */
package org.brirelia.presentation.ui.how_to_get_to

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.brirelia.R
import org.brirelia.presentation.ui.activities.event.fragment.entity.Content

class HowToGetToAdapter : RecyclerView.Adapter<HowToGetToAdapter.HowToGetToHolder>() {
    var items: List<Content> = listOf()
    var clickListener: OnClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HowToGetToAdapter.HowToGetToHolder {
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.string_list_item, parent, false)
        return HowToGetToHolder(v)
    }


    override fun onBindViewHolder(holder: HowToGetToHolder, position: Int) {
        // The click listener captures the position from bind time, so a tap reports that index
        // into items; with no listener set, taps do nothing.
        holder.textView.text = items[position].title
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                clickListener?.onClick(position)
            }
        })
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class HowToGetToHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textView: TextView = itemView.findViewById(R.id.textView)
    }
}
