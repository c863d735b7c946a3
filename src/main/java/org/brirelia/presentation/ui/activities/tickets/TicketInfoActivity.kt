/*
 * Shows the details of one ticket passed in the launching intent under the key "ticket_info":
 * event title, venue name and address, start and end time, and price. onCreate inflates the layout
 * and then runs init. init sets up the toolbar as the action bar before reading the ticket, so the
 * close icon appears even when no ticket arrives. Each text goes through setData, which hides its
 * view when the value is null or empty. A ticket without an event or venue therefore leaves those
 * rows hidden rather than blank.
 */
package org.brirelia.presentation.ui.activities.tickets

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import java.util.Date
import java.util.TimeZone

import org.brirelia.R
import org.brirelia.app.utils.Utils
import org.brirelia.data.entity.tickets.Ticket
import org.brirelia.presentation.ui.utils.DateFormatUtil

class TicketInfoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ticket_info)
        init()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // The toolbar's navigation icon reports as android.R.id.home, so tapping it closes the
            // screen; the super call still runs afterwards.
            android.R.id.home -> this.finish()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun init() {
        initToolbar()
        val ticket = getData()
        // Without a ticket, the fields keep whatever the layout defines.
        if (ticket != null) showData(ticket)
    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar_ticket)
        toolbar.setNavigationIcon(R.drawable.ic_close_white_32)
        setSupportActionBar(toolbar)
    }

    private fun getData(): Ticket? {
        var ticket: Ticket? = null
        val bundle = intent.extras

        if (bundle != null) {
            ticket = bundle.getParcelable("ticket_info")
        }

        return ticket
    }

    private fun showData(ticket: Ticket) {
        setData(findViewById(R.id.tv_event_title), if (ticket.event != null) ticket.event!!.title else null)
        setData(findViewById(R.id.tv_address_name), if (ticket.venue != null) ticket.venue!!.name else null)
        val timezone = if (ticket.event != null) ticket.event!!.timezone else null
        val startDate = if (ticket.event != null) ticket.event!!.whenStart else null
        val endDate = if (ticket.event != null) ticket.event!!.whenEnd else null
        val startTime = convertTimeToTimezone(startDate, timezone)
        setData(findViewById<TextView>(R.id.tv_start_time), startTime)
        val endTime = convertTimeToTimezone(endDate, timezone)
        setData(findViewById<TextView>(R.id.tv_end_time), endTime)
        setData(findViewById(R.id.tv_address), if (ticket.venue != null) ticket.venue!!.addressEn else null)
        // The joined string always contains a space, so it is never empty and this row is always
        // shown.
        setData(findViewById<TextView>(R.id.tv_price), "${ticket.price} ${ticket.currency}")
    }

    private fun setData(textView: TextView?, textData: String?) {
        if (textView == null) {
            return
        }
        // Visible only for non-empty text; for example, null or "" gives false and "Hall A" gives
        // true.
        val currentTextVisibility = !(textData == null || textData.isEmpty())
        if (currentTextVisibility) {
            // Text is replaced only when shown, so a hidden view keeps its previous text.
            textView.text = textData
        }
        Utils.setVisibility(textView, currentTextVisibility, true)
    }

    // time is in seconds; events without a timezone are shown in Kyiv time
    private fun convertTimeToTimezone(time: Int?, timeZoneStr: String?): String? {
        // A missing time gives null, which setData turns into a hidden row.
        if (time == null) return null
        // A blank or null zone ID takes the fallback branch, while an unrecognised ID makes
        // TimeZone.getTimeZone return GMT.
        val timeZone = if (!timeZoneStr.isNullOrBlank()) {
            TimeZone.getTimeZone(timeZoneStr)
        } else {
            TimeZone.getTimeZone("Europe/Kiev")
        }

        val format = DateFormatUtil.getsEventDdMMMYYYY()
        format.timeZone = timeZone
        // Seconds become milliseconds as a Long, for example 1,700,000,000 s becomes
        // 1,700,000,000,000 ms. Multiplying by the Int 1000 would overflow.
        return format.format(Date(time * 1000L))
    }
}
