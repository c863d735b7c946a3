/*
 * Feeds meeting places to a drop-down list. The adapter keeps its own item list instead of
 * ArrayAdapter's storage, so the count, the items and both row views all read from it. setItems
 * replaces the list and reports the first place through onPlaceChanged, and the host calls
 * onSelectionChanged when another row is picked.
 */
package org.brirelia.presentation.ui.features.networking.impl.createAppointmentDialog.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import org.brirelia.R
import org.brirelia.presentation.ui.features.networking.impl.createAppointmentDialog.CreateAppointmentContract

class MeetingPlaceAdapter(
    context: Context,
    layoutId: Int,
    textId: Int,
    val onPlaceChanged: (CreateAppointmentContract.IMeetingPlaceViewModel) -> Unit
) :
    ArrayAdapter<CreateAppointmentContract.IMeetingPlaceViewModel>(context, layoutId, textId) {

    private val items: MutableList<CreateAppointmentContract.IMeetingPlaceViewModel> =
        mutableListOf()

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): CreateAppointmentContract.IMeetingPlaceViewModel = items[position]

    /**
     * Reuses convertView when given, otherwise it inflates the closed-row layout, which must
     * contain textMeetingPlace.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(parent.context)
            .inflate(R.layout.item_appointment_place_text, parent, false)

        view.findViewById<TextView>(R.id.textMeetingPlace).text = items[position].name
        return view
    }

    /**
     * The row comes from ArrayAdapter using the constructor's layout and is then overwritten with
     * the local item's name. That layout therefore needs a TextView textMeetingPlaceDropdown, or
     * the lookup returns null and the assignment throws.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getDropDownView(position, convertView, parent)
        view.findViewById<TextView>(R.id.textMeetingPlaceDropdown).text = items[position].name
        return view
    }

    fun setItems(models: List<CreateAppointmentContract.IMeetingPlaceViewModel>) {
        items.clear()
        items.addAll(models)
        notifyDataSetChanged()
        // An empty list reports nothing, so no out-of-range index is read; otherwise the first
        // place becomes the initial choice.
        if (items.size > 0) onSelectionChanged(0)
    }

    /**
     * position must lie within items, or the lookup throws.
     */
    fun onSelectionChanged(position: Int) {
        onPlaceChanged(items[position])
    }
}
