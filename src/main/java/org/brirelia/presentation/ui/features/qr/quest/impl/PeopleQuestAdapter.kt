/*
 * Lists quest items, each row showing a numbered title, a description and points, with the points
 * colored by whether the item was scanned. Assigning questItems refreshes the whole list, and each
 * bind reads the item at that position. All rows share one layout and one view type.
 */
package org.brirelia.presentation.ui.features.qr.quest.impl

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import org.brirelia.R
import org.brirelia.data.entity.quest.QuestItem

class PeopleQuestAdapter(private val context: Context) :
    RecyclerView.Adapter<PeopleQuestViewHolder>() {

    /**
     * Assigning a new list is the only way the rows refresh.
     */
    var questItems: List<QuestItem> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PeopleQuestViewHolder {
        val view = LayoutInflater
            .from(context)
            .inflate(R.layout.people_info_item, parent, false)
        return PeopleQuestViewHolder(view)
    }

    override fun getItemCount(): Int = questItems.size

    override fun onBindViewHolder(holder: PeopleQuestViewHolder, position: Int) {
        setData(holder.itemView, position)
    }

    private fun setData(view: View, position: Int) {
        val itemCounter: TextView = view.findViewById(R.id.tv_item_counter)
        // The first row reads "1.".
        itemCounter.text = (position + 1).toString() + "."
        val item: QuestItem? = questItems[position]
        // A null item leaves the recycled row's other fields as they were; only the counter is
        // updated.
        item?.let {
            val tvUserName: TextView = view.findViewById(R.id.tv_user_name)
            tvUserName.text = it.title
            val tvDescription: TextView = view.findViewById(R.id.tv_description)
            tvDescription.text = it.desc
            val tvPoints: TextView = view.findViewById(R.id.tv_points)
            // Null points set null text, which a TextView shows as empty.
            tvPoints.text = it.points?.toString()
            changeViewColorScanned(view, it.scaned)
        }
    }

    private fun changeViewColorScanned(view: View, scaned: Boolean?) {
        // An unknown scan state keeps whatever colors the recycled row last had.
        if (scaned == null) return

        // Green means scanned and the faded gray means not scanned; the color is applied to both
        // the points value and its title.
        val color = if (scaned) {
            R.color.main_green_color
        } else {
            R.color.gray_text_color_secondary_opacity_thirty
        }
        val colorInt = ContextCompat.getColor(view.context, color)

        val tvPoints: TextView = view.findViewById(R.id.tv_points)
        tvPoints.setTextColor(colorInt)
        val tvPointsTitle: TextView = view.findViewById(R.id.tv_points_title)
        tvPointsTitle.setTextColor(colorInt)
    }
}
