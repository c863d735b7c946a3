/*
 * Shows and edits the user's trip plan for one event inside an event-details tab. The event comes
 * from the "KEY_EVENT" argument, and the plan is fetched with Volley. The JSON elements become
 * event, hotel and transport items in a TripPlanAdapter, and each item can carry taxis before or
 * after it. Check-ins made on other screens come back through onActivityResult or a local
 * broadcast. While tripId is still NO_VALUE, the fragment first checks the user into the event,
 * whose response supplies the trip id, and then applies the pending hotel or transport check-in.
 * Whenever tripId is set from a response, it is re-sent as a TRIP_ID_ACTION system broadcast, and
 * loadEventInfo must run before getTripPlanData and initTripPlanView because both read event.
 */
package org.brirelia.presentation.ui.activities.event.fragment.tab

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.PopupMenu
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley
import com.google.gson.Gson
import com.j256.ormlite.android.apptools.OpenHelperManager

import java.io.Serializable
import java.math.BigInteger
import java.sql.SQLException

import org.json.JSONException
import org.json.JSONObject
import org.brirelia.R
import org.brirelia.TrainesConfig
import org.brirelia.presentation.ui.activities.event.api.CheckinJSONRequest
import org.brirelia.presentation.ui.activities.event.api.EventFullJSONRequest
import org.brirelia.presentation.ui.activities.event.api.RemoveEventCheckinJSONRequest
import org.brirelia.presentation.ui.activities.event.checkin.dialog.CheckinDialogListener
import org.brirelia.presentation.ui.activities.event.checkin.dialog.CheckinFragmentDialog
import org.brirelia.presentation.ui.activities.event.fragment.BaseFragment
import org.brirelia.presentation.ui.activities.event.fragment.EventDetailsActivity
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.activities.event.fragment.interfaces.EventRefreshTabListener
import org.brirelia.presentation.ui.core.VolleySuccessListener
import org.brirelia.presentation.ui.db.DatabaseHelper
import org.brirelia.presentation.ui.hotels.HotelDetailsActivity
import org.brirelia.presentation.ui.hotels.model.local.HotelHistoryItem
import org.brirelia.presentation.ui.listeners.INavigationFragments
import org.brirelia.presentation.ui.model.Model
import org.brirelia.presentation.ui.profile.model.ProfileProxy
import org.brirelia.presentation.ui.taxi.entity.TaxiRide
import org.brirelia.presentation.ui.taxi.fragment.RatingPassengersFragment
import org.brirelia.presentation.ui.transport.api.entities.Checkin
import org.brirelia.presentation.ui.tripplan.GetTripPlanRequest
import org.brirelia.presentation.ui.tripplan.TripPlanAdapter
import org.brirelia.presentation.ui.tripplan.TripPlanView
import org.brirelia.presentation.ui.tripplan.api.CreateTripPlanRequest
import org.brirelia.presentation.ui.tripplan.api.RemoveTripPlanItemReqest
import org.brirelia.presentation.ui.tripplan.api.UpdateTripPlanRequest
import org.brirelia.presentation.ui.tripplan.model.ITripTaxi
import org.brirelia.presentation.ui.tripplan.model.TripPlanEvent
import org.brirelia.presentation.ui.tripplan.model.TripPlanHotel
import org.brirelia.presentation.ui.tripplan.model.TripPlanSortType
import org.brirelia.presentation.ui.tripplan.model.TripPlanTaxi
import org.brirelia.presentation.ui.tripplan.model.TripPlanTransport
import org.brirelia.presentation.ui.useractivity.TrainDetailsFragment

class EventTripPlanFragment : BaseFragment(), EventRefreshTabListener, TripPlanAdapter.AddTripItemListener, TripPlanAdapter.EditTripItemListener, CheckinDialogListener {

