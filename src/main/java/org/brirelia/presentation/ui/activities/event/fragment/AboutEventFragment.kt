/*
 * Shows one event's detail screen and drives most actions a visitor or organiser can take on it.
 * onCreate creates the Volley queue and the badge observable that later steps rely on, and
 * initView either renders a known event or resolves one through loadEvent; resolving goes from
 * arguments, the local database or the shared EventProxy to a full network fetch. The full-event
 * listener stores the result, then reruns the widget, map, ticket, poll, taxi, chat, sponsor and
 * stand loaders, each of which pushes counts into ActionViewObservable for the action grid.
 * Check-in and checkout update the event locally and send requests, and the lifecycle callbacks
 * pair up the trip-plan receiver, the bound location service and the EventBus subscriber.
 */
package org.brirelia.presentation.ui.activities.event.fragment

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.text.Html
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.common.collect.Iterables
import com.google.common.primitives.Ints
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.dao.Dao
import com.stfalcon.frescoimageviewer.ImageViewer

import de.greenrobot.event.EventBus

import java.sql.SQLException
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.TreeSet

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.brirelia.R
import org.brirelia.TrainesConfig
import org.brirelia.data.dto.DataResponse
import org.brirelia.data.net.ResponseListener
import org.brirelia.data.net.RetrofitFactory
import org.brirelia.data.services.SponsorService
import org.brirelia.data.services.StandsService
import org.brirelia.presentation.features.schedule.impl.ScheduleActivity
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.PermissionRequestFragment
import org.brirelia.app.utils.Utils
import org.brirelia.presentation.ui.activities.activities.BaseMainActivity
import org.brirelia.presentation.ui.activities.camera.CameraActivity
import org.brirelia.presentation.ui.activities.chat.ChatGroupActivity
import org.brirelia.presentation.ui.activities.chat.ChatGroupDeserialization
import org.brirelia.presentation.ui.activities.chat.SaveGroupRunnable
import org.brirelia.presentation.ui.activities.chat.api.GroupListRequest
import org.brirelia.presentation.ui.activities.chat.entity.Group
import org.brirelia.presentation.ui.activities.companies.CompaniesActivity
import org.brirelia.presentation.ui.activities.event.EventLoaded
import org.brirelia.presentation.ui.activities.event.EventLocationActivity
import org.brirelia.presentation.ui.activities.event.SpeakerActivity
import org.brirelia.presentation.ui.activities.event.SponsorActivity
import org.brirelia.presentation.ui.activities.event.StandsActivity
import org.brirelia.presentation.ui.activities.event.SurveyActivity
import org.brirelia.presentation.ui.activities.event.api.BoughtTicketJSONRequest
import org.brirelia.presentation.ui.activities.event.api.CheckinJSONRequest
import org.brirelia.presentation.ui.activities.event.api.EventAdditionalDataRequest
import org.brirelia.presentation.ui.activities.event.api.EventFullJSONRequest
import org.brirelia.presentation.ui.activities.event.api.EventTicket
import org.brirelia.presentation.ui.activities.event.api.LocationsArraysRequest
import org.brirelia.presentation.ui.activities.event.api.PollsAnswersRequest
import org.brirelia.presentation.ui.activities.event.api.PollsRequest
import org.brirelia.presentation.ui.activities.event.api.RemoveEventCheckinJSONRequest
import org.brirelia.presentation.ui.activities.event.api.SendPushRequest
import org.brirelia.presentation.ui.activities.event.async.SaveTicketsThread
import org.brirelia.presentation.ui.activities.event.checkin.dialog.CheckinDialogListener
import org.brirelia.presentation.ui.activities.event.checkin.dialog.CheckinFragmentDialog
import org.brirelia.presentation.ui.activities.event.entity.Poll
import org.brirelia.presentation.ui.activities.event.fragment.action_event_view_observer.ActionViewObservable
import org.brirelia.presentation.ui.activities.event.fragment.adapter.AboutEventActionAdapter
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.activities.event.fragment.entity.EventUsersPreview
import org.brirelia.presentation.ui.activities.event.fragment.entity.SimplePage
import org.brirelia.presentation.ui.activities.event.fragment.entity.Sponsor
import org.brirelia.presentation.ui.activities.event.fragment.entity.Sponsors
import org.brirelia.presentation.ui.activities.event.fragment.entity.Stand
import org.brirelia.presentation.ui.activities.event.fragment.entity.Stands
import org.brirelia.presentation.ui.activities.event.fragment.enums.OpenMapVariants
import org.brirelia.presentation.ui.activities.event.fragment.interfaces.EventRefreshTabListener
import org.brirelia.presentation.ui.activities.event.fragment.interfaces.SavePollAnswerRunnable
import org.brirelia.presentation.ui.activities.event.fragment.tab.EventTripPlanFragment
import org.brirelia.presentation.ui.activities.event.fragment.tab.MyBoughtTicketsFragment
import org.brirelia.presentation.ui.activities.event.fragment.tab.TwitterWallActivity
import org.brirelia.presentation.ui.activities.event.search.map.runnable.ExecutorServiceUtil
import org.brirelia.presentation.ui.activities.event.search.map.runnable.SaveEventRunnable
import org.brirelia.presentation.ui.activities.event.utils.SaveLocationsRunnable
import org.brirelia.presentation.ui.activities.event.utils.SaveSponsorsRunnable
import org.brirelia.presentation.ui.activities.event.utils.SaveStandsRunnable
import org.brirelia.presentation.ui.activities.login.RegisterSnackBar
import org.brirelia.presentation.ui.activities.meeting.MeetingProxy
import org.brirelia.presentation.ui.activities.news.NewsActivity
import org.brirelia.presentation.ui.activities.people.UserEventTabActivity
import org.brirelia.presentation.ui.core.VolleySuccessListener
import org.brirelia.presentation.ui.db.DatabaseHelper
import org.brirelia.presentation.ui.event.EventProxy
import org.brirelia.presentation.ui.event.user_location.EventUserLocationActivity
import org.brirelia.presentation.ui.event.user_location.event_bus_pojo.LocationEvent
import org.brirelia.presentation.ui.event.user_location.event_bus_pojo.PermissionRequestEvent
import org.brirelia.presentation.ui.event.user_location.runnable.ShowMyLocationRunnable
import org.brirelia.presentation.ui.event.utils.UpdateEvent
import org.brirelia.presentation.ui.features.about.impl.AboutActivity
import org.brirelia.presentation.ui.features.meetings.activity.MeetingsActivity
import org.brirelia.presentation.ui.features.qr.quest.impl.QrQuestActivity
import org.brirelia.presentation.ui.gallery.GalleryActivity
import org.brirelia.presentation.ui.how_to_get_to.HowToGetToActivity
import org.brirelia.presentation.ui.listeners.INavigationFragments
import org.brirelia.presentation.ui.model.Model
import org.brirelia.presentation.ui.payment.PlatonActivity
import org.brirelia.presentation.ui.payment.api.PlatonRegisterRequestPOST
import org.brirelia.presentation.ui.people.HorizontalUserListLayout
import org.brirelia.presentation.ui.taxi.api.TaxiForObjectIdAndObjectTypeRequest
import org.brirelia.presentation.ui.taxi.fragment.taxi_type_fragment.TaxiAfterEventFragment
import org.brirelia.presentation.ui.taxi.fragment.taxi_type_fragment.TaxiBeforeEventFragment
import org.brirelia.presentation.ui.taxi.service.SendUserLocationGeoService
import org.brirelia.presentation.ui.taxi.utility.util.ProfileUtil
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil
import org.brirelia.presentation.ui.utils.DateFormatUtil
import org.brirelia.presentation.ui.utils.EventProxyUtil
import org.brirelia.presentation.ui.utils.GsonUtils
import org.brirelia.presentation.ui.utils.L
import org.brirelia.presentation.ui.utils.PicassoLoader

import retrofit2.Response as RetrofitResponse

/**
 * The fragment is its own click handler, tab-refresh target, check-in dialog callback, action-grid
 * callback and permission-result listener, so many entry points reach the same private methods and
 * share the fields below.
 */
class AboutEventFragment : BaseFragment(), View.OnClickListener, EventRefreshTabListener, CheckinDialogListener, AboutEventActionAdapter.OnActionItemClick, PermissionRequestFragment.OnRequestPermissionsListener {
    /**
     * The event being shown; it stays null until restored, read from arguments, the database or
     * the proxy, or fetched. Most helpers dereference it with !!, so they must only run after it
     * is set.
     */
    internal var event: Event? = null
    /**
     * Assigned only in the getMapAsync callback; until then location events are ignored and
     * firstLocationBehavior returns early.
     */
    private var mMap: GoogleMap? = null
    private var mMapView: MapView? = null
    /**
     * Set from the binder in onServiceConnected; start/stopLocationService do nothing while it is
     * null.
     */
    private var mService: SendUserLocationGeoService? = null
    /**
     * True from onServiceConnected until onStop or onServiceDisconnected, and it guards
     * unbindService so the fragment never unbinds a connection it does not hold.
     */
    internal var mBound = false
    /**
     * Filled synchronously by getTicketsInBd and replaced by the network ticket listener. initView
     * calls getTicketsInBd before initButtons and initActionView, which both read this list with
     * !!.
     */
    private var eventTicketList: ArrayList<EventTicket>? = null
    /**
     * Created in onCreate; loadTickets, loadPolls, checkout and the other senders use it with !!,
     * so none of them may run before onCreate.
     */
    internal var queue: RequestQueue? = null
    /**
     * Chosen by getLogoUrl when the title image loads; openEventPoster does nothing while it is
     * null or blank.
     */
    private var logoUrl: String? = null
    /**
     * Local record of whether the user is checked in. checkInClick uses it to choose between
     * checkout and the check-in dialog, and initButtons, loadEvent and checkInUser keep it in step
     * with the event.
     */
    private var handleCheckIn = false
    /**
     * Set by checkIn and reset nowhere, so the automatic prompt in showCheckInDialog can open the
     * dialog at most once per fragment instance.
     */
    private var checkInDialogAlreadyOpen = false
    /**
     * Sentinel for "no trip plan"; tripPlanId starts at the same -1, and sharedTripPlan refuses to
     * share while they are equal.
     */
    private val NO_VALUE = -1
    private var tripPlanId = -1
    /**
     * Created once in onCreate, registered in onResume and unregistered in onPause, so trip
     * broadcasts are only handled while the fragment is resumed.
     */
    private var mTripPlanReceiver: EventTripPlanReceiver? = null
    /**
     * Marks that the event's own marker has been added. Once it is true, drawEventLocationOnMap
     * stops adding markers even though the map set-up and event refresh can call it repeatedly. It
     * is written inside a UI-thread block.
     */
    @Volatile
    internal var isDrawLocationOnMap = false
    /**
     * Set by the locations listener: true when the server returned a non-empty list. openLocation
     * shows a toast instead of the location screen while it is false.
     */
    internal var isLocation = false
    /**
     * Whether the user shares their location for this event. The service connection and
     * gpsLocationState set it, and while it is false incoming location events only recenter the
     * map once.
     */
    private var isMyLocationEnable = false
    /**
     * Taken from the "iamonevent" argument. When present, the registration snackbar gets an action
     * that stores it in AppPreferences and finishes the host activity.
     */
    internal var checkInLink: String? = null
    /**
     * Taken from the "I_AM_ON_EVENT" argument; it makes showCheckInDialog open the check-in flow
     * on its own when the event is not yet checked in.
     */
    private var isNeedToCheckInUser = false
    /**
     * Carries badge updates to the action-grid adapter as notifyObservers(count, actionTitle). The
     * title string has to match the adapter's item title. Schedule, sponsors and stands pass -2
     * instead of a real count.
     */
    internal var mActionViewObservable: ActionViewObservable? = null

