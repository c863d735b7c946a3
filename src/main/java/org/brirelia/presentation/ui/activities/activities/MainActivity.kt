/*
 * Main screen that shows the event fragment on start and reacts to deep links, pushed intents,
 * fragment requests and a shared application observable. Launch links whose text contains "myt" go
 * to a toast. Meeting invitations arrive as intent extras and are shown as dialogs; accepting one
 * schedules a local reminder and sends the reply in the background. Values posted to the
 * application observable open a profile or an event page. The activity registers with that
 * observable in onCreate and must unregister in onDestroy, because the observable is held by the
 * application and outlives the activity.
 */
package org.brirelia.presentation.ui.activities.activities

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Observable
import java.util.Observer
import java.util.TimeZone
import org.brirelia.R
import org.brirelia.app.AndroidApplication
import org.brirelia.presentation.ui.Utils
import org.brirelia.presentation.ui.activities.event.fragment.EventDetailsActivity
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.activities.event.search.map.tabs.BaseEventFragment
import org.brirelia.presentation.ui.activities.meeting.MeetingEnum
import org.brirelia.presentation.ui.activities.meeting.notification.MeetingNotificationTask
import org.brirelia.presentation.ui.activities.profile.fragment.ProfileFragmentActivity
import org.brirelia.presentation.ui.core.OnFragmentInteractionListener
import org.brirelia.presentation.ui.event.EventProxy
import org.brirelia.presentation.ui.hotels.fragments.BookingDetailsFragment
import org.brirelia.presentation.ui.hotels.fragments.HotelBookingCancelFragment
import org.brirelia.presentation.ui.hotels.fragments.SortDialog
import org.brirelia.presentation.ui.model.Model
import org.brirelia.presentation.ui.transport.fragments.AirPlaneBookingDetailsFragment
import org.brirelia.presentation.ui.transport.fragments.TicketDetailsFragment
import org.brirelia.presentation.ui.transport.fragments.TripOfferFragment
import org.brirelia.presentation.ui.useractivity.TrainDetailsFragment
import org.brirelia.presentation.ui.utils.DateFormatUtil
import org.brirelia.presentation.ui.utils.L
import org.brirelia.presentation.ui.utils.PicassoLoader

class MainActivity : BaseMainActivity(), OnFragmentInteractionListener, Observer {

    /**
     * Builds the screen in a fixed order; the observer is registered before checkIntent runs, so
     * updates caused while handling the launch link are already received.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        // The theme must be set before super.onCreate, because the window and action bar are built
        // during that call.
        setTheme(R.style.CustomActionBarTheme)

        super.onCreate(savedInstanceState)
        replaceFragment(BaseEventFragment.newInstance(), false)
        showGeoDialog()
        Utils.startLocationService(this@MainActivity)
        initDrawerWidget()
        initObserver()
        checkIntent()
    }

    /**
     * Only the launch intent's data is read here; later intents are handled by onNewIntent.
     */
    private fun checkIntent() {
        val uri = intent.data
        if (uri != null) {
            val text = uri.toString()
            if (text != null) {
                if (text.contains("myt")) {
                    var ticketsId: String? = null
                    try {
                        // The substring starts at the last "/" and stops one character before the
                        // end, so the slash is kept and the final character is dropped:
                        // ".../abc/12x" gives "/12". If there is no slash, lastIndexOf returns -1
                        // and substring throws; the id then stays null, and null is still passed
                        // on.
                        ticketsId = text.substring(
                            text.lastIndexOf("/"),
                            text.length - 1
                        )
                    } catch (ex: Exception) {
                        L.d("My meeting: " + ex.message)
                    }

                    openTickets(ticketsId)
                }
            }
        }
    }

    private fun openTickets(ticketsId: String?) {
        org.brirelia.app.utils.Utils.showToast(ticketsId)
    }

