/*
 * Shows a list of strings in a spinner and styles every row the same way: white text on the main
 * app color, Roboto Light, 16sp. The list starts empty. getView builds the closed spinner's face
 * and getDropDownView builds the open list's rows. Both reuse a recycled view when one is given
 * and only inflate a stock Android layout when it is not.
 */
package org.brirelia.presentation.ui.activities.meeting.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import org.brirelia.R
import org.brirelia.presentation.ui.taxi.utility.Fonts

class DateMeetingSpinnerAdapter(context: Context) :
    ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, ArrayList()) {

    /**
     * Styling is applied on every call, not just after inflating, so a recycled view always ends
     * up with the same look.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        // The `!!` throws if a null string is stored at this position.
        val date = getItem(position)!!
        if (convertView == null) {
            convertView =
                LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false)!!
        }
        val textView = convertView!!.findViewById(android.R.id.text1) as TextView
        textView.text = date
        textView.setTextColor(context.resources.getColor(R.color.white))
        textView.setBackgroundColor(context.resources.getColor(R.color.main_app_color))
        Fonts.setFontRobotoLight(textView)
        textView.textSize = 16f
        return convertView!!
    }

    /**
     * Dropdown rows inflate simple_spinner_dropdown_item but get the same colors, font and size as
     * the closed view, so the open list matches the selected item.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val date = getItem(position)!!
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                .inflate(android.R.layout.simple_spinner_dropdown_item, parent, false)
        }
        val textView = convertView!!.findViewById(android.R.id.text1) as TextView
        // Colors are resolved through the text view's own context, which is the one it was
        // inflated with.
        textView!!.setTextColor(textView.context.resources.getColor(R.color.white))
        textView!!.setBackgroundColor(textView.context.resources.getColor(R.color.main_app_color))
        textView.text = date
        Fonts.setFontRobotoLight(textView)
        textView.textSize = 16f
        return convertView
    }
}