    /**
     * The subscriber registered on the default greenrobot EventBus in startGeolocationService and
     * unregistered in onStop. That library dispatches by method name: onEventBackgroundThread runs
     * off the main thread and onEventMainThread on it.
     */
    inner class EventBusEventListener {
        /**
         * Lives as long as the single mEventBusEventListener, so only the first location fix after
         * creation moves the camera.
         */
        private var isFirstLocation = false

        /**
         * Events arriving before the map is ready are dropped entirely, including the first-fix
         * camera move. After that, the first fix recenters the map without a marker, and every fix
         * while sharing is on is drawn by ShowMyLocationRunnable on the cached thread pool.
         */
        fun onEventBackgroundThread(event: LocationEvent) {
            if (mMap != null) {
                if (!isFirstLocation) {
                    isFirstLocation = true
                    // Passing false means no event marker is added; firstLocationBehavior re-posts
                    // the camera move to the UI thread, which this background-thread handler
                    // needs.
                    firstLocationBehavior(event.location.latitude, event.location.longitude, false)
                }
                if (isMyLocationEnable) {
                    val showMyLocationRunnable = ShowMyLocationRunnable(mMap, event.location, activity)
                    ExecutorServiceUtil.getCachedThreadPoolService().execute(showMyLocationRunnable)
                }
            }
        }

        /**
         * Any permission-request event, whatever its contents, asks for fine location through a
         * child PermissionRequestFragment.
         */
        fun onEventMainThread(event: PermissionRequestEvent) {
            startPermissionFragment("android.permission.ACCESS_FINE_LOCATION")
        }
    }