    /**
     * Clears the filter store held by the application and unregisters from the observable, so the
     * observable keeps no reference to this destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        (application as AndroidApplication).eventsFilterStore = null
        destroyObserver()
    }

    /**
     * Intents without an action or without extras are ignored. The action is cleared on the
     * received intent only for the invite case and for unknown actions; the other two branches
     * leave it in place.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        val action = intent.action
        if (action == null) {
            return
        }

        L.e("action: $action")

        val bundle = intent.extras ?: return

        if (action == "open_my_meeting_screen") {
            openMyMeeting()
        } else if (action == "friends_chekin") {
            val eventId = bundle.getString("event_id")
            if (eventId != null) {
                openEventPage(eventId, false)
            }
        } else if (action == "message_invaite") {
            openInviteDialog(bundle)
            intent.action = null
        } else {
            intent.action = null
        }
    }

    /**
     * Maps a numeric id from a child fragment to the screen it asks for. Id 126 shows SortDialog
     * as a dialog tagged with its class name, each other listed id builds its fragment from args
     * and passes it to addFragment, and ids not listed are ignored.
     */
    override fun onFragmentInteraction(fragmentId: Int, args: Bundle?) {
        var fragment: Fragment

        when (fragmentId) {
            126 -> {
                val dialog = SortDialog.newInstance(args)
                dialog.show(
                    supportFragmentManager,
                    SortDialog::class.java.name
                )
            }
            112 -> {
                fragment = org.brirelia.presentation.ui.hotels.fragments.FilterFragment
                    .newInstance(args)
                this@MainActivity.addFragment(fragment, true, "")
            }

            125 -> {
                fragment = BookingDetailsFragment
                    .newInstance(args)
                this@MainActivity.addFragment(fragment, true, "")
            }

            128 -> {
                fragment = HotelBookingCancelFragment
                    .newInstance(args)
                this@MainActivity.addFragment(fragment, true, "")
            }
            123 -> {
                fragment = AirPlaneBookingDetailsFragment
                    .newInstance(args)
                this@MainActivity.addFragment(fragment, true, "")
            }
            108 -> {
                fragment = TicketDetailsFragment
                    .newInstance(args)
                this@MainActivity.addFragment(fragment, true, "")
            }
            111 -> {
                fragment = TrainDetailsFragment
                    .newInstance(args)
                this@MainActivity.addFragment(fragment, true, "")
            }
            109 -> {
                fragment = TripOfferFragment
                    .newInstance(args)
                this@MainActivity.addFragment(fragment, true, "")
            }
        }
    }

    /**
     * Paired with destroyObserver in onDestroy; every registration here needs that removal.
     */
    private fun initObserver() {
        app!!.observable.addObserver(this)
    }

    private fun destroyObserver() {
        app!!.observable.deleteObserver(this)
    }

    /**
     * Both arguments are ignored; the value, id and flag are read back from the application's
     * observable. Value 1007 opens a profile, 1010 opens an event page using userId as the event
     * id, and other values do nothing.
     */
    override fun update(o: Observable?, arg: Any?) {
        val observable = app!!.observable
        val value = observable.value
        if (value == 1007) {
            openUserProfile()
        } else if (value == 1010) {
            val eventId = observable.userId
            openEventPage(eventId, observable.isOpenTwitterwall)
        }
    }

    /**
     * The profile id comes from the observable's userId, not from any bundle, so the invitation
     * dialog also opens whatever profile the observable holds.
     */
    private fun openUserProfile() {
        val intent = Intent(this@MainActivity, ProfileFragmentActivity::class.java)
        intent.putExtra("key_profile_id", app!!.observable.userId.toString())
        startActivity(intent)
    }

    /**
     * A non-numeric id is retried after removing every non-digit: "ev-42" fails the first parse
     * and becomes 42. Only the second parse is outside a try.
     */
    private fun openEventPage(eventIdStr: String, isOpenTwitterWall: Boolean) {
        var eventId: Long
        try {
            eventId = java.lang.Long.parseLong(eventIdStr)
        } catch (ex: NumberFormatException) {
            L.e(ex.message)
            val eventIdNumberStr = eventIdStr.replace("\\D+".toRegex(), "")
            eventId = java.lang.Long.parseLong(eventIdNumberStr)
        }

        val eventProxy = Model.instance().getProxy("event.proxy") as EventProxy

        // The event page gets a stub Event holding only the id, one person and the "my" flag;
        // EventProxy.openEvent is how it is handed to EventDetailsActivity, since the intent
        // carries no event.
        val event = Event()
        event.eventId = eventId
        event.totalPeople = 1

        event.setMy(true)

        eventProxy.openEvent = event

        val intent = Intent(this, EventDetailsActivity::class.java)

        if (isOpenTwitterWall) {
            intent.putExtra("isOpenTwitterWall", isOpenTwitterWall)
        }

        // The result comes back with EVENT_DETAILS_RC as its request code.
        startActivityForResult(intent, EVENT_DETAILS_RC)
    }