    /**
     * Filled from the "KEY_EVENT" parcelable by loadEventInfo. Most handlers dereference it with
     * !!, so they expect that argument to be present.
     */
    private var event: Event? = null
    /**
     * Replaced by a fresh, empty adapter every time initTripPlanView runs while the view exists.
     */
    private var adapter: TripPlanAdapter? = null
    /**
     * Overwritten by each transport element parsed, so after a load it holds the last transport in
     * the response; openTransport shows this one.
     */
    private var tripPlanTransport: TripPlanTransport? = null
    private var tripPlanHotel: TripPlanHotel? = null
    private var queue: RequestQueue? = null
    /**
     * Kept so getTripPlan can cancel a load that is still pending before it starts another;
     * without this, two responses could both append items to the adapter.
     */
    private var tripPlanRequest: GetTripPlanRequest? = null
    val TYPE_BROADCAST_CREATE_TRIP = 1
    val TYPE_BROADCAST_DELETE_TRIP_CHECKIN = 2
    val IS_TRIP = "is_tripplan"
    /**
     * Server trip id. NO_VALUE (-1) means no plan exists yet, which sends check-ins through
     * checkinUser or createTripPlan instead of an update.
     */
    private var tripId = NO_VALUE
    private var checkinReciver: BroadcastReceiver? = null
    private var checkOutReciver: BroadcastReceiver? = null
    private var manager: LocalBroadcastManager? = null
    /**
     * Every read yields a new listener that ignores the response; removeTripItem uses it for the
     * event check-out request.
     */
    private val successCheckInListener: Response.Listener<JSONObject>
        get() = Response.Listener<JSONObject> { }

    override val contentView: Int
        get() = R.layout.event_buy_ticket_fragment

    /**
     * The queue must exist before getTripPlanData, which adds to it with queue!!. The plan
     * response arrives asynchronously, after initTripPlanView has created the adapter it fills.
     */
    override fun initView(savedInstanceState: Bundle?) {
        queue = Volley.newRequestQueue(activity!!)
        loadEventInfo()
        getTripPlanData()
        initTripPlanView()
    }

    override fun refreshTab() {

    }

