/*
 * Spinner adapter that holds date strings and shows each one reformatted. Each row, both the
 * closed spinner and its drop-down, parses its item with the incoming formatter, prints it with
 * the result formatter, then applies the same fixed styling. The adapter starts with an empty
 * list, so items must be added before any rows appear.
 */
package org.brirelia.presentation.features.schedule.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import org.brirelia.R
import org.brirelia.presentation.ui.taxi.utility.Fonts
import org.brirelia.presentation.ui.utils.DateFormatUtil

class DateSpinnerAdapter(private val mContext: Context) :
    ArrayAdapter<String>(
        mContext,
        android.R.layout.simple_spinner_item,
        ArrayList()
    ) {
    /**
     * Parses the stored item strings; an item that does not match throws ParseException when its
     * row is drawn.
     */
    private val inComingDateFormatter: SimpleDateFormat = DateFormatUtil.getYyyyMmDdDateFormat()
    private val resultDateFormatter: SimpleDateFormat = DateFormatUtil.getDdMmmDateFormat()

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        // The view is reused when the spinner passes one back; otherwise the platform single-line
        // spinner layout is inflated.
        var convertView = convertView
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                .inflate(android.R.layout.simple_spinner_item, parent, false)
        }
        val date: Date = initDate(position)
        setData(convertView!!, date)
        return convertView
    }

    /**
     * Drop-down rows use the platform drop-down layout but are bound through the same setData as
     * the closed view, so both look alike.
     */
    override fun getDropDownView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val date: Date = initDate(position)
        var view = convertView
        if (view == null) {
            view = LayoutInflater.from(context)
                .inflate(android.R.layout.simple_spinner_dropdown_item, parent, false)
        }
        setData(view!!, date)

        return view
    }

    /**
     * Every style property is set on each bind, so a recycled row never keeps old text or colours.
     */
    private fun setData(convertView: View, date: Date) {
        val view = convertView.findViewById<TextView>(android.R.id.text1)
        view.text = resultDateFormatter.format(date)
        view.textSize = 16f
        view.setTextColor(view.context.resources.getColor(R.color.white))
        view.setBackgroundColor(view.context.resources.getColor(R.color.color_primary_dark))
        Fonts.setFontRobotoLight(view)
    }

    private fun initDate(position: Int): Date {
        // Resolves the stored string at this position into a Date, so both row methods format the
        // same value.
        return inComingDateFormatter.parse(getItem(position))
    }
}