    /**
     * The two checks are independent, so a bundle that has the six profile keys and key_title
     * shows both dialogs.
     */
    private fun openInviteDialog(bundle: Bundle) {
        if (bundle.containsKey("key_avatar_url")
            && bundle.containsKey("key_user_id")
            && bundle.containsKey("key_first_name")
            && bundle.containsKey("key_last_name")
            && bundle.containsKey("key_company")
            && bundle.containsKey("key_position")
        ) {
            showMeetingDialog(bundle)
        }


        if (bundle.containsKey("key_title")) {
            showMeetingResponseDialog(bundle)
        }
    }

    /**
     * Optional text fields are hidden when they are null or empty. Accept is wired only when both
     * request_id and key_timeStart are present, reject when request_id is present, and call
     * depends on the phone.
     */
    private fun showMeetingDialog(bundle: Bundle) {
        val formatter = DateFormatUtil.getYyyyMMddEEEEHmmDateFormat()
        val firstName = bundle.getString("key_first_name")
        val lastName = bundle.getString("key_last_name")
        val company = bundle.getString("key_company")
        val position = bundle.getString("key_position")
        val msg = bundle.getString("key_msg")
        val timeStart = bundle.getString("key_timeStart")
        val where = bundle.getString("key_where")
        val request = bundle.getString("request_id")
        val url = bundle.getString("key_avatar_url")
        val phone = bundle.getString("phone")
        val userId = bundle.getString("key_user_id")


        val dialog = Dialog(this@MainActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_meeting_invitation)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val txtUserTitle = dialog
            .findViewById<View>(R.id.txtUserTitle) as TextView
        val titleText = String.format("%s %s", firstName, lastName)
        txtUserTitle.setText(titleText)

        val txtCompany = dialog
            .findViewById<View>(R.id.txtCompany) as TextView
        txtCompany.setText(company)

        val txtPosition = dialog
            .findViewById<View>(R.id.txtPosition) as TextView
        txtPosition.setText(position)

        dialog.findViewById<View>(R.id.txtUserTitle).setOnClickListener {
            openUserProfile()
            dialog.dismiss()
        }

        val messageText: String

        if (!TextUtils.isEmpty(msg)) {
            var message: TextView = dialog.findViewById<View>(R.id.msg) as TextView
            message.setText(msg)
        } else {
            dialog.findViewById<View>(R.id.msg).visibility = View.GONE
        }

        var time: TextView
        if (!TextUtils.isEmpty(timeStart)) {
            // key_timeStart is read as seconds since the epoch; see getDate.
            val date = getDate(formatter, timeStart!!)
            val timeString = formatter.format(date)
            time = dialog.findViewById<View>(R.id.time) as TextView
            time.text = String.format("%s %s", getString(R.string.space), timeString)
        } else {
            dialog.findViewById<View>(R.id.time).visibility = View.GONE
        }

        if (!TextUtils.isEmpty(where)) {
            var place: TextView = dialog.findViewById<View>(R.id.place) as TextView
            place.text = String.format("%s %s", getString(R.string.space), where)
        } else {
            dialog.findViewById<View>(R.id.place).visibility = View.GONE
        }

        val message = dialog
            .findViewById<View>(R.id.message) as EditText
        val imgUserAvatar = dialog
            .findViewById<View>(R.id.imgUserAvatar) as ImageView
        imgUserAvatar.setOnClickListener {
            openUserProfile()
            dialog.dismiss()
        }
        // Read while the dialog is being built, before the user can type; the accept and reject
        // listeners read the field again when clicked.
        messageText = message.text.toString()
        imgUserAvatar.tag = userId
        if (url != null && url.isNotEmpty()) {
            PicassoLoader.load(getApplicationContext(), url, imgUserAvatar)
        }

        if (request != null) {
            if (timeStart != null) {
                initAcceptBtn(formatter, timeStart, request, dialog, messageText)
            }
            initRejectBtn(request, dialog, messageText)
        }

        initCallBtn(phone, dialog)

        dialog.show()
    }