    /**
     * Listens for TRIP_ID_ACTION broadcasts from the trip-plan part of the screen. Intents without
     * the type extra are ignored, and any type value other than create or delete falls through
     * with no action.
     */
    private inner class EventTripPlanReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (!intent.hasExtra(EventTripPlanFragment.KEY_TYPE_TRIP_BROADCAST)) {
                return
            }
            val extra = intent.getIntExtra(EventTripPlanFragment.KEY_TYPE_TRIP_BROADCAST, -1)
            if (extra == EventTripPlanFragment.TYPE_BROADCAST_CREATE_TRIP) {
                // createTrip stores the trip id only if the intent's action is TRIP_ID_ACTION;
                // otherwise tripPlanId keeps its old value.
                createTrip(intent)
            } else if (extra == EventTripPlanFragment.TYPE_BROADCAST_DELETE_TRIP_CHECKIN) {
                // Deleting the trip also checks the user out of the event, with the same local
                // updates and request as a checkbox checkout.
                checkout()
            }
        }
    }

    /**
     * One instance for the fragment's life, so the register, isRegistered and unregister calls all
     * refer to the same subscriber.
     */
    private val mEventBusEventListener = EventBusEventListener()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A saved event takes priority; initView then renders it directly instead of going through
        // loadEvent.
        if (savedInstanceState != null && savedInstanceState.containsKey("KEY_EVENT")) {
            event = savedInstanceState.getParcelable("KEY_EVENT")
        }
        // Retaining the instance keeps fields such as event, queue and the observable across
        // configuration changes instead of recreating the fragment.
        retainInstance = true
        mTripPlanReceiver = EventTripPlanReceiver()
        queue = RequestQueueUtil.getQueue(activity)
        mActionViewObservable = ActionViewObservable()
    }

    /**
     * Runs on every start. loadLocations does nothing until event is known, and the service bind
     * and EventBus registration made here are undone in onStop.
     */
    override fun onStart() {
        super.onStart()
        loadLocations()
        startGeolocationService()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Written under the same key that onCreate reads, so a recreated fragment resumes with the
        // loaded event.
        outState.putParcelable("KEY_EVENT", event)
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        if (mMapView != null) {
            mMapView!!.onResume()
        }
        // Reapplies the stored language to the fragment's resources on every resume, before any
        // strings are read afresh.
        changeAppLanguage(AppPreferences.userPrefLanguage)
        // Polls are refetched on every resume so the local poll answers stay current; it is
        // skipped until the event is known.
        if (event != null && event!!.id != null) {
            loadPolls(event!!.id.toString())
        }
        val filter = IntentFilter(EventTripPlanFragment.TRIP_ID_ACTION)
        // The receiver is only registered while an activity is attached; onPause checks the same
        // condition before unregistering.
        if (activity != null) {
            activity!!.registerReceiver(mTripPlanReceiver, filter)
        }
    }

    override fun onPause() {
        if (mMapView != null) {
            mMapView!!.onPause()
        }
        super.onPause()
        if (mTripPlanReceiver != null && activity != null) {
            activity!!.unregisterReceiver(mTripPlanReceiver)
        }
    }

    override fun onStop() {
        // Explicit unbinding does not trigger onServiceDisconnected, so mBound is cleared here by
        // hand; startGeolocationService binds again on the next onStart.
        if (mBound && activity != null) {
            activity!!.unbindService(mConnection)
            mBound = false
        }
        // Pairs with the guarded register in startGeolocationService, so the subscriber is only
        // active between onStart and onStop.
        EventBus.getDefault().unregister(mEventBusEventListener)
        super.onStop()
    }

    /**
     * Called by CheckinFragmentDialog when the user confirms. All three values must be non-null,
     * message is checked but not forwarded, and the check-in is always sent with status 1.
     */
    override fun onFinishEditDialog(message: String?, about: String?, interests: String?) {
        if (message != null && about != null && interests != null) {
            checkInUser(about, interests, 1)
        }
    }

    override fun onDestroy() {
        if (mMapView != null) {
            mMapView!!.onDestroy()
        }
        super.onDestroy()
    }

    override fun onLowMemory() {
        if (mMapView != null) {
            mMapView!!.onLowMemory()
        }
        super.onLowMemory()
    }

    /**
     * Renders the screen. With no event it defers to loadEvent, which can call back here with the
     * event set, so this recursion goes at most one level. With an event, the listed steps run in
     * order, and getTicketsInBd must stay ahead of initButtons and initActionView because they
     * read eventTicketList with !!.
     */
    override fun initView(savedInstanceState: Bundle?) {
        initToolbar()
        if (event == null) {
            loadEvent()
        } else {
            // Silent ticket-status query: with needShow false no toasts appear and no payment
            // screen opens; on sale it only fills the price label through ticketsPrice.
            sendPlatonQuestionForm(false)
            initUserView()
            setPeopleLayoutVisibility(event!!)
            loadPolls(event!!.id.toString())
            // Replaces any trip-plan child fragment from an earlier pass, so repeated initView
            // calls do not stack copies.
            initTripplanFragment()
            loadTickets()
            getTicketsInBd()
            loadEventImageTitle()
            initButtons()
            initWidget()
            initMapView()
            initActionView()
            initPeopleInfo()
            loadTaxiToEvent()
            loadTaxiFromEvent()
            setScheduleBubble()
            setSurveyBubble()
            checkMeetingBubble()
            makeChatNewMessagesRequest()
            initClickListeners()
            initPushContainer()
            // Runs last, after initButtons has set handleCheckIn and wired the check-in checkbox
            // that the dialog's cancel path unchecks.
            showCheckInDialog()
        }
    }

    /**
     * Opens the check-in flow automatically only when the event has a check-in status, the
     * arguments asked for it, the status is not 1, and the dialog has not been opened before. A
     * null status skips the whole check.
     */
    private fun showCheckInDialog() {
        if (event != null && event!!.checkinStatus != null) {
            val isCheckIn = event!!.checkinStatus!!.toInt() == 1
            if (isNeedToCheckInUser && !isCheckIn && !checkInDialogAlreadyOpen) {
                handleCheckIn()
            }
        }
    }

    /**
     * Logged-in users get the check-in dialog; everyone else gets the registration snackbar
     * instead.
     */
    private fun handleCheckIn() {
        if (AppPreferences.isUserLoggedIn) {
            checkIn()
        } else {
            showRegisterSnackBar()
        }
    }

    /**
     * Makes the given event current in three places: this fragment, the EventProxy's openEvent
     * (used by screens opened later) and, when the base helper is available, the database through
     * SaveEventRunnable on the cached pool.
     */
    private fun saveEvent(event: Event) {
        this.event = event
        val eventProxy = Model.instance().getProxy("event.proxy") as EventProxy
        eventProxy.openEvent = event
        val databaseHelper = helper
        if (databaseHelper != null) {
            ExecutorServiceUtil.getCachedThreadPoolService().execute(SaveEventRunnable(event, databaseHelper))
        }
    }

    /**
     * Reads the locally saved tickets for the current event by event_id and shows the three "my
     * tickets" controls only when at least one exists. A SQLException is printed and leaves
     * eventTicketList as it was before the query.
     */
    private fun getTicketsInBd() {
        try {
            event ?: return
            val eventTicketsDao = OpenHelperManager.getHelper<DatabaseHelper>(activity, DatabaseHelper::class.java).eventTicketsDao
            val queryBuilder = eventTicketsDao.queryBuilder()
            val where = queryBuilder.where()
            eventTicketList = ArrayList(where.eq("event_id", event!!.eventId).query())
        } catch (e: SQLException) {
            e.printStackTrace()
        }
        if (eventTicketList != null) {
            if (eventTicketList!!.isNotEmpty()) {
                Utils.setVisibility(view!!.findViewById<View>(R.id.show_my_tickets_btn), true, true)
                Utils.setVisibility(view!!.findViewById<View>(R.id.iv_show_my_tickets), true, true)
                Utils.setVisibility(view!!.findViewById<View>(R.id.tv_show_my_tickets), true, true)
                return
            }
        }
        Utils.setVisibility(view!!.findViewById<View>(R.id.show_my_tickets_btn), false, true)
        Utils.setVisibility(view!!.findViewById<View>(R.id.iv_show_my_tickets), false, true)
        Utils.setVisibility(view!!.findViewById<View>(R.id.tv_show_my_tickets), false, true)
    }

    /**
     * Reveals the trip-plan card and its controls, then puts a fresh EventTripPlanFragment
     * carrying the event into tripPlanContainer without adding a back-stack entry.
     */
    private fun initTripplanFragment() {
        Utils.setVisibility(view!!.findViewById<View?>(R.id.cv_trip_plan), true, true)
        Utils.setVisibility(view!!.findViewById<View?>(R.id.tv_create_tp), true, true)
        Utils.setVisibility(view!!.findViewById<View?>(R.id.tv_trip_plan), true, true)
        Utils.setVisibility(view!!.findViewById<View?>(R.id.shareTripPlanImageView), true, true)
        Utils.setVisibility(view!!.findViewById<View?>(R.id.tripPlanContainer), true, true)
        val bundle = Bundle()
        bundle.putParcelable("KEY_EVENT", event)
        replaceFragment(EventTripPlanFragment.newInstance(bundle), false, R.id.tripPlanContainer)
    }

    /**
     * Child-fragment replace keyed by the fragment's class name, used as both tag and back-stack
     * name. commit() throws if the fragment's state has already been saved, so callers must run
     * while the fragment is active.
     */
    fun replaceFragment(fragment: Fragment, addToBackStack: Boolean, container: Int) {
        val fm = childFragmentManager
        val ft = fm.beginTransaction()
        ft.replace(container, fragment, fragment.javaClass.name)
        if (addToBackStack) {
            ft.addToBackStack(fragment.javaClass.name)
        }
        ft.commit()
    }

    /**
     * Icon, label and container of the same control share one id group so a tap on any of them
     * does the same thing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.eventTime, R.id.iv_add_to_calendar -> addEventToCalendar()
            R.id.eventAddress, R.id.iv_open_map -> openGeolocation()
            R.id.buyTicketButton -> openBuyTicketsScreen()
            R.id.cb_check_in -> checkInClick()
            R.id.shareTripPlanImageView -> sharedTripPlan()
            R.id.show_my_tickets_btn, R.id.iv_show_my_tickets, R.id.tv_show_my_tickets -> openMyTicketsActivity()
            R.id.eventLogo -> openEventPoster()
            R.id.user_preview_layout, R.id.usersLogoList -> openVisitors()
            R.id.send_push_btn, R.id.iv_send_push, R.id.tv_send_push -> sendPushDialog()
            R.id.event_scanner_btn, R.id.iv_event_scanner_btn, R.id.tv_event_scanner_btn -> launchScanner()
            R.id.statistic_btn, R.id.iv_statistic_btn, R.id.tv_statistic_btn -> showStatisticBoard()
            R.id.iv_full_size_map -> openInOwnMap()
        }
    }

    /**
     * Tapping the checkbox toggles it first, so it is set back to the recorded state. A checked-in
     * user is then checked out; otherwise the dialog opens, and the box only turns on when
     * checkInUser runs.
     */
    private fun checkInClick() {
        if (AppPreferences.isUserLoggedIn) {
            setCheckInCb(handleCheckIn)
            if (handleCheckIn) {
                checkout()
                handleCheckIn = false
            } else {
                checkIn()
            }
        } else {
            showRegisterSnackBar()
        }
    }

    private fun showRegisterSnackBar() {
        // Without a check-in link the snackbar has no action. With one, the action stores the link
        // in AppPreferences and finishes the host activity.
        val onClickListener: View.OnClickListener? = if (checkInLink == null) null else View.OnClickListener {
            AppPreferences.checkInLink = checkInLink
            activity?.finish()
        }
        RegisterSnackBar.showSnackbar(view, context!!, onClickListener)
    }

    /**
     * Fetches an additional-data page for the current event by alias; it requires event to be set
     * and uses the base errorListener.
     */
    private fun loadSimplePage(alias: String, listener: VolleySuccessListener<SimplePage, JSONObject>) {
        val eventAdditionalDataRequest = EventAdditionalDataRequest(event!!.eventId, alias, listener, errorListener)
        RequestQueueUtil.getQueue(context).add(eventAdditionalDataRequest)
    }

    /**
     * The adapter reports the drawable resource of the tapped item, so each action is identified
     * by its icon; drawables not listed here do nothing.
     */
    override fun actionItemClick(itemActionDrawable: Int) {
        when (itemActionDrawable) {
            R.drawable.ic_meetings -> openMeeting()
            R.drawable.ic_messages -> openMessageChat()
            R.drawable.ic_speakers -> openSpeakers()
            R.drawable.ic_event_stands -> openStands()
            R.drawable.ic_schedule -> openSchedule()
            R.drawable.ic_description -> openDescription()
            R.drawable.ic_polls -> openSurveys()
            R.drawable.ic_visitors -> openVisitors()
            R.drawable.ic_sponsors -> openSponsors()
            R.drawable.ic_general_chat -> openTwitterWall()
            R.drawable.ic_locations -> openLocation()
            R.drawable.ic_qr_scanner -> openQr()
            R.drawable.ic_gallery -> openGallery()
            R.drawable.ic_qr_quest -> openQrQuest()
            R.drawable.ic_carpool -> openCarpool()
            R.drawable.ic_taxi_from -> openTaxiFrom()
            R.drawable.ic_building -> openCompanies()
            R.drawable.ic_how_to_get_to -> requestSimplePage(HOW_TO_GET_TO_ALIAS)
        }
    }

    private fun openQrQuest() {
        val intent = Intent(context, QrQuestActivity::class.java)
        // The event's id, not eventId, is passed, converted to Int; Long.toInt keeps only the low
        // 32 bits.
        intent.putExtra("event_id", event!!.id.toInt())
        intent.putExtra("is_owner", event!!.isOwner)
        context!!.startActivity(intent)
    }

    /**
     * Opens the page only when the response has a type and a status code of 200; any other result
     * is dropped without a message.
     */
    private fun requestSimplePage(alias: String) {
        loadSimplePage(alias, object : VolleySuccessListener<SimplePage, JSONObject>() {
            override fun onResult(simplePage: SimplePage?) {
                if (simplePage != null && simplePage.type != null && simplePage.statusCode != null && simplePage.statusCode!!.toInt() == 200) {
                    openSimplePage(simplePage)
                }
            }
        })
    }

    /**
     * "content" pages open as a titled text screen, but only if both title and content are
     * non-blank. Every other type goes to the list screen with the whole page object attached.
     */
    private fun openSimplePage(simplePage: SimplePage) {
        if (simplePage.type == "content") {
            if (simplePage.data != null
                            && !simplePage.data!!.title.isNullOrBlank()
                            && !simplePage.data!!.content.isNullOrBlank()) {
                showContent(simplePage.data!!.title!!, simplePage.data!!.content!!)
            }
        } else {
            openListSimplePage(simplePage)
        }
    }

    private fun openListSimplePage(simplePage: SimplePage) {
        val intent = Intent(context, HowToGetToActivity::class.java)
        intent.putExtra("content_data_tag", simplePage)
        context!!.startActivity(intent)
    }

    private fun showContent(title: String, content: String) {
        if (content.isBlank()) {
            return
        }
        val intent = Intent(context, AboutActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("content", content)
        startActivity(intent)
    }

    private fun openGallery() {
        val intent = Intent(activity, GalleryActivity::class.java)
        intent.putExtra("EVENT_ID_TAG", event!!.id)
        activity!!.startActivity(intent)
    }

    private fun openTaxiFrom() {
        // Taxi and carpool screens are added through the host activity as fragments on the back
        // stack, not started as activities.
        val eventTaxiAfter = TaxiAfterEventFragment.newInstance("TAXI EVENT AFTER", false)
        openActionFragment(eventTaxiAfter, true)
    }

    private fun openCarpool() {
        val taxiBefore = TaxiBeforeEventFragment.newInstance("TAXI EVENT BEFORE ", false)
        openActionFragment(taxiBefore, true)
    }

    private fun openCompanies() {
        val intent = Intent(activity, CompaniesActivity::class.java)
        intent.putExtra("EVENT_TAG", event)
        activity!!.startActivity(intent)
    }

    private fun openSpeakerActivity() {
        startActivity(Intent(activity, SpeakerActivity::class.java))
    }

    /**
     * Meetings need a logged-in user; the event's eventId is passed as an Int under
     * "key_event_id".
     */
    private fun openMeeting() {
        if (AppPreferences.isUserLoggedIn) {
            val intent = Intent(activity, MeetingsActivity::class.java)
            intent.putExtra("key_event_id", event!!.eventId.toInt())
            startActivity(intent)
        } else {
            showRegisterSnackBar()
        }
    }

    /**
     * When the camera permission is missing, it only launches the request and returns.
     * permissionGranted just logs, so the user has to tap the scanner action again after granting.
     */
    private fun openQr() {
        if (AppPreferences.isUserLoggedIn) {
            if (ActivityCompat.checkSelfPermission(activity!!, "android.permission.CAMERA")
                            != PackageManager.PERMISSION_GRANTED) {
                startPermissionFragment("android.permission.CAMERA")
                return
            }
            openQrScan()
        } else {
            showRegisterSnackBar()
        }
    }

    private fun openMessageChat() {
        if (AppPreferences.isUserLoggedIn) {
            startActivity(Intent(activity, ChatGroupActivity::class.java))
        } else {
            showRegisterSnackBar()
        }
    }

    private fun openCompanySite() {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.site_domain))))
    }

    private fun openNews() {
        activity!!.startActivity(Intent(context, NewsActivity::class.java))
    }

    private fun openSpeakers() {
        // A speaker count of 0 shows a toast; any other value opens the speaker list.
        if (event!!.count_speakers == 0) {
            makeToast(R.string.no_speakers, true)
        } else {
            startActivity(Intent(activity, SpeakerActivity::class.java))
        }
    }

    /**
     * A blank or missing description shows a toast. Otherwise the host activity opens the
     * description if it is one of the two known activity types; any other host does nothing.
     */
    private fun openDescription() {
        if (event!!.description.isNullOrBlank()) {
            makeToast(R.string.no_description, true)
        } else {
            if (activity is EventDetailsActivity) {
                (activity as EventDetailsActivity).openEventDetailsDescription()
            } else if (activity is BaseMainActivity) {
                (activity as BaseMainActivity).openEventDetailsDescription()
            }
        }
    }

    private fun openLocation() {
        if (isLocation) {
            activity!!.startActivity(Intent(context, EventLocationActivity::class.java))
        } else {
            makeToast(R.string.no_location_schema, true)
        }
    }

    /**
     * The sponsor screen opens only when sponsors for this event are already in the local
     * database, which SaveSponsorsRunnable fills after the full event load. Database errors are
     * printed and nothing opens.
     */
    private fun openSponsors() {
        try {
            val helper = OpenHelperManager.getHelper<DatabaseHelper>(activity, DatabaseHelper::class.java)
            val builder = helper.getDao(Sponsors::class.java).queryBuilder()
            val where = builder.where()
            val sponsorsList = where.eq("event_id", event!!.eventId).query()
            if (sponsorsList == null || sponsorsList.isEmpty()) {
                makeToast(R.string.no_sponsors, true)
            } else {
                activity!!.startActivity(Intent(context, SponsorActivity::class.java))
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    /**
     * Same local-database gate as sponsors, using rows saved by SaveStandsRunnable; the stands
     * screen receives a trimmed copy of the event from initShortEvent.
     */
    private fun openStands() {
        try {
            val helper = OpenHelperManager.getHelper<DatabaseHelper>(activity, DatabaseHelper::class.java)
            val builder = helper.getDao(Stands::class.java).queryBuilder()
            val where = builder.where()
            val standsList = where.eq("event_id", event!!.eventId).query()
            if (standsList == null || standsList.isEmpty()) {
                makeToast(R.string.no_stands, true)
            } else {
                val intent = Intent(activity, StandsActivity::class.java)
                intent.putExtra("EVENT_TAG", initShortEvent())
                activity!!.startActivity(intent)
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    /**
     * A tab refresh only redraws the address and date widgets, not the rest of the screen.
     */
    override fun refreshTab() {
        initWidget()
    }

    /**
     * May be called from a response thread, so the placeholder update is posted to the UI thread,
     * and only while the fragment is attached.
     */
    private fun showUsersPreview(peopleList: List<EventUsersPreview>) {
        if (isAdded) {
            activity!!.runOnUiThread { (view!!.findViewById<View>(R.id.usersLogoList) as HorizontalUserListLayout).loadProfilePlaceholders(peopleList) }
        }
    }

    override fun permissionGranted(permissionName: String) {
        if (!permissionName.isBlank()) {
            L.d("AboutEventFragment.permissionGranted: " + permissionName)
        }
    }

    override fun permissionDenied(messageDenied: String?) {
        if (!messageDenied.isNullOrBlank()) {
            L.d("AboutEventFragment.permissionGranted: " + messageDenied)
        }
    }

    /**
     * Adds the event marker at most once, and only when the event has a map whose latitude and
     * longitude are both non-zero (a zero coordinate counts as absent). It is called both when the
     * map becomes ready and after the event loads, and whichever happens second succeeds, because
     * firstLocationBehavior returns early while mMap is null.
     */
    private fun drawEventLocationOnMap() {
        if (!isDrawLocationOnMap
                        && event != null
                        && event!!.map != null
                        && event!!.map!!.mapLat != 0.0
                        && event!!.map!!.mapLng != 0.0) {
            firstLocationBehavior(event!!.map!!.mapLat, event!!.map!!.mapLng, true)
        }
    }

    private fun initClickListeners() {
        view!!.findViewById<View>(R.id.eventLogo).setOnClickListener(this)
        view!!.findViewById<View>(R.id.show_my_tickets_btn).setOnClickListener(this)
        view!!.findViewById<View>(R.id.iv_show_my_tickets).setOnClickListener(this)
        view!!.findViewById<View>(R.id.tv_show_my_tickets).setOnClickListener(this)
        // Both location switches call gpsLocationState, which flips isMyLocationEnable from its
        // stored value rather than reading the switch's new checked state.
        val switch = view!!.findViewById<Switch>(R.id.switch_my_geolocation)
        switch.setOnCheckedChangeListener { _, _ -> gpsLocationState() }
        val switchLocation = view!!.findViewById<Switch>(R.id.switch_location)
        switchLocation.setOnCheckedChangeListener { _, _ -> gpsLocationState() }
        view!!.findViewById<View>(R.id.iv_full_size_map).setOnClickListener(this)
        view!!.findViewById<View>(R.id.shareTripPlanImageView).setOnClickListener(this)
        view!!.findViewById<View>(R.id.eventTime).setOnClickListener(this)
        view!!.findViewById<View>(R.id.iv_add_to_calendar).setOnClickListener(this)
        view!!.findViewById<View>(R.id.iv_open_map).setOnClickListener(this)
    }

    /**
     * The push, scanner and statistics controls are made visible and clickable only for a
     * logged-in owner. For other users they keep whatever visibility the layout gives them.
     */
    private fun initPushContainer() {
        if (event != null && event!!.isOwner && AppPreferences.isUserLoggedIn) {
            val view = view
            if (view != null) {
                view.findViewById<View>(R.id.send_push_btn).visibility = View.VISIBLE
                view.findViewById<View>(R.id.iv_send_push).visibility = View.VISIBLE
                view.findViewById<View>(R.id.tv_send_push).visibility = View.VISIBLE
                view.findViewById<View>(R.id.event_scanner_btn).visibility = View.VISIBLE
                view.findViewById<View>(R.id.iv_event_scanner_btn).visibility = View.VISIBLE
                view.findViewById<View>(R.id.tv_event_scanner_btn).visibility = View.VISIBLE
                view.findViewById<View>(R.id.statistic_btn).visibility = View.VISIBLE
                view.findViewById<View>(R.id.iv_statistic_btn).visibility = View.VISIBLE
                view.findViewById<View>(R.id.tv_statistic_btn).visibility = View.VISIBLE
                view.findViewById<View>(R.id.send_push_btn).setOnClickListener(this)
                view.findViewById<View>(R.id.iv_send_push).setOnClickListener(this)
                view.findViewById<View>(R.id.tv_send_push).setOnClickListener(this)
                view.findViewById<View>(R.id.event_scanner_btn).setOnClickListener(this)
                view.findViewById<View>(R.id.iv_event_scanner_btn).setOnClickListener(this)
                view.findViewById<View>(R.id.tv_event_scanner_btn).setOnClickListener(this)
                view.findViewById<View>(R.id.statistic_btn).setOnClickListener(this)
                view.findViewById<View>(R.id.iv_statistic_btn).setOnClickListener(this)
                view.findViewById<View>(R.id.tv_statistic_btn).setOnClickListener(this)
            }
        }
    }

    /**
     * Builds a new three-column action grid on each call, replacing the adapter. Fixed size and
     * disabled nested scrolling let it sit inside the outer scroll view, and the adapter gets the
     * shared observable so later badge updates reach it.
     */
    private fun initActionView() {
        val rv: RecyclerView = view!!.findViewById(R.id.actionList)
        rv.setHasFixedSize(true)
        rv.isNestedScrollingEnabled = false
        val itemDecoration = MiddleDividerItemDecoration(rv.context, 2)
        itemDecoration.setDividerColor(ContextCompat.getColor(rv.context, R.color.bg_button_selected))
        rv.addItemDecoration(itemDecoration)
        rv.layoutManager = GridLayoutManager(rv.context, 3)
        rv.adapter = AboutEventActionAdapter(rv.context, this, mActionViewObservable, event!!, eventTicketList!!)
    }

    /**
     * The toolbar is only set up inside EventDetailsActivity. When this fragment is hosted
     * elsewhere the host keeps its own action bar, and the white-tinted arrow becomes the up
     * indicator.
     */
    private fun initToolbar() {
        if (activity !is EventDetailsActivity) {
            return
        }
        val activity = activity as AppCompatActivity
        activity.setSupportActionBar(activity.findViewById<View>(R.id.toolBar) as Toolbar)
        val actionBar = activity.supportActionBar
        if (actionBar != null) {
            actionBar.navigationMode = ActionBar.NAVIGATION_MODE_STANDARD
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeButtonEnabled(true)
            actionBar.setDisplayShowTitleEnabled(false)
            val resources = activity.resources
            val upArrow = resources.getDrawable(R.drawable.ic_arrow_white)
            if (upArrow != null) {
                upArrow.setColorFilter(resources.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP)
            }
            actionBar.setHomeAsUpIndicator(upArrow)
        }
    }

    /**
     * The map sits inside a NestedScrollView. On touch, the scroll view is told not to intercept,
     * so drags move the map instead of scrolling the page.
     */
    private fun initMapView() {
        val mainScrollView = view!!.findViewById<View>(R.id.scrollView) as NestedScrollView
        val mapFragment = childFragmentManager.findFragmentById(R.id.mapFragment) as WorkaroundMapFragment
        mapFragment.getMapAsync(OnMapReadyCallback { googleMap ->
            mMap = googleMap
            drawEventLocationOnMap()
        })
        mapFragment.setListener(object: WorkaroundMapFragment.OnTouchListener {
            override fun onTouch() {
                mainScrollView.requestDisallowInterceptTouchEvent(true)
            }
        })
    }

    /**
     * Zero or negative counts only grey out the count text. Both branches set the same labels, and
     * the numbers and category are written afterwards whatever their value.
     */
    private fun initPeopleInfo() {
        if (activity == null || activity!!.resources == null || event == null) {
            return
        }
        if (event!!.totalPeople <= 0) {
            view!!.findViewById<TextView>(R.id.usersTxt).setText(R.string.members)
            view!!.findViewById<TextView>(R.id.usersCount).setTextColor(Color.parseColor("#c7c7c7"))
        } else {
            view!!.findViewById<TextView>(R.id.usersTxt).setText(R.string.members)
        }
        if (event!!.friendsCount <= 0) {
            view!!.findViewById<TextView>(R.id.friendsTxt).setText(R.string.friends)
            view!!.findViewById<TextView>(R.id.friendsCount).setTextColor(Color.parseColor("#c7c7c7"))
        } else {
            view!!.findViewById<TextView>(R.id.friendsTxt).setText(R.string.friends)
        }
        if (event!!.fromCityCount <= 0) {
            view!!.findViewById<TextView>(R.id.myCityTxt).setText(R.string.from_my_city)
            view!!.findViewById<TextView>(R.id.fromMyRegion).setTextColor(Color.parseColor("#c7c7c7"))
        } else {
            view!!.findViewById<TextView>(R.id.myCityTxt).setText(R.string.from_my_city)
        }
        view!!.findViewById<TextView>(R.id.usersCount).text = event!!.totalPeople.toString()
        view!!.findViewById<TextView>(R.id.friendsCount).text = event!!.friendsCount.toString()
        view!!.findViewById<TextView>(R.id.fromMyRegion).text = event!!.fromCityCount.toString()
        view!!.findViewById<TextView>(R.id.eventCategory).text = event!!.category
    }

    private fun initUserView() {
        val layout: HorizontalUserListLayout? = view!!.findViewById(R.id.usersLogoList)
        if (layout != null) {
            layout.setOnClickListener(this)
            // The loading placeholder is shown only for events with at least one visitor;
            // showUsersPreview later fills it with profile placeholders.
            if (event != null && event!!.totalPeople > 0) {
                layout.totalPeople = event!!.totalPeople
                layout.setIsLoading(true)
            }
        }
    }

    /**
     * Requests the user's bought tickets for this event. The string form of a Long is never empty,
     * so the eventId branch is the one taken.
     */
    private fun loadTickets() {
        event ?: return
        var event_id = event!!.eventId.toString()
        if (TextUtils.isEmpty(event_id)) event_id = event!!.id.toString()
        queue!!.add(BoughtTicketJSONRequest(event_id, getTicketListener(), errorListener))
    }

    /**
     * Stores the parsed list even when the fragment is detached, but touches views only while
     * attached. A non-empty list shows the ticket controls, saves the tickets on the pool,
     * rebuilds the grid and refreshes the badges; an empty list changes no views.
     */
    private fun getTicketListener(): Response.Listener<JSONArray> {
        return Response.Listener { response ->
            eventTicketList = GsonUtils.getGson().fromJson(response.toString(), EventTicketListType().type)
            if (!isAdded || view == null) return@Listener
            if (eventTicketList!!.isNotEmpty()) {
                Utils.setVisibility(view!!.findViewById<View>(R.id.show_my_tickets_btn), true, true)
                Utils.setVisibility(view!!.findViewById<View>(R.id.iv_show_my_tickets), true, true)
                Utils.setVisibility(view!!.findViewById<View>(R.id.tv_show_my_tickets), true, true)
                ExecutorServiceUtil.getCachedThreadPoolService().execute(SaveTicketsThread(activity, event!!.eventId, eventTicketList))
                initActionView()
                setScheduleBubble()
                setSurveyBubble()
                makeChatNewMessagesRequest()
            }
        }
    }

    /**
     * Sums newMessage over all chat groups, for example 2, 0 and 3 give a badge of 5 on the
     * messages action. The groups are saved on the single-thread pool whatever the sum, and a sum
     * of 0 or a detached fragment produces no badge.
     */
    private fun getGroupSuccessListener(): Response.Listener<JSONObject> {
        return Response.Listener { response ->
            if (response != null && response.length() != 0) {
                try {
                    val groupsJson = response.getJSONArray("groups").toString()
                    val builder = GsonBuilder()
                    builder.registerTypeAdapter(Group::class.java, ChatGroupDeserialization())
                    val groupList: List<Group> = builder.create().fromJson(groupsJson, GroupListType().type)
                    ExecutorServiceUtil.getSingleThreadPoolService().submit(SaveGroupRunnable(groupList, activity))
                    var newMessages = 0
                    for (group in groupList) {
                        newMessages += group.newMessage
                    }
                    if (newMessages == 0 || !isAdded) {
                        return@Listener
                    }
                    mActionViewObservable!!.notifyObservers(newMessages, resources.getString(R.string.event_action_title_messages))
                } catch (e: JSONException) {
                    L.e(e.toString())
                }
            }
        }
    }

    /**
     * Runs the Retrofit call through a coroutine on the main dispatcher in GlobalScope, which is
     * not cancelled when the fragment goes away.
     */
    private fun loadSponsors() {
        if (null == event) return
        handleRequest(prepareSponsorRequest(), handleResponse())
    }

    private fun prepareSponsorRequest() = RetrofitFactory.retrofit
            .create(SponsorService::class.java)
            .getSponsors(event!!.eventId.toInt(), AppPreferences.userPrefLanguage)

    /**
     * Only the first sponsor entry decides the bubble, while the whole list is saved. run() does
     * the save on the thread that calls onSuccess rather than on a pool, and any exception is only
     * logged.
     */
    private fun handleResponse() =
            object : ResponseListener<DataResponse<List<Sponsor>>> {
                override fun onSuccess(response: DataResponse<List<Sponsor>>) {
                    try {
                        val sponsors = response.data
                        if (sponsors == null || sponsors.isEmpty()) return
                        updateSponsorBubble(sponsors[0])
                        SaveSponsorsRunnable(activity, sponsors, event!!.eventId).run()
                    } catch (e: Exception) {
                        L.d(e.message)
                    }
                }

                override fun onError(error: String) {
                    showToast(error)
                }
            }

    /**
     * The Deferred and the listener are handed to HandleRequestBlock, which runs as the coroutine
     * body.
     */
    private fun <T> handleRequest(deferredResponse: Deferred<RetrofitResponse<T>>, listener: ResponseListener<T>) {
        GlobalScope.launch(Dispatchers.Main, block = HandleRequestBlock(deferredResponse, listener))
    }

    private fun loadStands() {
        if (null == event) return
        handleStandsRequest(prepareStandsRequest(), handleStandsResponse())
    }

    private fun prepareStandsRequest() = RetrofitFactory.retrofit
            .create(StandsService::class.java)
            .getStands(event!!.eventId.toInt(), AppPreferences.userPrefLanguage)

    /**
     * Mirrors the sponsor handler: the first stand entry drives the bubble, the whole list is
     * saved on the calling thread, and exceptions are logged.
     */
    private fun handleStandsResponse() =
            object : ResponseListener<DataResponse<List<Stand>>> {
                override fun onSuccess(response: DataResponse<List<Stand>>) {
                    try {
                        val stands = response.data
                        if (stands == null || stands.isEmpty()) return
                        updateStandsBubble(stands[0])
                        SaveStandsRunnable(activity, stands, event!!.eventId).run()
                    } catch (e: Exception) {
                        L.d(e.message)
                    }
                }

                override fun onError(error: String) {
                    showToast(error)
                }
            }

    private fun <T> handleStandsRequest(deferredResponse: Deferred<RetrofitResponse<T>>, listener: ResponseListener<T>) {
        GlobalScope.launch(Dispatchers.Main, block = HandleStandsRequestBlock(deferredResponse, listener))
    }

    /**
     * Skips the bubble only when the entry exists and its element list is non-null and empty. A
     * null entry or null elements still mark the sponsors action with -2.
     */
    private fun updateSponsorBubble(sponsors: Sponsor?) {
        if (sponsors != null) {
            if (sponsors.elements != null && sponsors.elements!!.isEmpty()) {
                return
            }
        }
        if (isAdded) {
            mActionViewObservable!!.notifyObservers(-2, resources.getString(R.string.event_sponsor_title))
        }
    }

    /**
     * Same rule as the sponsor bubble, but the -2 marker goes to the action titled with the hotels
     * string.
     */
    private fun updateStandsBubble(stands: Stand?) {
        if (stands != null) {
            if (stands.elements != null && stands.elements!!.isEmpty()) {
                return
            }
        }
        if (isAdded) {
            mActionViewObservable!!.notifyObservers(-2, resources.getString(R.string.hotels))
        }
    }

    /**
     * Skipped before the event is known; the listener captures the event at the moment the request
     * is made.
     */
    private fun loadLocations() {
        event ?: return
        val req = LocationsArraysRequest(event!!.eventId, getLocationsSuccessListener(event!!), errorListener)
        RequestQueueUtil.addRequest(activity, req)
    }

    /**
     * localLoadEvent returns 0 except on the id-argument path, so id is non-zero only there. With
     * no event found, a positive id triggers a network fetch and 0 shows an error toast. With an
     * event, the screen renders at once and the full info is fetched when the description or the
     * check-in list is missing.
     */
    private fun loadEvent() {
        var id: Long = 0
        if (event == null) id = localLoadEvent(0L)
        if (event == null) {
            if (id > 0) loadFullEventInfo(id) else makeToast(R.string.error, true)
        } else {
            initView(null)
            handleCheckIn = event!!.isMy
            if (TextUtils.isEmpty(event!!.description)
                            || event!!.checkInPeopleList == null
                            || event!!.checkInPeopleList.isEmpty()) {
                loadFullEventInfo(event!!.eventId)
            }
            setScheduleBubble()
            setSurveyBubble()
            checkMeetingBubble()
        }
    }

    /**
     * Looks for the event in this order: a parcelled event in the arguments (also pushed to the
     * proxy), then an id argument looked up in the database, then the proxy's open event. It
     * returns the given value (0 from loadEvent) except on the id path, where it returns the id.
     */
    private fun localLoadEvent(eventId: Long): Long {
        if (arguments != null && arguments!!.containsKey("KEY_EVENT")) {
            event = arguments!!.getParcelable("KEY_EVENT")
            val eventProxy = EventProxyUtil.getEventProxy()
            eventProxy.openEvent = event
            return eventId
        }
        if (arguments != null && arguments!!.containsKey("EVENT_ID_TAG")) {
            val id = initVariableFromArguments()
            download(id)
            return id
        }
        val eventProxy = EventProxyUtil.getEventProxy()
        if (eventProxy != null) {
            event = eventProxy.openEvent
        }
        return eventId
    }

    /**
     * Reads the optional check-in flag and check-in link that travel with an id-based launch; the
     * caller has already confirmed that EVENT_ID_TAG is present.
     */
    private fun initVariableFromArguments(): Long {
        if (arguments!!.containsKey("I_AM_ON_EVENT")) {
            isNeedToCheckInUser = arguments!!.getBoolean("I_AM_ON_EVENT")
        }
        if (arguments!!.containsKey("iamonevent")) {
            checkInLink = arguments!!.getString("iamonevent")
        }
        return arguments!!.getLong("EVENT_ID_TAG")
    }

    /**
     * queryForFirst gives null when no row matches, and a null helper leaves the event null too;
     * either way loadEvent falls back to the network fetch.
     */
    private fun download(id: Long) {
        try {
            val dao: Dao<Event, *>? = helper?.getDao<Dao<Event, *>, Event>(Event::class.java)
            event = dao?.queryBuilder()?.where()?.eq("event_id", id)?.queryForFirst()
        } catch (e: SQLException) {
            L.e(e.toString())
        }
    }

    /**
     * A non-empty response enables the location action and saves the locations for this event on
     * the cached pool; an empty or null response disables it.
     */
    private fun getLocationsSuccessListener(event: Event): Response.Listener<JSONArray> {
        return Response.Listener { response ->
            if (response != null && response.length() != 0) {
                isLocation = true
                val saveLocationsRunnable = SaveLocationsRunnable(
                        activity, response, event.eventId)
                ExecutorServiceUtil.getCachedThreadPoolService().submit(saveLocationsRunnable)
            } else {
                isLocation = false
            }
        }
    }

    /**
     * Taxi type "1" means rides to the event and matches taxiId 1 in notifyTaxiActionView. The
     * request has no error listener, so failures leave the badge unchanged.
     */
    private fun loadTaxiToEvent() {
        event ?: return
        val eventId = event!!.eventId.toString()
        val taxiToEventParam = 1.toString()
        val listener = getTaxiSuccessListener(1)
        val request = TaxiForObjectIdAndObjectTypeRequest(eventId, taxiToEventParam, listener, null)
        RequestQueueUtil.addRequest(activity, request)
    }

    /**
     * Type "0" asks for rides from the event; the listener with taxiId 0 updates the matching
     * action title.
     */
    private fun loadTaxiFromEvent() {
        event ?: return
        val eventId = event!!.eventId.toString()
        val taxiFromEventParam = 0.toString()
        val listener = getTaxiSuccessListener(0)
        val request = TaxiForObjectIdAndObjectTypeRequest(eventId, taxiFromEventParam, listener, null)
        RequestQueueUtil.addRequest(activity, request)
    }

    /**
     * Fetches all chat groups, not only this event's; the listener turns their unread counts into
     * the messages badge.
     */
    private fun makeChatNewMessagesRequest() {
        RequestQueueUtil.addRequest(context, GroupListRequest(getGroupSuccessListener(), errorListener))
    }

    private fun loadFullEventInfo(id: Long) {
        val eventFullRequest = EventFullJSONRequest(id, getSuccessEventListener(), errorListener)
        // 10-second timeout, zero retries and a backoff multiplier of 1, so a slow full-event
        // request fails once rather than being repeated.
        eventFullRequest.retryPolicy = DefaultRetryPolicy(10000, 0, 1f)
        queue!!.add(eventFullRequest)
    }

    /**
     * Shows the buy button labelled for registration or purchase depending on isFree, and styles
     * it by whether the user already holds tickets. The checkbox is grey only for status exactly
     * "0", so a null status gets the green style. handleCheckIn is then read from the status.
     */
    private fun initButtons() {
        Utils.setVisibility(view!!.findViewById<View>(R.id.buyTicketButton), true, true)
        if (event?.isFree == true) {
            (view!!.findViewById(R.id.buyTicketButton) as TextView).text = resources.getString(R.string.registration)
        } else {
            (view!!.findViewById(R.id.buyTicketButton) as TextView).text = resources.getString(R.string.buy_tickets)
        }
        if (eventTicketList!!.isEmpty()) {
            view!!.findViewById<TextView>(R.id.buyTicketButton).setBackgroundResource(R.drawable.main_gradient_bg_no_radius)
            view!!.findViewById<TextView>(R.id.buyTicketButton).setTextColor(Color.WHITE)
        } else {
            view!!.findViewById<TextView>(R.id.buyTicketButton).setBackgroundResource(R.drawable.background_rectangle_orange)
        }
        if (event?.checkinStatus.equals("0")) {
            view!!.findViewById<CheckBox>(R.id.cb_check_in).setBackgroundResource(R.drawable.background_rectangle_gray)
            view!!.findViewById<CheckBox>(R.id.cb_check_in).setTextColor(Color.parseColor("#888888"))
        } else {
            view!!.findViewById<CheckBox>(R.id.cb_check_in).setBackgroundResource(R.drawable.background_rectangle_green)
            view!!.findViewById<CheckBox>(R.id.cb_check_in).setTextColor(Color.parseColor("#00b265"))
        }
        view!!.findViewById<View>(R.id.buyTicketButton).setOnClickListener(this)
        view!!.findViewById<View>(R.id.cb_check_in).setOnClickListener(this)
        if (event != null && event!!.checkinStatus != null) {
            handleCheckIn = event!!.checkinStatus!!.toInt() == 1
            setCheckInCb(handleCheckIn)
        }
    }

    /**
     * The face-scan badge is visible only for a loaded event that supports face scanning, and
     * hidden otherwise.
     */
    private fun initFaceScanIndicator() {
        val faceScanLayout = view!!.findViewById<ConstraintLayout>(R.id.event_uses_face_scan_layout)
        faceScanLayout.visibility = if (event != null && event!!.isSupportsFaceScan) View.VISIBLE else View.GONE
    }

    /**
     * Loads the chosen poster into the logo view and renders the event name as HTML. The
     * long-press handler returns false, so the long click is not marked as consumed after copying.
     */
    private fun loadEventImageTitle() {
        event ?: return
        logoUrl = getLogoUrl(event!!.posterSmall, event!!.posterBig)
        PicassoLoader.loadEventImg(view!!.findViewById(R.id.eventLogo), logoUrl)
        val eventTitle = view!!.findViewById<TextView>(R.id.eventTitle)
        val nameHtml = fromHtml(event!!.name)
        eventTitle.text = nameHtml
        eventTitle.setOnLongClickListener {
            copyToClipboard()
            false
        }
    }

    private fun copyToClipboard() {
        val clipboard = context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The visible, HTML-rendered title text is copied, not the raw name with its markup.
        val clip = ClipData.newPlainText("", view!!.findViewById<TextView>(R.id.eventTitle).text)
        clipboard.setPrimaryClip(clip)
        org.brirelia.app.utils.Utils.showToast("Copied to clipboard")
    }

    /**
     * A null name gives an empty title. From API 24 the explicit legacy flag is passed, and older
     * versions use the single-argument call.
     */
    @Suppress("DEPRECATION")
    private fun fromHtml(html: String?): Spanned {
        val result: Spanned
        if (html == null) {
            result = SpannableString("")
        } else {
            result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(html)
            }
        }
        return result
    }

    /**
     * The big poster wins over the small one when both are usable, and a value is usable when it
     * is non-blank and differs from the one fixed URL compared here. For example, a usable small
     * URL with a big URL equal to that fixed one gives the small URL, and neither usable gives
     * null.
     */
    private fun getLogoUrl(logoSmallUrl: String?, logoBigUrl: String?): String? {
        var logoUrl: String? = null
        if (!logoSmallUrl.isNullOrBlank() && logoSmallUrl != "https://api.media-host.example/media/events/no-image-event.jpg") {
            logoUrl = logoSmallUrl
        }
        if (!logoBigUrl.isNullOrBlank() && logoBigUrl != "https://api.media-host.example/media/events/no-image-event.jpg") {
            logoUrl = logoBigUrl
        }
        return logoUrl
    }

    /**
     * Each poll in the response triggers its own answers request from getSuccessPollListener.
     */
    private fun loadPolls(eventId: String) {
        queue!!.add(PollsRequest(eventId, getSuccessPollListener(eventId), errorListener))
    }

    /**
     * Redraws the address and date lines only when both the event and the view exist, so it is
     * safe to call before the event loads.
     */
    private fun initWidget() {
        if (event != null && view != null) {
            initPlaceInfo(event!!)
            initCalendarInfo(event!!)
        }
    }

    /**
     * The visitor counts and avatars show only when the event allows visitors and has at least
     * one; the "visitors hidden" label shows in every other case.
     */
    private fun setPeopleLayoutVisibility(event: Event) {
        val isShowPeopleViewer = event.isShowVisitors && event.totalPeople > 0
        Utils.setVisibility(view!!.findViewById<TextView>(R.id.usersCount), isShowPeopleViewer, true)
        Utils.setVisibility(view!!.findViewById<TextView>(R.id.usersTxt), isShowPeopleViewer, true)
        Utils.setVisibility(view!!.findViewById<TextView>(R.id.friendsCount), isShowPeopleViewer, true)
        Utils.setVisibility(view!!.findViewById<TextView>(R.id.friendsTxt), isShowPeopleViewer, true)
        Utils.setVisibility(view!!.findViewById<TextView>(R.id.fromMyRegion), isShowPeopleViewer, true)
        Utils.setVisibility(view!!.findViewById<TextView>(R.id.myCityTxt), isShowPeopleViewer, true)
        Utils.setVisibility(view!!.findViewById<HorizontalUserListLayout>(R.id.usersLogoList), isShowPeopleViewer, true)
        Utils.setVisibility(view!!.findViewById<TextView>(R.id.tv_hide_visitors), !isShowPeopleViewer, true)
    }

    /**
     * An empty address leaves the address view untouched and without a click handler. Otherwise it
     * shows "address, where" and opens the map flow when tapped.
     */
    private fun initPlaceInfo(event: Event) {
        if (TextUtils.isEmpty(event.address)) return
        val address = view!!.findViewById<TextView>(R.id.eventAddress)
        address.setOnClickListener(this)
        address.text = "${event.address}, ${event.where}"
    }

    /**
     * Records that the dialog has opened so the automatic prompt will not repeat. Cancelling
     * unchecks the box, and confirming goes through onFinishEditDialog to checkInUser.
     */
    private fun checkIn() {
        checkInDialogAlreadyOpen = true
        val checkinDialog = CheckinFragmentDialog.newInstance(this@AboutEventFragment)
        checkinDialog.setOnCancelListener {
            setCheckInCb(false)
        }
        checkinDialog.show(fragmentManager!!, "dialog")
    }

    private fun setCheckInCb(b: Boolean) {
        val cb = view!!.findViewById<CheckBox>(R.id.cb_check_in)
        cb.isChecked = b
    }

    /**
     * Dates are Unix seconds, so they are multiplied by 1000. The event's zone is used, with a
     * fixed fallback zone when it is blank. An event whose start and end fall on the same day
     * shows the end as a time only, and an end of 0 shows the start alone.
     */
    private fun initCalendarInfo(event: Event) {
        var timeZone = TimeZone.getTimeZone("Europe/Kiev")
        if (!event.timeZone.isNullOrBlank()) {
            timeZone = TimeZone.getTimeZone(event.timeZone)
        }
        val sdf: SimpleDateFormat = DateFormatUtil.getsEventDdMMMYYYY()
        sdf.timeZone = timeZone
        val startDate = Date(event.startDate * 1000L)
        val startDateString = sdf.format(startDate)
        val endDate = Date(event.endDate * 1000L)
        val endDateString: String
        when (isOneDayEvent(startDate, endDate)) {
            true -> {
                val timeDateFormat = DateFormatUtil.getHhMmDateFormat()
                timeDateFormat.timeZone = timeZone
                endDateString = timeDateFormat.format(endDate)
            }

            else -> endDateString = sdf.format(endDate)
        }
        val isEndDataExist = event.endDate != 0L
        val eventTime = view!!.findViewById<TextView>(R.id.eventTime)
        eventTime.text = getFormattedDate(isEndDataExist, startDateString, endDateString)
    }

    /**
     * For example, "start - end" when an end date exists, and the start text alone when the end is
     * 0.
     */
    private fun getFormattedDate(isEndDataExist: Boolean, startDateString: String, endDateString: String): String {
        return when (isEndDataExist) {
            true -> "%s - %s".format(startDateString, endDateString)
            else -> startDateString
        }
    }

    /**
     * Compares the two dates' day strings from the shared day formatter, which is not set to the
     * event's zone here. Equal strings count as a one-day event.
     */
    private fun isOneDayEvent(startDate: Date, endDate: Date): Boolean {
        val ddMmYy: SimpleDateFormat = DateFormatUtil.getDdMmYy()
        val startCal = ddMmYy.format(startDate)
        val endCal = ddMmYy.format(endDate)
        return TextUtils.equals(startCal, endCal)
    }

    /**
     * Sharing works only after a trip-plan broadcast has set tripPlanId. The link is built from
     * SHARE_TRIP_PLAN_URL with the event's id and the current profile's id.
     */
    private fun sharedTripPlan() {
        if (tripPlanId != NO_VALUE) {
            val share = Intent(Intent.ACTION_SEND)
            share.type = "text/plain"
            share.putExtra(Intent.EXTRA_TEXT, "${resources.getString(R.string.share_trip)} " + event!!.name + "\n" + String.format(EventTripPlanFragment.SHARE_TRIP_PLAN_URL, event!!.id, ProfileUtil.getProfile().id))
            startActivity(Intent.createChooser(share, "Share link"))
        }

    }

    /**
     * Only a checked-in user (isMy) can open the map; the app config picks the built-in map screen
     * or the external maps app.
     */
    private fun openGeolocation() {
        if (!event!!.isMy) {
            Toast.makeText(activity, getString(R.string.checkin_not_exists), Toast.LENGTH_SHORT).show()
            return
        }
        val openMapVariants = TrainesConfig.OPEN_MAP_VARIANTS
        when (openMapVariants) {
            OpenMapVariants.WITH_OWN_MAPS -> openInOwnMap()
            OpenMapVariants.WITH_GOOGLE_MAPS -> openInGoogleMap()
        }
    }

    private fun openInOwnMap() {
        val intent = Intent(activity, EventUserLocationActivity::class.java)
        intent.putExtra("EVENT_ID", event!!.eventId)
        startActivity(intent)
    }

    /**
     * Builds a geo URI at zoom 14 with a query pin at the same point, for example lat 1.5 and lng
     * 2.5 give "geo:1.5,2.5?z=14&q=1.5,2.5". The intent targets the maps app by class name and is
     * started only if the package manager resolves it; otherwise a toast asks for the app.
     */
    private fun openInGoogleMap() {
        try {
            if (event == null || event!!.map == null) return
            val strGeoData = "geo:%s,%s?z=%d&q=%s,%s".format(event!!.map!!.mapLat.toString(), event!!.map!!.mapLng.toString(), 14, event!!.map!!.mapLat.toString(), event!!.map!!.mapLng.toString())
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(strGeoData))
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity")
            val isMapsInstalled = activity!!.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size > 0
            if (isMapsInstalled) {
                startActivity(intent)
            } else {
                val ts = Toast.makeText(activity, R.string.to_view_location_on_map_plaese_install_maps_app_, Toast.LENGTH_SHORT)
                ts.show()
            }
        } catch (e: IllegalStateException) {
            L.e(e.message)
        }
    }

    private fun openBuyTicketsScreen() {
        sendPlatonQuestionForm(true)
    }

    /**
     * needShow separates the silent price check from a user's tap: it decides whether status
     * toasts appear and whether the payment screen opens.
     */
    private fun sendPlatonQuestionForm(needShow: Boolean) {
        event ?: return
        val request = PlatonRegisterRequestPOST(event!!.id!!, getSuccessQuestionRequest(needShow), errorListener)
        queue!!.add(request)
    }


    /**
     * A missing response, status or ticket list is treated as "no tickets for sale". JSON errors
     * further down, such as a missing coupons array, are only logged.
     */
    private fun getSuccessQuestionRequest(needShow: Boolean): Response.Listener<JSONObject> {
        return Response.Listener { response ->
            if (response == null || response.isNull("status") || response.isNull("tickets")) {
                makeToast(R.string.no_ticket_for_sold, needShow)
                return@Listener
            }
            try {
                questionResponseLogic(response, needShow)
            } catch (e: JSONException) {
                L.e("getSuccessQuestionRequest : $e")
            }
        }
    }

    /**
     * Status 0 means tickets are not sold, 1 is on sale, 2 sold out, 3 sales stopped and 4 coming
     * soon, matching the toast strings; any other status does nothing.
     */
    @Throws(JSONException::class)
    private fun questionResponseLogic(response: JSONObject, needShow: Boolean) {
        val status = response.getInt("status")
        val tickets = response.getJSONArray("tickets")
        val coupons = response.getJSONArray("coupons")
        when (status) {
            0 -> makeToast(R.string.we_dont_sell_ticket, needShow)
            1 -> sellLogic(tickets, coupons, needShow)
            2 -> makeToast(R.string.all_ticket_sold, needShow)
            3 -> makeToast(R.string.stop_selling, needShow)
            4 -> makeToast(R.string.well_be_soon, needShow)
        }
    }

    /**
     * With no tickets and no coupons, a hall id of 0 or a silent call gives the "none for sale"
     * toast (suppressed when silent); otherwise the hall widget page opens. With tickets or
     * coupons the buy button is shown, and a user tap opens PlatonActivity while the silent call
     * fills in the price range.
     */
    @Throws(JSONException::class)
    private fun sellLogic(tickets: JSONArray, coupons: JSONArray, needShow: Boolean) {
        if (tickets.length() == 0 && coupons.length() == 0) {
            if (event!!.hallId == 0L || !needShow) {
                makeToast(R.string.no_ticket_for_sold, needShow)
            } else {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
            }
        } else {
            Utils.setVisibility(view!!.findViewById<View>(R.id.buyTicketButton), true, true)
            if (needShow && isAdded) {
                val intent = Intent(activity, PlatonActivity::class.java)
                intent.putExtra("event_bundle", event!!.eventId)
                startActivity(intent)
            } else {
                ticketsPrice(tickets)
            }
        }
    }

    /**
     * The hall widget address is built from the event's id, which appears twice in it.
     */
    private val uri: String
        private get() = "https://events.example/ru/site/hallWidget/" + event!!.id + "?" +
                "bg_color=transparent" + "&caption=&target=_top&lang=ru&tickets_type=" +
                "&frame=tickets_iframe_0&tickets=" +
                "#https%3A%2F%2Fevents-local.example%2Fru%2Fevents%2F" + event!!.id

    /**
     * A response without a count shows as 0 on the badge, and nothing is updated while the
     * fragment is detached.
     */
    private fun getTaxiSuccessListener(taxiId: Int): Response.Listener<JSONObject> {
        return Response.Listener { response ->
            var countTaxi: Int
            try {
                countTaxi = response.getInt("count")
            } catch (e: JSONException) {
                L.e(e.toString())
                countTaxi = 0
            }
            if (isAdded) {
                notifyTaxiActionView(countTaxi, taxiId)
            }
        }
    }

    /**
     * The taxiId given at request time picks the action title: 1 updates "taxi to", 0 updates
     * "taxi from", and any other value is ignored.
     */
    private fun notifyTaxiActionView(countTaxi: Int, taxiId: Int) {
        if (taxiId == 1) {
            mActionViewObservable!!.notifyObservers(countTaxi, resources.getString(R.string.event_action_title_taxi_to))
        } else if (taxiId == 0) {
            mActionViewObservable!!.notifyObservers(countTaxi, resources.getString(R.string.event_action_title_taxi_from))
        }
    }

    /**
     * Collects the distinct integer prices in sorted order, skipping entries without a valid
     * price. For example, prices 300, 100 and 300 become {100, 300} and then "100 - 300", followed
     * by the currency when one is set. A single price shows alone, and no valid price leaves the
     * label hidden.
     */
    private fun ticketsPrice(tickets: JSONArray) {
        val ticketPriceSet: TreeSet<Int> = TreeSet()
        var i = 0
        while (i < tickets.length()) {
            try {
                ticketPriceSet.add(tickets.getJSONObject(i).getInt("price"))
            } catch (e: JSONException) {
                L.e(e.toString())
            }
            i++
        }
        if (ticketPriceSet.size == 0) return
        val priceString = StringBuilder()
        val firstPrice = Iterables.getFirst(ticketPriceSet, 1)
        priceString.append(firstPrice)
        if (ticketPriceSet.size > 1) {
            val lastPrice = Iterables.getLast(ticketPriceSet)
            priceString.append(" - ")
            priceString.append(lastPrice)
        }
        if (view == null) return
        if (event != null && !TextUtils.isEmpty(event!!.currency)) {
            priceString.append(" ")
            priceString.append(event!!.currency)
        }
        Utils.setVisibility(view!!.findViewById<View>(R.id.eventCost), true, true)
        (view!!.findViewById(R.id.eventCost) as TextView).text = priceString.toString()
    }

    /**
     * Every status toast goes through here, so a silent call (needShow false) or a detached
     * fragment shows nothing.
     */
    private fun makeToast(msgResId: Int, needShow: Boolean) {
        if (isAdded && needShow) Toast.makeText(activity, msgResId, Toast.LENGTH_SHORT).show()
    }

    private fun openMyTicketsActivity() {
        val args = Bundle()
        // The host activity must implement INavigationFragments, otherwise the cast fails; the
        // current ticket list travels as a serializable argument.
        args.putSerializable("EVENT_TICKET_TAG", eventTicketList)
        (activity as INavigationFragments).addFragment(MyBoughtTicketsFragment.newInstance(args), true, "")
    }

    private fun openEventPoster() {
        if (logoUrl.isNullOrBlank()) {
            return
        }
        // Opens a full-screen viewer with the single poster URL that loadEventImageTitle chose.
        ImageViewer.Builder<Any>(context, arrayListOf<Any>(logoUrl!!)).show()
    }

    /**
     * The start is formatted in the event's zone and parsed back with the fixed "dd, MMM yyyy,
     * H:mm" pattern in the app locale and the device's zone, so the calendar gets the event's
     * local clock time. The parse depends on the shared formatter producing that exact pattern.
     */
    private fun addEventToCalendar() {
        val intent = Intent(Intent.ACTION_EDIT)
        intent.type = "vnd.android.cursor.item/event"
        intent.putExtra("title", event!!.name)
        intent.putExtra("description", event!!.description)
        var eventTimeZone = TimeZone.getTimeZone("Europe/Kiev")
        if (!event!!.timeZone.isNullOrBlank()) {
            eventTimeZone = TimeZone.getTimeZone(event!!.timeZone)
        }
        var sdf: SimpleDateFormat = DateFormatUtil.getsEventDdMMMYYYY()
        sdf.timeZone = eventTimeZone
        val simpleDateFormat = SimpleDateFormat("dd, MMM yyyy, H:mm", AppPreferences.locale)
        val startDateCal = simpleDateFormat.parse(sdf.format(Date(event!!.startDate * 1000L)))
        val endDate = Date(event!!.endDate * 1000L)
        if (isOneDayEvent(startDateCal, endDate)) {
            sdf = DateFormatUtil.getsEventDdMMMYYYY()
            sdf.timeZone = eventTimeZone
        }
        val endDateCal = SimpleDateFormat("dd, MMM yyyy, H:mm", AppPreferences.locale).parse(sdf.format(endDate))
        intent.putExtra("beginTime", startDateCal.time)
        intent.putExtra("endTime", endDateCal.time)
        startActivity(intent)
    }

    /**
     * Visitors need a login; a total of 0 shows a toast, and otherwise the visitor tabs open with
     * the trimmed event copy.
     */
    private fun openVisitors() {
        if (!AppPreferences.isUserLoggedIn) {
            showRegisterSnackBar()
            return
        }
        if (event!!.totalPeople == 0) {
            org.brirelia.app.utils.Utils.showToast(R.string.no_visitors)
        } else {
            val intent = Intent(activity, UserEventTabActivity::class.java)
            intent.putExtra("EVENT_TAG", initShortEvent())
            startActivity(intent)
        }
    }

    /**
     * Copies only the fields the visitor and stands screens are given into a fresh Event; every
     * other field keeps Event's defaults.
     */
    private fun initShortEvent(): Event {
        val event = Event()
        event.eventId = this.event!!.eventId
        event.name = this.event!!.name
        event.totalPeople = this.event!!.totalPeople
        event.map = this.event!!.map
        event.tables = this.event!!.tables
        event.startDate = this.event!!.startDate
        event.endDate = this.event!!.endDate
        event.pageUrl = this.event!!.pageUrl
        event.shortDescription = this.event!!.shortDescription
        event.options = this.event!!.options
        return event
    }

    /**
     * Uses id when eventId is 0, for both the request and checkInUser. The local event is updated
     * at once: one fewer visitor, not mine, status "0", box unchecked and grey. The success
     * listener then re-runs initView.
     */
    private fun checkout() {
        if (event != null) {
            val request = RemoveEventCheckinJSONRequest(if (event!!.eventId == 0L) event!!.id.toInt() else event!!.eventId.toInt(), getSuccessCheckInListener(), errorListener)
            queue!!.add(request)
            UpdateEvent(activity, event, false).start()
            event!!.totalPeople = event!!.totalPeople - 1
            event!!.isMy = false
            event!!.checkinStatus = "0"
            setCheckInCb(false)
            view!!.findViewById<CheckBox>(R.id.cb_check_in).setBackgroundResource(R.drawable.background_rectangle_gray)
            view!!.findViewById<CheckBox>(R.id.cb_check_in).setTextColor(Color.parseColor("#888888"))
        }
    }

    /**
     * Needs a login. It flips the stored sharing state, restyles both switches and starts or stops
     * per-event updates on the bound service, and does nothing on the service while it is unbound.
     */
    private fun gpsLocationState() {
        if (!AppPreferences.isUserLoggedIn) {
            showRegisterSnackBar()
            return
        }
        if (isMyLocationEnable) {
            isMyLocationEnable = false
            setLocationOffStyle()
            stopLocationService()
        } else {
            isMyLocationEnable = true
            setLocationOnStyle()
            startLocationService()
        }
    }

    /**
     * The schedule action gets the -2 marker whenever the event has at least one session id.
     */
    private fun setScheduleBubble() {
        if (isHaveSchedule()) {
            mActionViewObservable!!.notifyObservers(-2, resources.getString(R.string.event_action_title_agenda))
        }
    }

    private fun isHaveSchedule(): Boolean {
        return event != null && event!!.schedule != null && event!!.schedule!!.size != 0
    }

    /**
     * An event without sessions shows a toast. Otherwise the session ids are copied into an
     * ArrayList<Int>, the form an intent extra needs, and passed with the event id.
     */
    private fun openSchedule() {
        if (!isHaveSchedule()) {
            Toast.makeText(activity, R.string.event_without_schedule_, Toast.LENGTH_LONG).show()
            return
        }
        val idsSessions = ArrayList<Int>(event!!.schedule!!.size)
        idsSessions.addAll(Ints.asList(*Arrays.copyOf(event!!.schedule, event!!.schedule!!.size))
                .subList(0, event!!.schedule!!.size))
        val intent = Intent(activity, ScheduleActivity::class.java)
        intent.putIntegerArrayListExtra("extra.schedule.ids", idsSessions)
        intent.putExtra("extra.event.id", event!!.eventId)
        startActivity(intent)
    }

    /**
     * Tags each parsed poll with the event id string and requests its answers with first argument
     * 0. A Gson parse failure logs the raw response and sends no answer requests.
     */
    private fun getSuccessPollListener(stringId: String): Response.Listener<JSONArray> {
        return Response.Listener { response ->
            try {
                val polls: List<Poll> = GsonUtils.getGson().fromJson(response.toString(), PollListType().type)
                for (poll in polls) {
                    poll.eventId = stringId
                    val request = PollsAnswersRequest(0, stringId, poll.pollId.toString(), getSuccessPollAnswerListener(poll), errorListener)
                    queue!!.add(request)
                }
            } catch (e: JsonParseException) {
                L.e("getSuccessPollListener : $response")
            }
        }
    }

    /**
     * Answers are stored on the cached pool only while attached; responses that arrive after
     * detaching are dropped.
     */
    private fun getSuccessPollAnswerListener(poll: Poll): Response.Listener<JSONArray> {
        return Response.Listener {
            if (isAdded) {
                ExecutorServiceUtil.getCachedThreadPoolService().submit(SavePollAnswerRunnable(activity, poll, it))
            }
        }
    }

    /**
     * Sends the check-in with the app id, about text, interests and status, then updates locally
     * without waiting: one more visitor, mine, the status string, handleCheckIn true and a green
     * checked box. The trip and check-in ids arrive later in getSuccessCheckListener.
     */
    private fun checkInUser(about: String, interests: String, status: Int) {
        val request = CheckinJSONRequest(if (event!!.eventId == 0L) event!!.id.toInt() else event!!.eventId.toInt(),
                TrainesConfig.APP_ID, about, interests, status, getSuccessCheckListener(), errorListener)
        queue!!.add(request)
        event!!.totalPeople = event!!.totalPeople + 1
        event!!.isMy = true
        event!!.checkinStatus = status.toString()
        handleCheckIn = true
        UpdateEvent(activity, event, true).start()
        setCheckInCb(true)
        view!!.findViewById<CheckBox>(R.id.cb_check_in).setBackgroundResource(R.drawable.background_rectangle_green)
        view!!.findViewById<CheckBox>(R.id.cb_check_in).setTextColor(Color.parseColor("#00b265"))
    }

    /**
     * A successful checkout only logs and re-runs initView with the updated local event.
     */
    private fun getSuccessCheckInListener(): Response.Listener<JSONObject> {
        return Response.Listener { response ->
            L.e("response : $response")
            initView(null)
        }
    }

    /**
     * trip_id is read before checkin_id, so a missing trip_id leaves both at -1. The create-trip
     * broadcast goes through LocalBroadcastManager, so only receivers registered with that manager
     * get it.
     */
    private fun getSuccessCheckListener(): Response.Listener<JSONObject> {
        return Response.Listener { response ->
            var checkinId = -1
            var tripPlanIdNew = -1
            try {
                tripPlanIdNew = response.getInt("trip_id")
                checkinId = response.getInt("checkin_id")
            } catch (e: JSONException) {
                e.printStackTrace()
            } // Create trip
            val inCreate = Intent(EventTripPlanFragment.TRIP_ID_NAME)
            inCreate.putExtra(EventTripPlanFragment.ACTION, EventTripPlanFragment.TRIP_ACTION_ADD_TRIP_ID)
            inCreate.putExtra("trip_id", tripPlanIdNew)
            inCreate.putExtra("checkin_id", checkinId)
            inCreate.putExtra(EventTripPlanFragment.KEY_TYPE_TRIP_BROADCAST, EventTripPlanFragment.TYPE_BROADCAST_CREATE_TRIP)
            if (context != null) {
                LocalBroadcastManager.getInstance(context!!).sendBroadcast(inCreate)
            }
        }
    }

    /**
     * The trip id sits under the TRIP_ID_NAME extra; a missing extra stores NO_VALUE, which turns
     * sharing off again.
     */
    private fun createTrip(intent: Intent) {
        val action = intent.action
        if (!TextUtils.isEmpty(action)) {
            if (action == EventTripPlanFragment.TRIP_ID_ACTION) {
                tripPlanId = intent.getIntExtra(EventTripPlanFragment.TRIP_ID_NAME, NO_VALUE)
            }
        }
    }

    /**
     * Needs non-zero start, end and event id. The meeting proxy returns this event's meetings
     * within that range, and a non-empty list sets the meetings badge to its size.
     */
    private fun checkMeetingBubble() {
        event ?: return
        val endDate = event!!.endDate
        val startDate = event!!.startDate
        val eventId = event!!.eventId
        if (endDate != 0L && startDate != 0L && eventId != 0L) {
            val meetingProxy = Model.instance().getProxy("meeting.proxy") as MeetingProxy
            val meetingList = meetingProxy.getPastMeetingList(startDate, endDate, true, eventId)
            if (meetingList != null && meetingList.isNotEmpty()) {
                mActionViewObservable!!.notifyObservers(meetingList.size, resources.getString(R.string.event_action_title_my_meetings))
            }
        }
    }

    /**
     * The new event is saved even if the fragment has detached, but the UI refresh runs only while
     * attached. initMapView comes before drawEventLocationOnMap, and loadSponsors and loadStands
     * run only from here, so the sponsor and stand screens rely on this load.
     */
    private fun getSuccessEventListener(): VolleySuccessListener<Event, JSONObject> {
        return object : VolleySuccessListener<Event, JSONObject>() {
            override fun onResult(newEvent: Event) {
                Log.v(this@AboutEventFragment.tag, "Event response : $newEvent")
                saveEvent(newEvent)
                if (!isAdded) return
                getTicketsInBd()
                initActionView()
                setPeopleLayoutVisibility(newEvent)
                initPeopleInfo()
                if (newEvent.id != null) loadPolls(newEvent.id.toString())
                loadTickets()
                initMapView()
                loadEventImageTitle()
                initFaceScanIndicator()
                initWidget()
                drawEventLocationOnMap()
                initTwitterWall()
                initPushContainer()
                loadTaxiToEvent()
                loadTaxiFromEvent()
                makeChatNewMessagesRequest()
                setScheduleBubble()
                setSurveyBubble()
                checkMeetingBubble()
                loadSponsors()
                loadStands()
                showCheckInDialog()
                showUsersPreview(newEvent.people)
            }
        }
    }

    /**
     * BIND_AUTO_CREATE starts the service if needed, and the binding completes in mConnection.
     * Registering an already-registered subscriber throws in EventBus, hence the isRegistered
     * check.
     */
    private fun startGeolocationService() {
        val serviceIntent = Intent(activity, SendUserLocationGeoService::class.java)
        activity!!.bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE)
        if (!EventBus.getDefault().isRegistered(mEventBusEventListener)) {
            EventBus.getDefault().register(mEventBusEventListener)
        }
    }

    /**
     * Tells other subscribers on the default bus that the event has loaded; the post carries no
     * data.
     */
    private fun initTwitterWall() {
        EventBus.getDefault().post(EventLoaded())
    }

    /**
     * Checks both switches without touching the service; callers decide whether updates start.
     */
    private fun setLocationOnStyle() {
        if (!isAdded) {
            return
        }
        resources
        val switchMyGeo = view!!.findViewById<Switch>(R.id.switch_my_geolocation)
        switchMyGeo.isChecked = true
        val switchLocation = view!!.findViewById<Switch>(R.id.switch_location)
        switchLocation.isChecked = true
    }

    /**
     * A missing view makes the switch lookups throw, and that is logged instead of crashing.
     */
    private fun setLocationOffStyle() {
        if (!isAdded) {
            return
        }
        try {
            resources
            val switchMyGeo = view!!.findViewById<Switch>(R.id.switch_my_geolocation)
            switchMyGeo.isChecked = false
            val switchLocation = view!!.findViewById<Switch>(R.id.switch_location)
            switchLocation.isChecked = false
        } catch (e: NullPointerException) {
            Log.e(TAG, "setLocationOffStyle", e)
        }
    }

    /**
     * Per-event updates use the event's id; the binder connection separately starts updates with 0
     * first.
     */
    private fun startLocationService() {
        if (mService != null && event != null) {
            mService!!.startLocationUpdates(event!!.id!!)
        }
    }

    private fun stopLocationService() {
        if (mService != null && event != null) {
            mService!!.stopLocationUpdates(event!!.id!!)
        }
    }

    /**
     * The surveys badge counts the poll rows stored locally for this event, so it reflects polls
     * saved by earlier loads rather than the request currently in flight.
     */
    private fun setSurveyBubble() {
        try {
            val helper = helper
            if (event == null || helper == null) {
                return
            }
            val dao = helper.getDao(Poll::class.java)
            val builder = dao.queryBuilder()
            val where = builder.where()
            val surveysCount = where.eq("event_id", event!!.eventId).countOf()
            if (surveysCount > 0) {
                mActionViewObservable!!.notifyObservers(surveysCount.toInt(), resources.getString(R.string.event_action_title_surveys))
            }
        } catch (e: SQLException) {
            L.e(e.message)
        }
    }

    /**
     * Counts this event's stored polls; zero, or a database error, shows the "no surveys" toast
     * instead of opening the screen.
     */
    private fun openSurveys() {
        try {
            val helper = helper ?: return
            val dao = helper.getDao(Poll::class.java)
            val builder = dao.queryBuilder()
            val where = builder.where()
            val count = where.eq("event_id", event!!.eventId).countOf()
            if (count == 0L) {
                Toast.makeText(activity, R.string.no_surveys, Toast.LENGTH_SHORT).show()
                return
            }
            if (activity == null) return
            activity!!.startActivity(Intent(activity, SurveyActivity::class.java))
        } catch (e: SQLException) {
            Toast.makeText(activity, R.string.no_surveys, Toast.LENGTH_SHORT).show()
        }
    }

    private fun openTwitterWall() {
        val intent = Intent(activity, TwitterWallActivity::class.java)
        intent.putExtra("event_id", event!!.eventId.toInt())
        intent.putExtra("is_owner", event!!.isOwner)
        startActivity(intent)
    }

    /**
     * Adds the fragment through whichever of the two known host types is present; any other host
     * ignores the request.
     */
    private fun openActionFragment(fragment: Fragment, isAddToStack: Boolean) {
        val activity = activity
        if (activity != null) {
            if (activity is EventDetailsActivity) {
                activity.addFragment(fragment, isAddToStack, "")
            } else if (activity is BaseMainActivity) {
                activity.addFragment(fragment, isAddToStack, "")
            }
        }
    }

    private fun openQrScan() {
        startActivity(Intent(activity, CameraActivity::class.java))
    }

    /**
     * Adds a headless child fragment that runs the request for the named permission. Results come
     * back through permissionGranted and permissionDenied, which only log.
     */
    private fun startPermissionFragment(permissionName: String) {
        val permissionsFragment = PermissionRequestFragment()
        val bundle = Bundle()
        bundle.putString("PERMISSION NAME", permissionName)
        permissionsFragment.arguments = bundle
        childFragmentManager.beginTransaction().add(permissionsFragment, PermissionRequestFragment.TAG).commit()
    }

    /**
     * Checked before posting, then run on the UI thread because location events arrive on a
     * background thread. An event-place call adds a titled marker and sets isDrawLocationOnMap,
     * and every call moves the camera straight to zoom 15.
     */
    private fun firstLocationBehavior(latitude: Double, longitude: Double, isEventPlace: Boolean) {
        if (!isAdded || mMap == null) return
        activity!!.runOnUiThread {
            val ll = LatLng(latitude, longitude)
            if (isEventPlace) {
                mMap!!.addMarker(MarkerOptions().position(ll).title(event!!.name).icon(getBitmapDescriptor(R.drawable.ic_location_pin_solid)))
                isDrawLocationOnMap = true
            }
            val cameraPosition = CameraPosition.Builder()
                    .target(ll)
                    .zoom(15F)
                    .build()
            mMap!!.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
        }
    }

    /**
     * Rasterises a drawable resource at its intrinsic size into an ARGB_8888 bitmap, because map
     * markers take bitmap descriptors rather than drawables.
     */
    private fun getBitmapDescriptor(id: Int): BitmapDescriptor {
        val vectorDrawable = ResourcesCompat.getDrawable(resources, id, null)
        val bitmap = Bitmap.createBitmap(vectorDrawable!!.intrinsicWidth,
                vectorDrawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        vectorDrawable.setBounds(0, 0, canvas.width, canvas.height)
        vectorDrawable.draw(canvas)
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    /**
     * Sets the default locale and pushes a fresh Configuration holding only that locale into the
     * resources, so strings loaded afterwards use the stored language.
     */
    private fun changeAppLanguage(language: String) {
        val myLocale = Locale(language)
        Locale.setDefault(myLocale)
        val config = Configuration()
        config.locale = myLocale
        resources.updateConfiguration(config, resources.displayMetrics)
    }

    /**
     * On connect it starts updates with 0, then enables per-event sharing only when the stored
     * allowed-location value contains this event's eventId as text; otherwise it turns sharing
     * off. Either way both switches are styled to match and mBound becomes true.
     */
    private val mConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val binder = service as SendUserLocationGeoService.SendPassengersLocationBinder
            mService = binder.service
            mService!!.startLocationUpdates(0L)
            val eventAllowLoc = AppPreferences.allowedLocationEvent
            if (event != null && eventAllowLoc != null && eventAllowLoc.contains(event!!.eventId.toString())) {
                isMyLocationEnable = true
                setLocationOnStyle()
                startLocationService()
            } else {
                isMyLocationEnable = false
                setLocationOffStyle()
                stopLocationService()
            }
            mBound = true
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            mBound = false
        }
    }

    /**
     * A missing package makes getPackageInfo throw NameNotFoundException, which maps to false; any
     * other outcome counts as installed.
     */
    @Suppress("DEPRECATION")
    private fun isPackageInstalled(packagename: String, packageManager: PackageManager): Boolean {
        return try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Opens a fixed statistics web page in whatever app handles VIEW intents.
     */
    private fun showStatisticBoard() {
        val httpIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://events.example/payments/charges"))
        activity!!.startActivity(httpIntent)
    }

    /**
     * Launches the scanner app when it is installed, and otherwise opens its store listing.
     */
    private fun launchScanner() {
        val packageManager = context!!.packageManager
        val isPackageInstalled = isPackageInstalled(SCAN_EVENT, packageManager)
        if (isPackageInstalled) {
            val intent = packageManager.getLaunchIntentForPackage(SCAN_EVENT)
            context!!.startActivity(intent)
        } else {
            val httpIntent = Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.eventscan"))
            context!!.startActivity(httpIntent)
        }
    }

    /**
     * Input is capped at 300 characters and trimmed of control characters and spaces. An empty
     * message, or no loaded event, sends nothing.
     */
    private fun sendPushDialog() {
        val builder = AlertDialog.Builder(activity)
        val input = EditText(activity)
        input.hint = "Enter text"
        input.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(300))
        builder.setView(input)

        builder.setPositiveButton("Ok") { _, _ ->
            val message = input.text.toString().trim { it <= ' ' }
            if (message.isNotEmpty() && event != null) {
                sendPush(message, event!!.eventId)
            }
        }
        builder.setNegativeButton("Cancel", SendPushCancelListener)
        builder.show()
    }

    /**
     * Sends the owner's push for the event under the app id; success shows a toast and failures go
     * to SendPushErrorListener.
     */
    private fun sendPush(message: String, eventId: Long) {
        RequestQueueUtil.addRequest(activity,
                SendPushRequest(eventId.toString(), message, TrainesConfig.APP_ID,
                        Response.Listener<JSONArray> { Toast.makeText(activity, "Message send", Toast.LENGTH_SHORT).show() },
                        SendPushErrorListener))
    }

    /**
     * Layout inflated for this fragment; initView looks up its views by the ids used above.
     */
    override val contentView: Int
        get() = R.layout.about_event

    /**
     * Aliases for additional-data pages; here only the "how to get" alias is requested, from the
     * action grid.
     */
    companion object {
        private val TAG = AboutEventFragment::class.java.simpleName
        const val CONTACTS_OF_MANAGERS_ALIAS = "contacts_of_managers"
        const val EAT_AND_DRINK_ALIAS = "eat_and_drink"
        const val HOW_TO_GET_TO_ALIAS = "how_to_get"
        private const val SCAN_EVENT = "com.eventscan"
        /**
         * The caller's bundle becomes the arguments that localLoadEvent and
         * initVariableFromArguments read: KEY_EVENT, EVENT_ID_TAG, I_AM_ON_EVENT and iamonevent.
         */
        @JvmStatic
        fun newInstance(arg: Bundle): AboutEventFragment {
            val fragment = AboutEventFragment()
            fragment.arguments = arg
            return fragment
        }
    }
}
