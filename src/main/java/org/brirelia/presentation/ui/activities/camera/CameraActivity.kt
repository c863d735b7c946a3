/*
 * Turns a camera-scanned code into an app action: event, profile and location links, ticket codes,
 * quest codes and train tickets are each routed to a different screen, request or result. The
 * CodeScanner decode callback hands the text to handleScanResult, which tests the text against
 * each kind of code in a fixed order and calls the first matching handler. Network results come
 * back through Volley listeners or through showData, and each hops to the UI thread before
 * touching views. Some handlers share state through app.observable and through the EventProxy's
 * openEvent, which runEventActivity writes and parseUserProfile reads.
 */
package org.brirelia.presentation.ui.activities.camera

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.budiyev.android.codescanner.AutoFocusMode
import com.budiyev.android.codescanner.CodeScanner
import com.budiyev.android.codescanner.DecodeCallback
import com.budiyev.android.codescanner.ErrorCallback
import com.budiyev.android.codescanner.ScanMode
import com.google.android.gms.analytics.GoogleAnalytics
import com.j256.ormlite.android.apptools.OpenHelperManager

import java.net.URI
import java.net.URISyntaxException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.activity_camera.*

import org.apache.http.NameValuePair
import org.apache.http.client.utils.URLEncodedUtils
import org.json.JSONException
import org.json.JSONObject
import org.brirelia.R
import org.brirelia.app.AndroidApplication
import org.brirelia.app.utils.Utils
import org.brirelia.data.entity.tickets.Ticket
import org.brirelia.data.net.gson.ParseTicketRunnable
import org.brirelia.presentation.listeners.DataListener
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.event.api.CheckinJSONRequest
import org.brirelia.presentation.ui.activities.event.api.EventFullJSONRequest
import org.brirelia.presentation.ui.activities.event.api.EventScanQrRequest
import org.brirelia.presentation.ui.activities.event.fragment.EventDetailsActivity
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.activities.event.search.map.runnable.ExecutorServiceUtil
import org.brirelia.presentation.ui.activities.tickets.TicketInfoActivity
import org.brirelia.presentation.ui.core.VolleySuccessListener
import org.brirelia.presentation.ui.core.api.JsonObjectRequest
import org.brirelia.presentation.ui.db.DatabaseHelper
import org.brirelia.presentation.ui.event.EventProxy
import org.brirelia.presentation.ui.model.Model
import org.brirelia.presentation.ui.taxi.utility.util.OnlineUtil
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil
import org.brirelia.presentation.ui.transport.CheckinService
import org.brirelia.presentation.ui.transport.activities.TransportSearchResultsActivity
import org.brirelia.presentation.ui.transport.api.entities.Transport

/**
 * Implements DataListener so that this activity can be handed to ParseTicketRunnable as the
 * receiver of a parsed ticket.
 */
class CameraActivity : AppCompatActivity(), DataListener<Ticket?> {

    /**
     * Set in initScanner, which onCreate calls before onResume can call startPreview on it.
     */
    private lateinit var codeScanner: CodeScanner

    private val app: AndroidApplication
        get() = applicationContext as AndroidApplication