    /**
     * Multiplies seconds by 1000 to get milliseconds, so "90" gives Date(90000). Setting the
     * formatter's zone to the device default is a side effect on the shared formatter that affects
     * later format and parse calls; the returned Date does not depend on it. A non-numeric string
     * throws NumberFormatException.
     */
    internal fun getDate(formatter: SimpleDateFormat, time: String): Date {

        val s = time.toLong() * 1000
        val dateTime = Date(s)

        formatter.timeZone = TimeZone.getDefault()

        return dateTime
    }

    private fun initAcceptBtn(
        formatter: SimpleDateFormat,
        timeStr: String, request: String, dialog: Dialog, messageText: String
    ) {
        val btnAccept = dialog
            .findViewById<View>(R.id.btnAccept) as Button
        // The text typed in the message box is read at click time and sent with the reply.
        btnAccept.setOnClickListener {
            val typedText = (dialog.findViewById<View>(R.id.message) as EditText).text.toString()
            try {
                val date = getDate(formatter, timeStr)

                // Formatting and parsing back leaves the calendar with only the fields the pattern
                // keeps, so anything the pattern omits, such as seconds, is lost before the
                // ten-minute shift.
                val str = formatter.format(date)

                val cal = Calendar.getInstance()
                cal.time = formatter.parse(str)
                //reminder 10 minutes before event
                cal.add(Calendar.MINUTE, -10)
                setMeetingNotificationTask(cal, request)
            } catch (ex: Exception) {
                L.e("error in parse date")
            }

            // The reply is sent off the main thread; nothing waits for its result, so the dialog
            // closes and 1009 is posted at once.
            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void): Void? {
                    val poster = AndroidApplication.poster

                    poster.sendMeetingResponse(request, MeetingEnum.Const.DONE, typedText)

                    return null
                }
            }.execute()
            dialog.dismiss()
            app!!.observable.setValue(1009)
        }
    }

    /**
     * request must be a numeric string, since it is parsed as the alarm id; otherwise parseLong
     * throws to the caller.
     */
    internal fun setMeetingNotificationTask(cal: Calendar, request: String) {
        val task =
            MeetingNotificationTask(getApplicationContext())
        val requestId = java.lang.Long.parseLong(request)
        task.createAlarm(requestId, cal.timeInMillis)
    }

    private fun initRejectBtn(request: String, dialog: Dialog, messageText: String) {
        val btnReject =
            dialog.findViewById<View>(R.id.btnReject) as Button
        btnReject.setOnClickListener {
            val typedText = (dialog.findViewById<View>(R.id.message) as EditText).text.toString()
            RejectMeetingClickListener(request, typedText, dialog).onClick(it)
        }
    }

    /**
     * The call button is hidden when the phone is null or empty, so the non-null assertion inside
     * the listener only runs with a value.
     */
    private fun initCallBtn(phone: String?, dialog: Dialog) {
        val call =
            dialog.findViewById<View>(R.id.call) as Button
        if (TextUtils.isEmpty(phone)) {
            call.visibility = View.GONE
        } else {
            call.setOnClickListener { makeCall(phone!!) }
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call, so no
     * call permission is needed.
     */
    private fun makeCall(phone: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$phone")
        startActivity(intent)
    }

    /**
     * Shows key_title and key_msg as given; either may be null, which leaves the view empty.
     */
    private fun showMeetingResponseDialog(bundle: Bundle) {
        val dialog = Dialog(this@MainActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_meeting_response)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val title = dialog
            .findViewById<View>(R.id.txtTitle) as TextView
        title.text = bundle.getString("key_title")

        val msg = dialog
            .findViewById<View>(R.id.txtMsg) as TextView
        msg.text = bundle.getString("key_msg")


        val btnOk = dialog
            .findViewById<View>(R.id.btnOk) as Button
        btnOk.setOnClickListener(DismissDialogClickListener(dialog))

        dialog.show()
    }

    private fun showGeoDialog() {
    }

    /**
     * Casts the application context on each access; the cast fails at runtime if the application
     * class is not AndroidApplication.
     */
    val app: AndroidApplication
        get() = applicationContext as AndroidApplication

    override fun showLoading(showLoading: Boolean) {
    }

    companion object {

        /**
         * Request code passed with the EventDetailsActivity launch in openEventPage.
         */
        const val EVENT_DETAILS_RC = 101
    }


}