    /**
     * Handles only results whose intent carries FROM_CHECKIN. Request code 5 is a taxi, 3 is
     * transport and 2 is a hotel; any other code is ignored. For example, with code 2 and tripId
     * -1, checkinUser runs; its success listener stores trip_id (say 42) and then calls
     * setCheckInHotel(data), so updateTripPlan takes the update path with trip 42.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        var data = data
        if (data != null && data.hasExtra(FROM_CHECKIN)) {

            when (requestCode) {
                5 -> setTaxiCheckin(data)
                3 -> {
                    // A value of 1 means the intent has no check-in object yet, so the newest
                    // stored Checkin is attached under TRIP_PLAN_CHECKIN before it is used.
                    if (data.getIntExtra(FROM_CHECKIN, 0) == 1) {
                        data = fromTransportCheckin(data)
                    }

                    if (tripId == NO_VALUE) {
                        checkinUser("", "", data, requestCode)
                    } else {
                        setTransportCheckin(data)
                    }
                }
                2 -> if (tripId == NO_VALUE) {
                    checkinUser("", "", data, requestCode)
                } else {
                    setCheckInHotel(data)
                }
            }
        }

        // Receives the possibly replaced intent from fromTransportCheckin.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Every resume re-reads the arguments, requests the plan and rebuilds the adapter, so the list
     * starts empty before the response refills it. openEvent also calls this method directly to
     * force a reload.
     */
    override fun onResume() {
        super.onResume()

        loadEventInfo()
        getTripPlanData()
        initTripPlanView()

        // Drops the previous receiver instance first, so repeated resumes never leave two
        // registrations for the same action.
        checkinReciver?.let { manager?.unregisterReceiver(it) }
        val filter = IntentFilter(TRIP_ID_NAME)
        // Reacts to local broadcasts with the action TRIP_ID_NAME. It builds an event item from
        // the current Event, tags it with the "checkin_id" extra (-1 if absent) and adds it to the
        // adapter. It then takes the trip id from the same intent and relays it to the activity.
        checkinReciver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val event = TripPlanEvent()
                event.address = this@EventTripPlanFragment.event!!.address
                event.city = this@EventTripPlanFragment.event!!.city
                event.event_id = this@EventTripPlanFragment.event!!.eventId.toInt()
                event.name = this@EventTripPlanFragment.event!!.name
                event.poster_small = this@EventTripPlanFragment.event!!.posterMiddle
                event.`when` = this@EventTripPlanFragment.event!!.startDate.toInt()
                event.where = this@EventTripPlanFragment.event!!.where
                val checkinId = intent.getIntExtra("checkin_id", -1)
                event.setCheckinId(checkinId)
                adapter!!.addEvent(event)

                // If the intent lacks the extra, tripId falls back to NO_VALUE, so the next
                // check-in will create a plan.
                tripId = intent.getIntExtra(TRIP_ID_NAME, NO_VALUE)

                if (isAdded) {
                    // Carries the same extras as sendTripPlanIdBroadcast, with the create type.
                    val intent = Intent(TRIP_ID_ACTION)
                    intent.putExtra(TRIP_ID_NAME, tripId)
                    intent.putExtra(KEY_TYPE_TRIP_BROADCAST, TYPE_BROADCAST_CREATE_TRIP)
                    activity!!.sendBroadcast(intent)
                }

                loadEventInfo()
            }
        }

        // Built like checkinReciver, except that the relayed TRIP_ID_NAME extra carries checkinId
        // rather than tripId.
        checkOutReciver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val event = TripPlanEvent()
                event.address = this@EventTripPlanFragment.event!!.address
                event.city = this@EventTripPlanFragment.event!!.city
                event.event_id = this@EventTripPlanFragment.event!!.eventId.toInt()
                event.name = this@EventTripPlanFragment.event!!.name
                event.poster_small = this@EventTripPlanFragment.event!!.posterMiddle
                event.`when` = this@EventTripPlanFragment.event!!.startDate.toInt()
                event.where = this@EventTripPlanFragment.event!!.where
                val checkinId = intent.getIntExtra("checkin_id", -1)
                event.setCheckinId(checkinId)
                adapter!!.addEvent(event)

                tripId = intent.getIntExtra(TRIP_ID_NAME, NO_VALUE)

                if (isAdded) {
                    val intent = Intent(TRIP_ID_ACTION)
                    intent.putExtra(TRIP_ID_NAME, checkinId)
                    intent.putExtra(KEY_TYPE_TRIP_BROADCAST, TYPE_BROADCAST_CREATE_TRIP)
                    activity!!.sendBroadcast(intent)
                }

                loadEventInfo()
            }
        }

        // checkinReciver goes through the local manager, while the relays it sends use
        // activity.sendBroadcast, the global system broadcast.
        manager = LocalBroadcastManager.getInstance(context!!)
        manager!!.registerReceiver(checkinReciver!!, filter)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume, so nothing is delivered while paused.
        manager!!.unregisterReceiver(checkinReciver!!)
    }

    /**
     * Reads the taxi extras, loads the TaxiRide row whose "id" equals the "TAXI CHECK IN" extra,
     * and builds a TripPlanTaxi from it. isTaxiBefore 1 attaches the taxi as taxiTo of the item
     * after position, and 0 attaches it as taxiFrom of the item before. For example, position 3
     * with isTaxiBefore 1 sets item 4's taxiTo, then the taxi is inserted at 3.
     */
    private fun setTaxiCheckin(data: Intent) {
        val isTaxiBefore = data.getIntExtra(IS_TAXI_BEFORE, -1)
        val tripType = data.getIntExtra(PARENT_TYPE, 0)
        val isBefore = data.getIntExtra(IS_BEFORE, -1)
        val position = data.getIntExtra(POSITION, -1)
        val checkInId = data.getIntExtra("TAXI CHECK IN", -1)
        val helper = OpenHelperManager.getHelper(activity, DatabaseHelper::class.java)
        var list: List<TaxiRide>? = null
        try {
            val daoTaxi = helper.taxiRideDao
            val queryBuilder = daoTaxi.queryBuilder()

            val `where` = queryBuilder.where()
            `where`.eq("id", checkInId)
            val preparedQuery = queryBuilder.prepare()
            list = daoTaxi.query(preparedQuery)

        } catch (e: SQLException) {
            // On a SQL error the list stays null.
            e.printStackTrace()
        }

        // Uses the first row matching that id.
        val taxiRide = list!![0]

        val taxi = TripPlanTaxi()
        taxi.isBefore = isTaxiBefore
        taxi.parentType = tripType
        taxi.status = taxiRide.status.toInt()
        taxi.setCheckinId(taxiRide.id.toInt())
        taxi.setTime(taxiRide.time.toInt())
        if (isTaxiBefore == 1) {
            (adapter!!.getItem(position + 1) as ITripTaxi).taxiTo = taxi
        }
        if (isTaxiBefore == 0) {
            (adapter!!.getItem(position - 1) as ITripTaxi).taxiFrom = taxi

        }

        adapter!!.addTaxi(position, taxi)
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Orders Checkin rows by checkin_id in descending order and takes the first one, which is the
     * highest id. It returns the intent unchanged when helper is null or the query throws.
     */
    private fun fromTransportCheckin(data: Intent): Intent {
        try {
            val helper = helper ?: return data

            val dao = helper.getDao<com.j256.ormlite.dao.Dao<Checkin, Int>, Checkin>(Checkin::class.java)
            val queryBuilder = dao.queryBuilder().orderBy("checkin_id", false)

            val checkin = queryBuilder.queryForFirst()

            data.putExtra(TRIP_PLAN_CHECKIN, checkin)
        } catch (e: SQLException) {
            Log.e(EventTripPlanFragment::class.java.name, "fromTransportCheckin", e)
        }

        return data
    }

    override fun addTripItem(type: Int, position: Int) {
        // Adapter "add" taps share the menu's edit routing.
        switchTripItem(type, position)
    }

    override fun editTripItem(position: Int, view: View) {
        // Anchored on the tapped row; the listener captures position, so the menu acts on that
        // row.
        val menu = PopupMenu(activity!!, view)
        menu.setOnMenuItemClickListener(PopupMenuListener(position))
        menu.inflate(R.menu.tripplan_popup_menu)
        val tripItem = adapter!!.getItem(position) as TripPlanSortType

        // Taxi items have no edit action
        if (tripItem.tripPlanType == 5) {
            val editItem = menu.menu.getItem(0)
            editItem.isVisible = false
        }

        menu.show()
    }

    /**
     * Called when the check-in dialog closes. It proceeds only when both texts are non-null, and
     * passes no intent and NO_VALUE, so the success listener adds only the event item.
     */
    override fun onFinishEditDialog(message: String, about: String?, interests: String?) {
        if (about != null && interests != null) {
            checkinUser(about, interests, null, NO_VALUE)
        }
    }

    /**
     * Sends a request only when a profile with a non-empty id exists and event is loaded. The id
     * is parsed as a decimal BigInteger.
     */
    private fun getTripPlanData() {
        val proxy = Model.instance().getProxy("profile.proxy") as ProfileProxy
        val profile = proxy.profile

        if (profile != null && !TextUtils.isEmpty(profile.id)) {
            val userId = BigInteger(profile.id)
            if (event != null) {
                getTripPlan(event!!.eventId, userId)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        return super.onOptionsItemSelected(item)
    }

    /**
     * Does nothing before the view exists. Each call installs a new adapter, which discards
     * previously shown items, and row taps go to navigateTaxiItems.
     */
    private fun initTripPlanView() {
        if(view != null){
            val tripPlanView: TripPlanView = view!!.findViewById(R.id.tripPlanView)
            tripPlanView.setOnItemClickListener(object : TripPlanView.OnItemClickListener {
                override fun onItemClick(parent: android.widget.ListAdapter, view: View, position: Int, id: Long) {
                    adapter!!.navigateTaxiItems(position)
                }
            })
            adapter = TripPlanAdapter(activity!!, event)
            adapter!!.setAddTripItemListener(this)
            adapter!!.setEditTripItemListener(this)
            tripPlanView.adapter = adapter
        }

    }

    /**
     * Replaces event only when the key is present; otherwise the previous value stays.
     */
    private fun loadEventInfo() {
        val args = arguments
        if (args != null && args.containsKey("KEY_EVENT")) {
            event = args.getParcelable("KEY_EVENT")
        }
    }

    /**
     * Requires the TRIP_PLAN_CHECKIN extra. It records the check-in on the server as type 3 with
     * the isBefore extra (-1 if missing), then fills the tapped adapter slot.
     */
    private fun setTransportCheckin(data: Intent?) {
        if (data != null && data.extras!!.containsKey(TRIP_PLAN_CHECKIN)) {

            val checkin = data.extras!!.getSerializable(TRIP_PLAN_CHECKIN) as Checkin?
            val isBefore = data.getIntExtra(IS_BEFORE, -1)

            if (checkin != null) {
                updateTripPlan(checkin.checkinId, 3, isBefore)
                addTrainCheckIn(checkin)
            }
        }
    }

    /**
     * Same as the transport path, but as type 2 with isBefore -1 and a HotelHistoryItem payload.
     */
    private fun setCheckInHotel(data: Intent?) {
        if (data != null && data.extras!!.containsKey(TRIP_PLAN_CHECKIN)) {

            val checkin = data.extras!!.getSerializable(TRIP_PLAN_CHECKIN) as HotelHistoryItem?

            if (checkin != null) {
                // checkinId is nullable on this model; !! requires it to be set.
                val checkinIdHotel = checkin.checkinId!!
                updateTripPlan(checkinIdHotel, 2, -1)
                addHotelCheckIn(checkin)
            }
        }
    }

    /**
     * Fills the slot the user tapped (clickedItem) rather than creating a new item, marks it
     * available and converts the times to Int.
     */
    private fun addTrainCheckIn(checkin: Checkin) {
        val transport = adapter!!.clickedItem as TripPlanTransport

        transport.setIsAvailable(true)
        transport.arrive_station = checkin.arriveStationPassenger
        transport.depart_station = checkin.departStationPassenger

        transport.arrive_time = checkin.arriveTime.toInt()
        transport.depart_time = checkin.departTime.toInt()

        transport.to = checkin.arriveStationTrain
        transport.from = checkin.departStationTrain

        // Links the item to its server record; removeTripItem later sends this id.
        transport.checkin_id = checkin.checkinId 

        adapter!!.addTripItem(transport)
    }

    /**
     * Unlike transport, this creates a new hotel item and appends it through addTripItem.
     */
    private fun addHotelCheckIn(checkin: HotelHistoryItem) {
        val hotel = TripPlanHotel()
        hotel.checkin_id = checkin.checkinId!!

        hotel.name = checkin.hotelName
        hotel.rating = checkin.rateKey 

        adapter!!.addTripItem(hotel)
    }

    /**
     * Type 1 opens the event check-in dialog. Type 5 (taxi) only shows a toast, and every other
     * type does nothing.
     */
    private fun switchTripItem(type: Int, position: Int) {

        when (type) {
            1 -> checkIn()
            5 -> if (context != null) {
                Toast.makeText(context, R.string.empty_trip_plan_taxi, Toast.LENGTH_SHORT).show()
            }
            else -> {
            }
        }
    }

    private fun checkinUser(about: String?, interests: String?, data: Intent?, requestCode: Int) {
        // Falls back to event.id when eventId is 0. For example, eventId 0 with id 17 checks into
        // event 17.
        val id: Long? = if (event!!.eventId == 0L) event!!.id else event!!.eventId
        val checkinJSONRequest = CheckinJSONRequest(
                id!!.toInt(),
                TrainesConfig.APP_ID,
                about,
                interests, 1,
                getSuccessCheckInListener(data, requestCode),
                errorListener)
        // Uses a new request queue, not the queue field, so getTripPlan's cancel never touches
        // this request.
        Volley.newRequestQueue(activity!!).add(checkinJSONRequest)
    }

    /**
     * The listener closes over the pending intent and request code. On a response it stores
     * trip_id, adds the event item, broadcasts the id, and then applies a pending transport (3) or
     * hotel (2) check-in.
     */
    private fun getSuccessCheckInListener(data: Intent?, requestCode: Int): Response.Listener<JSONObject> {
        return object : Response.Listener<JSONObject> {
            override fun onResponse(response: JSONObject) {
                Log.e(tag, "response : $response")
                try {
                    tripId = response.getInt(TRIP_ID_NAME)
                    adapter!!.addEvent(createTripPlanEventItem())
                    sendTripPlanIdBroadcast(TYPE_BROADCAST_CREATE_TRIP)

                    if (data != null) {
                        if (requestCode == 3) {
                            setTransportCheckin(data)
                        }
                        if (requestCode == 2) {
                            setCheckInHotel(data)
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // Runs after the try, so the local counter and ownership flag change even when
                // trip_id could not be parsed.
                event!!.totalPeople = event!!.totalPeople + 1
                event!!.isMy = true
            }
        }
    }

    /**
     * Event type: sends the check-out, adjusts the counters without waiting for the reply,
     * broadcasts the delete and reloads the whole plan. Other types: the item is removed locally
     * first, then a removal request for tripId and checkinId is sent, with no success listener.
     */
    private fun removeTripItem(type: Int, position: Int, checkinId: Int) {
        if (type == EVENT_TYPE) {

            val id = event!!.eventId.toInt()
            val successCheckInListener = successCheckInListener

            val request = RemoveEventCheckinJSONRequest(
                    id,
                    successCheckInListener,
                    errorListener)
            queue!!.add(request)
            event!!.totalPeople = event!!.totalPeople - 1
            event!!.isMy = false
            sendTripPlanIdBroadcast(TYPE_BROADCAST_DELETE_TRIP_CHECKIN)
            loadEventInfo()
            getTripPlanData()
            initTripPlanView()
            Toast.makeText(activity, "Вы разчекинелись!", Toast.LENGTH_LONG).show()
        } else {
            if (type == 3) {
                (adapter!!.getItem(position) as ITripTaxi).taxiTo = null
                (adapter!!.getItem(position) as ITripTaxi).taxiFrom = null
                adapter!!.deleteTransoprt(position)
            }
            if (type == 2) {
                (adapter!!.getItem(position) as ITripTaxi).taxiTo = null
                (adapter!!.getItem(position) as ITripTaxi).taxiFrom = null
                adapter!!.deleteHotel(position)

            }
            if (type == 5) {
                // isBefore tells deleteTaxi which side of its parent the taxi sits on.
                adapter!!.deleteTaxi(position, (adapter!!.getItem(position) as TripPlanTaxi).isBefore)
            }
            // Runs for every non-event type, including types the branches above skip.
            val deleteRequest = RemoveTripPlanItemReqest(tripId, checkinId, null, errorListener)
            queue!!.add(deleteRequest)
        }
    }

    /**
     * Adds one check-in to the existing trip tripId, passing its type and isBefore; only failures
     * are reported.
     */
    private fun updateTripPlanItem(checkInId: Int, type: Int, isBefore: Int) {
        val tripPlanBuy = UpdateTripPlanRequest(
                tripId,
                checkInId,
                type,
                isBefore,
                0, 0,
                null,
                errorListener)
        queue!!.add(tripPlanBuy)
    }

    /**
     * Ignores a missing check-in id. With no trip yet it creates one around this check-in;
     * otherwise it adds the check-in to the current trip.
     */
    private fun updateTripPlan(checkInId: Int, type: Int, isBefore: Int) {
        if (checkInId == NO_VALUE) {
            return
        }
        if (tripId == NO_VALUE) {
            createTripPlan(checkInId, type)
        } else {
            updateTripPlanItem(checkInId, type, isBefore)
        }
    }

    private fun createTripPlan(checkInId: Int, type: Int) {

        // On a response it stores the new trip id and broadcasts it. The event item is appended
        // even if trip_id was missing.
        val createTripPlan = CreateTripPlanRequest(checkInId, type, object : Response.Listener<JSONObject> {
            override fun onResponse(response: JSONObject) {
                try {
                    tripId = response.getInt(TRIP_ID_NAME)

                    sendTripPlanIdBroadcast(TYPE_BROADCAST_CREATE_TRIP)

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                Log.v("TrainJSONRequest", "trip_id: $tripId")
                adapter!!.addEvent(createTripPlanEventItem())
            }
        }, errorListener)
        queue!!.add(createTripPlan)
    }

    /**
     * Sends only while attached, since activity!! would fail otherwise. This goes out as a global
     * broadcast, not through LocalBroadcastManager.
     */
    private fun sendTripPlanIdBroadcast(typeEventTripplan: Int) {
        if (isAdded) {
            val intent = Intent(TRIP_ID_ACTION)
            intent.putExtra(TRIP_ID_NAME, tripId)
            intent.putExtra(KEY_TYPE_TRIP_BROADCAST, typeEventTripplan)
            activity!!.sendBroadcast(intent)
        }
    }

    /**
     * Expects "elements" and "trip_id". Each element is dispatched by "type": 1 is an event, 2 a
     * hotel and 3 transport, and other types are skipped; taxis arrive nested inside their parent.
     * A JSONException stops the loop, but items added before it stay.
     */
    private fun getTripPlan(eventId: Long, userId: BigInteger) {
        val tripPlan = GetTripPlanRequest(eventId, userId, object : Response.Listener<JSONObject> {
            override fun onResponse(response: JSONObject) {
                try {
                    val jsonArray = response.getJSONArray(ELEMENTS)
                    // Read after "elements", so a missing array leaves tripId unchanged.
                    tripId = response.getInt(TRIP_ID_NAME)
                    sendTripPlanIdBroadcast(TYPE_BROADCAST_CREATE_TRIP)

                    for (i in 0 until jsonArray.length()) {
                        val obj = jsonArray.get(i) as JSONObject
                        val type = obj.getInt(TYPE)

                        when (type) {
                            1 -> handleEvent(obj)
                            2 -> handleHotel(obj)
                            3 -> handleTransport(obj)
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        }, errorListener)
        tripPlanRequest?.cancel()
        tripPlanRequest = tripPlan
        queue!!.add(tripPlan)
    }

    private fun handleTransport(responseObject: JSONObject) {
        tripPlanTransport = Gson().fromJson(responseObject.toString(), TripPlanTransport::class.java)
        // Parsed transports are always marked available, matching addTrainCheckIn.
        tripPlanTransport!!.setIsAvailable(true)
        addTaxi(tripPlanTransport, responseObject)
        adapter!!.addTransport(tripPlanTransport!!)
    }

    private fun handleHotel(responseObject: JSONObject) {
        tripPlanHotel = Gson().fromJson(responseObject.toString(), TripPlanHotel::class.java)
        addTaxi(tripPlanHotel, responseObject)
        adapter!!.addHotel(tripPlanHotel!!)

    }

    private fun handleEvent(responseObject: JSONObject) {
        val event = Gson().fromJson(responseObject.toString(), TripPlanEvent::class.java)
        addTaxi(event, responseObject)
        adapter!!.addEvent(event)
    }

    /**
     * Expects a "taxi" object on every element. "before" becomes taxiTo with isBefore set to 1,
     * and "after" becomes taxiFrom with isBefore as parsed. A missing key sets that link to null,
     * which overwrites any earlier taxi.
     */
    private fun addTaxi(tripElement: ITripTaxi?, responseObject: JSONObject) {
        var taxiBefore: TripPlanTaxi? = null
        var taxiAfter: TripPlanTaxi? = null
        if (responseObject.optJSONObject(TAXI)!!.optJSONObject(BEFORE) != null) {
            val gson = Gson()
            val jsonObject = responseObject.optJSONObject(TAXI)!!.optJSONObject(BEFORE)
            taxiBefore = gson.fromJson(jsonObject.toString(), TripPlanTaxi::class.java!!)
            taxiBefore!!.isBefore = 1
        }
        if (responseObject.optJSONObject(TAXI)!!.optJSONObject(AFTER) != null) {
            val gson = Gson()
            val jsonObject = responseObject.optJSONObject(TAXI)!!.optJSONObject(AFTER)
            taxiAfter = gson.fromJson(jsonObject.toString(), TripPlanTaxi::class.java!!)
        }

        tripElement!!.taxiTo = taxiBefore
        tripElement.taxiFrom = taxiAfter
    }

    /**
     * Shows the dialog only when the user is not yet checked in. Its result comes back through
     * onFinishEditDialog.
     */
    private fun checkIn() {
        if (!event!!.isMy) {
            val checkinFragment = CheckinFragmentDialog.newInstance(this@EventTripPlanFragment)
            checkinFragment.show(fragmentManager!!, "dialog")
        }
    }

    /**
     * Builds the same fields as the broadcast receivers, but without the poster and check-in id.
     */
    private fun createTripPlanEventItem(): TripPlanEvent {
        val event = TripPlanEvent()
        event.city = this.event!!.city
        event.address = this.event!!.address
        event.event_id = this.event!!.eventId.toInt()
        event.name = this.event!!.name
        event.`when` = this.event!!.startDate.toInt()

        event.where = this.event!!.where
        return event
    }

    /**
     * Fetches the full event, then reloads this tab through onResume on both success and error. On
     * success it opens EventDetailsActivity with the fetched event's id under "EVENT_ID_TAG".
     */
    private fun openEvent(eventId: Long) {
        val eventRequest = EventFullJSONRequest(
                eventId,
                object : VolleySuccessListener<Event, JSONObject>() {
                    override fun onResult(event: Event) {
                        onResume()
                        event.eventId = eventId
                        val intent = Intent(activity, EventDetailsActivity::class.java)
                        intent.putExtra("EVENT_ID_TAG", event.id)
                        startActivity(intent)
                    }
                },
                object : Response.ErrorListener {
                    override fun onErrorResponse(error: VolleyError) {
                        onResume()

                    }
                })
        Volley.newRequestQueue(activity!!).add(eventRequest)
    }

    /**
     * Dispatches on tripPlanType. Transport (3) ignores position and shows tripPlanTransport,
     * while taxi (5) opens the passenger rating screen for the item's checkin_id.
     */
    private fun openTripItem(position: Int) {
        val tripItem = adapter!!.getItem(position) as TripPlanSortType

        when (tripItem.tripPlanType) {
            1 -> {
                val event = tripItem as TripPlanEvent
                openEvent(event.event_id.toLong())
            }
            2 -> {
                val hotelItem = tripItem as TripPlanHotel
                val hotelId = hotelItem.hotel_id
                val name = hotelItem.name

                openHotel(hotelId, name)
            }
            3 -> openTransport()
            5 -> {
                val checkIn_id = (adapter!!.getItem(position) as TripPlanSortType).checkin_id
                openTaxi(checkIn_id.toLong())
            }
        }
    }

    /**
     * The host activity must implement INavigationFragments, or the cast throws
     * ClassCastException.
     */
    private fun openTaxi(checkInId: Long) {
        val arg = Bundle()
        arg.putSerializable("ID", checkInId)
        (activity as INavigationFragments).addFragment(RatingPassengersFragment.newInstance(arg), true, "")
    }

    private fun openHotel(hotelId: Int, name: String) {
        val intent = Intent(activity, HotelDetailsActivity::class.java)
        // The id is widened to Long under "hotelId".
        intent.putExtra("hotelId", hotelId.toLong())
        intent.putExtra("name", name)
        startActivity(intent)
    }

    private fun openTransport() {
        val arg = Bundle()
        arg.putSerializable("transport", tripPlanTransport)
        (activity as INavigationFragments).addFragment(TrainDetailsFragment.newInstance(arg), true, "")
    }

    /**
     * Binds a menu to one adapter position. Edit goes through switchTripItem, remove through
     * removeTripItem with the item's type and checkin_id, and show through openTripItem.
     */
    inner class PopupMenuListener(private val position: Int) : PopupMenu.OnMenuItemClickListener {
        override fun onMenuItemClick(menuItem: MenuItem): Boolean {
            val tripItem = adapter!!.getItem(position) as TripPlanSortType
            val type = tripItem.tripPlanType
            val checkin_id = tripItem.checkin_id
            when (menuItem.itemId) {
                R.id.tripitem_edit -> switchTripItem(type, position)
                R.id.tripitem_remove -> removeTripItem(type, position, checkin_id)
                R.id.tripitem_show -> openTripItem(position)
            }
            // Returning false does not mark the click as consumed.
            return false
        }
    }

    /**
     * Intent extra keys, broadcast actions and JSON field names shared with the screens that send
     * results here.
     */
    companion object {

        val TRIP_PLAN_CHECKIN = "TRIP_PLAN_CHECKIN"
        val OPEN_CHECKIN_SCREEN_EXTRA = "open.screen.CheckinListActivity"
        /**
         * Sentinel for "no trip" and "no check-in", compared in onActivityResult, updateTripPlan
         * and the receivers.
         */
        private val NO_VALUE = -1
        val TRIP_ID_NAME = "trip_id"
        val UPDATE_TRIP = "update_trip"
        val ELEMENTS = "elements"
        val TYPE = "type"
        val BEFORE = "before"
        val AFTER = "after"
        val IS_TAXI_BEFORE = "isTaxiBefore"
        val CHECKIN_ID_NAME = "checkinId"
        val PARENT_TYPE = "PARENT TYPE"
        val TRIP_TAXI = "TRIP TAXI"
        val POSITION = "POSITION"
        val TRIP_PLAN_TAXI = 412
        val CHECKIN_RECIVER = "CHECKIN RECIVER"
        val SHARE_TRIP_PLAN_URL = "http://tripplan.example/events/%s/users/%s"
        val BROADCAST_ACTION = "org.brirelia.presentation.activities.event.fragment.tab"
        val ACTION = "action"
        val FROM_CHECKIN = "fromCheckin"
        val TRIP_ACTION_RELOAD = "reload_trip_plan"
        val TYPE_BROADCAST_CREATE_TRIP = 1
        val TYPE_BROADCAST_DELETE_TRIP_CHECKIN = 2
        val IS_TRIP = "is_tripplan"
        val TRIP_ACTION_ADD_TRIP_ID = 0
        val TRIP_ID_ACTION = "trip_id_action"
        val KEY_TYPE_TRIP_BROADCAST = "type"
        /**
         * Type code compared in removeTripItem; it equals the event case 1 used in getTripPlan and
         * switchTripItem.
         */
        internal val EVENT_TYPE = 1
        val TAXI_VARIANT = "taxiVariant"
        val IS_BEFORE = "isBefore"
        private val TAXI = "taxi"

        /**
         * Without arguments, event stays null, so getTripPlanData never sends a request.
         */
        fun newInstance(): EventTripPlanFragment {
            return EventTripPlanFragment()
        }

        /**
         * Callers should put an Event under "KEY_EVENT" for loadEventInfo to read.
         */
        fun newInstance(arg: Bundle): EventTripPlanFragment {
            val fragment = EventTripPlanFragment()
            fragment.arguments = arg
            return fragment
        }
    }
}