    override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)
        setContentView(R.layout.activity_camera)
        Log.v(TAG, "onCreate()")
        // Runs before initScanner so that the default prompt text taken from resources is already
        // in the chosen language.
        changeAppLanguage(AppPreferences.getUserPrefLanguage())
        initScanner()
        initButtonsListener()
    }

    override fun onResume() {
        super.onResume()
        codeScanner.startPreview()
        Log.v(TAG, "onResume()")
    }

    override fun onPause() {
        // Frees the camera whenever the activity leaves the foreground, and onResume starts the
        // preview again.
        codeScanner.releaseResources()
        super.onPause()
        Log.v(TAG, "onPause()")
    }

    override fun onStart() {
        super.onStart()
        GoogleAnalytics.getInstance(this).reportActivityStart(this)
    }

    override fun onStop() {
        super.onStop()
        GoogleAnalytics.getInstance(this).reportActivityStop(this)
    }

    private fun initButtonsListener() {
        btn_close.setOnClickListener { finish() }
    }

    private fun initScanner() {
        codeScanner = CodeScanner(this, scanner_view)
        // When a caller supplies a title extra, it replaces the default prompt and the QR icon is
        // shown with it.
        val title: String? = intent.getStringExtra(TITLE)
        if (title == null) {
            ic_qr_code.visibility = View.GONE
            tv_describe_info.text = resources.getString(R.string.qr_scan)
        } else {
            ic_qr_code.visibility = View.VISIBLE
            tv_describe_info.text = title
        }
        codeScanner.camera = CodeScanner.CAMERA_BACK
        codeScanner.formats = CodeScanner.ALL_FORMATS
        codeScanner.autoFocusMode = AutoFocusMode.SAFE
        // Single mode stops decoding after one result, so tapping the scanner view is how the user
        // restarts the preview for another scan.
        codeScanner.scanMode = ScanMode.SINGLE
        codeScanner.isAutoFocusEnabled = true
        codeScanner.isFlashEnabled = false
        responseCallbacks()
        scanner_view.setOnClickListener { codeScanner.startPreview() }
    }

    private fun responseCallbacks() {
        // The scanner may invoke these callbacks off the main thread, so each one posts to the UI
        // thread before it shows toasts or starts activities.
        codeScanner.decodeCallback = DecodeCallback {
            runOnUiThread {
                handleScanResult(it.text)
            }
        }
        codeScanner.errorCallback = ErrorCallback {
            runOnUiThread {
                Utils.showToast("Camera initialization error: ${it.message}")
            }
        }
    }

    private fun changeAppLanguage(lang: String) {
        val locale = Locale(lang)
        Locale.setDefault(locale)
        val config = Configuration()
        // Only the locale is set on a fresh Configuration, and that configuration is applied to
        // this activity's resources.
        config.locale = locale
        resources.updateConfiguration(config, resources.displayMetrics)
    }

    internal fun handleScanResult(scanResult: String) {
        // Link markers are checked before anything else, so a link that also contains the profile
        // tag goes to parseBrireLiaLink rather than straight to parseUserProfile. A
        // URISyntaxException, for example from a space in the text, is only printed, and the user
        // sees nothing.
        if (scanResult.contains(HTTP_BRIRELIA_ORG) || scanResult.contains(HTTP_BRIRELIA_ORG_NEW)
                || scanResult.contains(HTTP_2EVENT) || scanResult.contains(EVENT)) {
            try {
                parseBrireLiaLink(scanResult)
            } catch (e: URISyntaxException) {
                e.printStackTrace()
            }
        } else if (scanResult.contains(PROFILE_TAG)) {
            parseUserProfile(scanResult)
        } else if (isUserTicketCode(scanResult)) {
            checkTicketOnApi(scanResult)
        } else if (isQrQuestCode(scanResult)) {
            openQrQuestActivity(qrCode = scanResult)
        } else if (checkUserQRcode(qrCode = scanResult)) {
            return
        } else {
            Utils.showToast(R.string.can_t_parse_url)
        }
    }

    private fun openEvent(link: String) {
        val intent = Intent(this, EventDetailsActivity::class.java)
        intent.data = Uri.parse(link)
        // The activity is finished before the event screen starts, so Back from the event does not
        // return to the camera.
        finish()
        startActivity(intent)
    }

    private fun checkTicketOnApi(code: String) {
        if (OnlineUtil.isOnline) {
            val url = "https://$EVENT/api/tickets/verify/$code"
            RequestQueueUtil.addRequest(this, JsonObjectRequest(url, getResponseListener(), getErrorListener()))
        } else Utils.showToast(R.string.no_internet_connection)
    }

    private fun getResponseListener(): Response.Listener<JSONObject> {
        return Response.Listener { response ->
            val app = this
            if (app != null) {
                // The JSON is parsed on a cached pool thread, and this activity receives the
                // resulting ticket or null through showData.
                ExecutorServiceUtil.getCachedThreadPoolService().submit(ParseTicketRunnable(response, app))
            }
        }
    }

    private fun getErrorListener(): Response.ErrorListener = Response.ErrorListener { it.printStackTrace() }

    /**
     * This can be called from the parsing thread, so the work is moved to the UI thread. A null
     * ticket gives a toast instead of opening the ticket screen.
     */
    override fun showData(data: Ticket?) {
        runOnUiThread {
            if (data == null) Utils.showToast("Response of ticket is empty")
            else showTicket(data)
        }
    }

    private fun showTicket(ticket: Ticket) {
        val intent = Intent(this, TicketInfoActivity::class.java)
        intent.putExtra(TICKET_INFO, ticket)
        startActivity(intent)
    }

    /**
     * Accepts exactly 20 characters, each a lowercase letter or a digit. For example, twenty
     * characters mixing "a"–"z" and "0"–"9" pass, while any uppercase letter or "-" fails the
     * first character test.
     */
    private fun isUserTicketCode(code: String): Boolean {
        return when {
            code.length != 20 -> return false
            !code.toCharArray().none { ch -> !ch.isLowerCase() && !ch.isDigit() } -> return false
            !code.toCharArray().none { ch -> !ch.isLetterOrDigit() } -> return false
            else -> true
        }
    }

    /**
     * Accepts exactly 13 characters that are letters or digits. A character fails only if it is
     * neither lowercase nor a letter or digit, so uppercase letters pass here.
     */
    private fun isQrQuestCode(code: String): Boolean {
        return when {
            code.length != 13 -> return false
            !code.toCharArray().none { ch -> !ch.isLowerCase() && !ch.isLetterOrDigit() } -> return false
            else -> true
        }
    }

    private fun openQrQuestActivity(qrCode: String) {
        // The code goes back to the launching activity as the "qr_code" extra with RESULT_OK, so
        // this branch is meaningful only when the camera was started for a result.
        val intent = Intent()
        intent.putExtra("qr_code", qrCode)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    @Throws(URISyntaxException::class)
    private fun parseBrireLiaLink(displayContents: String) {
        val uri = URI(displayContents)
        // The URI constructor throws on malformed text, and that exception reaches
        // handleScanResult. The query is split into name/value pairs.
        val query = URLEncodedUtils.parse(uri, "UTF-8")

        when {
            // Branch order matters: the check-in tag (in any case) wins, then any query string,
            // then the path markers. A bare host with a slash is the last link form tried.
            displayContents.contains(CHECK_IN_TAG, ignoreCase = true) -> openEvent(displayContents)
            query != null && query.size > 0 -> parseParametersFromLink(displayContents, query)
            displayContents.contains(PROFILE_TAG) -> parseUserProfile(displayContents)
            displayContents.contains(EVENTS_TAG) -> on2EventUrl(displayContents)
            displayContents.contains(LOCATION_TAG) -> checkEventUrlLocation(displayContents)
            displayContents.contains(HTTP_2EVENT) -> openLink(displayContents)
            displayContents.contains(EVENT_) -> openLink(displayContents)
            else -> Utils.showToast(R.string.can_t_parse_url)
        }
    }

    private fun parseParametersFromLink(displayContents: String, parameters: List<NameValuePair>) {
        // The first "id" or "profiles" parameter in query order decides the action, and any later
        // parameters are ignored.
        for (p in parameters) {
            when {
                p.name == "id" -> {
                    openEventFromLisk(p)
                    return
                }
                p.name == "profiles" -> {
                    openProfileFromLisk(p)
                    return
                }
            }
        }

        // Reached only when no known parameter was found. The raw text is shown before the links
        // of the HTTP_2EVENT kind are tried as event URLs.
        Utils.showToast(displayContents)

        if (displayContents.contains(HTTP_2EVENT)) {
            on2EventUrl(displayContents)
        } else {
            Utils.showToast(R.string.can_t_parse_url)
        }
    }

    /**
     * Both helpers write the parameter value into app.observable.userId and then a code into
     * value. They differ only in that code: 1007 for profiles, 1010 for events.
     */
    private fun openProfileFromLisk(p: NameValuePair) {
        finish()
        app.observable.userId = p.value
        app.observable.value = 1007
    }

    private fun openEventFromLisk(p: NameValuePair) {
        finish()
        app.observable.userId = p.value
        app.observable.value = 1010
    }

    private fun checkEventUrlLocation(displayContents: String) {
        val venueId = parseEventUrlLocation(displayContents)
        checkInOnEventByLocation(venueId)
    }

    /**
     * Takes the segment after "location/". For ".../location/42/", the substring "location/42/"
     * splits into ["location","42",""], the trailing blank is dropped, and the method returns 42.
     * A missing or non-numeric segment makes parseInt throw NumberFormatException, and the method
     * returns 0.
     */
    private fun parseEventUrlLocation(displayContents: String): Int {
        val venueId: Int
        val lastIndex = displayContents.lastIndexOf("location/")
        if (lastIndex < 0) return 0
        val url = displayContents.substring(lastIndex).split("/".toRegex())
                .dropLastWhile { it.isEmpty() }.toTypedArray()
        Log.v("parseEventUrlLocation ${url.getOrNull(1)}", "url - $url")
        venueId = try {
            Integer.parseInt(url.getOrNull(1))
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            0
        }
        return venueId
    }

    private fun openLink(displayContents: String) {
        val uri = Uri.parse(displayContents)
        // Only http or https links whose host is one of the two known hosts are opened in a
        // viewer. Anything else gets the failure toast.
        if (!isOwnWebLink(uri)) {
            Utils.showToast(R.string.can_t_parse_url)
            return
        }
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = uri
        startActivity(intent)
    }

    private fun isOwnWebLink(uri: Uri): Boolean {
        val scheme = uri.scheme?.toLowerCase(Locale.ROOT)
        if (scheme != "http" && scheme != "https") return false
        val host = uri.host?.toLowerCase(Locale.ROOT) ?: return false
        return listOf(HTTP_2EVENT, HTTP_BRIRELIA_ORG_NEW).any { host == it || host.endsWith(".$it") }
    }

    /**
     * The venue id may be 0 when parsing failed, and the request is still sent. The response must
     * carry "event_id", and without it the JSONException is only printed.
     */
    private fun checkInOnEventByLocation(venue: Int) {
        val request = CheckinJSONRequest(venue, Response.Listener { response ->
            Log.d("parseEventUrlLocation", "response : $response")
            try {
                val eventId = response.getLong("event_id")
                runEventActivity(eventId)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }, Response.ErrorListener { it.printStackTrace() })
        Volley.newRequestQueue(this).add(request)
    }

    private fun runEventActivity(eventId: Long) {
        val request = EventFullJSONRequest(eventId,
                object : VolleySuccessListener<Event, JSONObject>() {
                    override fun onResult(event: Event) {
                        event.eventId = eventId
                        // The loaded event is stored on the shared EventProxy, where
                        // parseUserProfile later reads it to tie profile scans to this event. The
                        // event's id must be non-null, or the !! throws.
                        val proxy = Model.instance().getProxy("event.proxy")
                        (proxy as EventProxy).openEvent = event
                        val eventIntent = Intent(this@CameraActivity, EventDetailsActivity::class.java)
                        val bundle = Bundle()
                        bundle.putParcelable("KEY_EVENT", event)
                        eventIntent.putExtra("EVENT_ID_TAG", event.id!!)
                        eventIntent.putExtra("event_bundle", bundle)
                        startActivity(eventIntent)
                        finish()
                    }
                },
                Response.ErrorListener { it.printStackTrace() })
        Volley.newRequestQueue(this).add(request)
    }

    private fun parseUserProfile(displayContents: String) {
        // The index of "/profiles/" is taken in the original text, and that marker is then
        // removed. The same index therefore points at the id: "h/profiles/abc" gives index 1, the
        // text becomes "habc", and substring(1) is "abc".
        val lastIndex = displayContents.lastIndexOf("/profiles/")
        if (lastIndex < 0) {
            Utils.showToast(R.string.can_t_parse_url)
            return
        }
        val url = displayContents.replace("/profiles/", "")
        val profileId = url.substring(lastIndex)
        val proxy = Model.instance().getProxy("event.proxy")
        val event = (proxy as EventProxy).openEvent
        // The scan is reported to the server only when an event was opened earlier. The profile is
        // published to app.observable in either case, and this activity stays open.
        event?.let {
            val eventId = it.eventId
            RequestQueueUtil.addRequest(
                    this,
                    EventScanQrRequest(eventId.toString(), profileId,
                            Response.Listener { response -> Log.d(TAG, "scan qr response : $response") },
                            Response.ErrorListener { error -> error.printStackTrace() })
            )
        }
        app.observable.userId = profileId
        app.observable.value = 1007
    }

    private fun on2EventUrl(url: String) {
        if (!TextUtils.isEmpty(url)) {
            val lastIndex = url.lastIndexOf("/events/")
            if (lastIndex < 0) {
                Utils.showToast(R.string.can_t_parse_url)
                return
            }
            // This uses the same index trick as parseUserProfile, then cuts at '?', '#' or '/'.
            // "a.b/events/123?x" gives index 3, the text "a.b123?x" and the id "123". An id that
            // is not numeric gets the failure toast.
            val id = url.replace("/events/", "")
            val substring = id.substring(lastIndex).substringBefore('?').substringBefore('#').substringBefore('/')
            val eventId = substring.toLongOrNull()
            if (eventId == null) {
                Utils.showToast(R.string.can_t_parse_url)
                return
            }
            app.observable.userId = substring
            runEventActivity(eventId)
        } else {
            openBrowser(url)
        }
    }

    private fun openBrowser(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        val packageManager = packageManager
        // The link is started only if at least one installed activity can handle it, so
        // startActivity does not fail for want of a handler.
        val list = packageManager.queryIntentActivities(intent, 0)
        if (list.size > 0) {
            startActivity(intent)
        } else {
            Utils.showToast("We are unable to found app to open this link")
        }
    }

    private fun checkUserQRcode(qrCode: String): Boolean {
        // Any exception from the text parser means "not a train ticket" and the method returns
        // false. On success it checks in, then opens the search screen, which also finishes this
        // activity.
        var result = true
        val transport: Transport
        try {
            transport = createTransportFromString(qrCode)
        } catch (e: Exception) {
            result = false
            e.printStackTrace()
            return result
        }

        checkinOnTrain(transport)
        searchCheckinTrain(transport)
        return result
    }

    @Throws(Exception::class)
    private fun createTransportFromString(message: String): Transport {
        Log.d("CameraActivity", "QR: $message")
        var currString: String
        val fullNumber: String
        // check the length of full train number(like 742Щ)
        var spaceIndex = message.substring(1).indexOf(" ") + 1
        // get full train number
        fullNumber = message.substring(1, spaceIndex)
        // remove it from string
        currString = message.replace(fullNumber, "")
        // remove everything up to the first ") "
        spaceIndex = currString.indexOf(") ") + 2
        // After the number is removed, "# (x) CityA\n…" has ") " at index 4, so the text from
        // index 6 begins at the departure station.
        currString = currString.substring(spaceIndex)
        // get depart station
        spaceIndex = currString.indexOf("\n")
        val cityFrom = currString.substring(0, spaceIndex)
        // remove everything up to the next ") "
        spaceIndex = currString.indexOf(") ") + 2
        currString = currString.substring(spaceIndex)

        // get arrive station
        spaceIndex = currString.indexOf("\n")
        val cityTo = currString.substring(0, spaceIndex)
        currString = currString.replace("$cityTo\n", "")
        // get depart date
        spaceIndex = currString.indexOf("\n")
        val departDate = currString.substring(0, spaceIndex)
        currString = currString.replace("$departDate\n", "")
        // get arrive date
        spaceIndex = currString.indexOf("\n")
        val arriveDate = currString.substring(0, spaceIndex)

        // дата отправления ПРИМЕР:(19.08 18:15 ИРК)
        var c = Calendar.getInstance()
        val currentYear = c.get(Calendar.YEAR)
        // The pattern holds no year, so each parsed time gets the current year set explicitly.
        // Text after "HH:mm" is ignored, because parse reads only from the start of the string.
        val sdf = SimpleDateFormat("dd.MM HH:mm", Locale.ENGLISH)
        c.setTime(sdf.parse(departDate))
        c.set(Calendar.YEAR, currentYear)
        val departTime = c.timeInMillis
        c.setTime(sdf.parse(arriveDate))
        c.set(Calendar.YEAR, currentYear)
        val arriveTime = c.timeInMillis

        // created Transport to parse tickets
        val transport = Transport()
        transport.cityFrom = cityFrom
        transport.cityTo = cityTo
        transport.arriveTime = arriveTime
        transport.departTime = departTime
        transport.fullNumber = fullNumber

        return transport
    }

    private fun checkinOnTrain(transport: Transport) {
        val context = this
        // The ORMLite helper backs the check-in service, and the check-in is recorded before the
        // search screen opens.
        val databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper::class.java)
        val service = CheckinService(context, databaseHelper, null)
        service.checkin(transport, transport.cityFrom, transport.cityTo)
    }

    private fun searchCheckinTrain(transport: Transport) {
        val intent = Intent(this, TransportSearchResultsActivity::class.java)
        intent.putExtra("train.number.date", transport.fullNumber)
        intent.putExtra("train.qrcode", true)
        intent.putExtra("extra.from.place", transport.cityFrom)
        intent.putExtra("extra.to.place", transport.cityTo)
        intent.putExtra("extra.start.date", transport.departTime)
        intent.putExtra("extra.end.date", transport.arriveTime)
        // NO_VALUE (-1) goes into the place code extras, because a scan supplies only names and no
        // codes.
        intent.putExtra("extra.from.code.place", NO_VALUE)
        intent.putExtra("extra.to.code.place", NO_VALUE)

        startActivity(intent)
        finish()
    }

    companion object {
        /**
         * These first three constants are public so that other classes can build launch intents
         * and read the ticket extra.
         */
        const val CHECK_IN_TAG = "iamonevent"
        const val TITLE = "title"
        const val TICKET_INFO = "ticket_info"
        private val TAG = CameraActivity::class.java.simpleName
        private const val NO_VALUE = -1L
        private const val EVENTS_TAG = "events"
        private const val LOCATION_TAG = "location"
        private const val PROFILE_TAG = "profiles"
        private const val HTTP_BRIRELIA_ORG = "http://social-hub.example"
        private const val HTTP_BRIRELIA_ORG_NEW = "meetup-site.example"
        private const val HTTP_2EVENT = "gatherings.example"
        /**
         * This constant is the host followed by a slash, and it is used as the last fallback form
         * for an openable link.
         */
        private const val EVENT_ = "$HTTP_2EVENT/"
        private const val EVENT = "gatherings.example"
    }
}
