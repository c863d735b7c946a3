/*
 * Backs a list of trip plan rows: an inbound transport, a hotel, the event and a return transport.
 * Each row starts as an unavailable placeholder built from string resources, the event's city and
 * the profile's city. Rows are bound by type onto one shared layout. Tapping a row's action icon
 * records its position in clickedItemPosition and calls the add or edit listener; the host later
 * hands an item back through addTripItem, addEvent, addHotel or addTransport, which replace rows
 * in place. navigateTaxiItems inserts taxi rows around a parent row and caches them on that parent
 * through ITripTaxi, so a second toggle removes the same objects.
 */
package org.brirelia.presentation.ui.tripplan

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList

import org.brirelia.R
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.activities.login.RegisterSnackBar
import org.brirelia.presentation.ui.model.Model
import org.brirelia.presentation.ui.profile.model.Profile
import org.brirelia.presentation.ui.profile.model.ProfileProxy
import org.brirelia.presentation.ui.tripplan.model.ITripTaxi
import org.brirelia.presentation.ui.tripplan.model.TripPlanEvent
import org.brirelia.presentation.ui.tripplan.model.TripPlanHotel
import org.brirelia.presentation.ui.tripplan.model.TripPlanSortType
import org.brirelia.presentation.ui.tripplan.model.TripPlanTaxi
import org.brirelia.presentation.ui.tripplan.model.TripPlanTransport

/**
 * event may be null; then the inbound transport is left blank, the hotel city is empty and event
 * rows get no title.
 */
class TripPlanAdapter(private val context: Context, private val event: Event?) : BaseAdapter() {
    private var addTripItemListener: AddTripItemListener? = null
    private var editTripItemListener: EditTripItemListener? = null
    private val layoutInflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * Shared formatter for transport departure times; populateHotel and populateEvent each build
     * their own.
     */
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("dd MMM HH:mm", AppPreferences.locale)
    private val profile: Profile?
    private val tripPlanList = LinkedList<TripPlanSortType>()
    /**
     * Set only by a logged-in click on an action icon and read by addTripItem, addEvent and
     * addHotel, so those assume a click came first. It starts at 0, the first row.
     */
    private var clickedItemPosition: Int = 0
    
    /**
     * Null when the recorded position is past the end, for example after taxi rows were removed.
     */
    val clickedItem: TripPlanSortType?
        get() = getItem(clickedItemPosition) as TripPlanSortType?

    init {
        // Throws if the proxy under this key isn't a ProfileProxy; the profile may be null and is
        // only read for its city.
        this.profile = (Model.instance().getProxy("profile.proxy") as ProfileProxy).profile
        // Must run after profile is assigned, because the default transports read the profile's
        // city.
        initDefaultTripPlan()
    }

    /**
     * Each access builds a new placeholder, so callers never share one instance.
     */
    private val defaultEvent: TripPlanEvent
        get() {
            val tripPlanEvent = TripPlanEvent()
            tripPlanEvent.name = context.resources.getString(R.string.default_event_name)
            tripPlanEvent.setIsAvailable(false)
            return tripPlanEvent
        }

    private val defaultHotel: TripPlanHotel
        get() {
            val hotel = TripPlanHotel()
            hotel.name = context.resources.getString(R.string.default_hotel_name)
            if (event != null) {
                hotel.city = event.city
            } else {
                hotel.city = ""
            }
            hotel.setIsAvailable(false)
            return hotel
        }

    /**
     * Return leg, from the event city to the home city. The home city is the profile's when it is
     * neither null nor empty, else a resource default.
     */
    private val defaultTransportFrom: TripPlanTransport
        get() {
            val tripPlanTransport = TripPlanTransport()
            tripPlanTransport.arrive_station = context.resources.getString(R.string.default_transport_from)
            if (event != null) {
                tripPlanTransport.from = event.city
            }
            if (profile != null && profile.city != null && profile.city != "") {
                tripPlanTransport.to = profile.city
            } else {
                tripPlanTransport.to = context.resources.getString(R.string.default_city_from_name)
            }
            tripPlanTransport.setIsAvailable(false)
            // isBefore 0 is how addTransport and deleteTransoprt tell the return leg from the
            // inbound one.
            tripPlanTransport.isBefore = 0
            return tripPlanTransport
        }

    private val defaultTransportTo: TripPlanTransport
        get() {
            val tripPlanTransport = TripPlanTransport()
            // Without an event this returns a newly constructed transport with none of the fields
            // below set.
            if (event == null) {
                return tripPlanTransport
            }
            tripPlanTransport.arrive_station = context.resources.getString(R.string.default_transport_to)
            tripPlanTransport.to = event.city
            if (profile != null && profile.city != null && profile.city != "") {
                tripPlanTransport.from = profile.city
            } else {
                tripPlanTransport.from = context.resources.getString(R.string.default_city_from_name)
            }
            tripPlanTransport.setIsAvailable(false)
            // isBefore 1 marks the leg that comes before the event.
            tripPlanTransport.isBefore = 1
            return tripPlanTransport
        }

    override fun getCount(): Int {
        return tripPlanList.size
    }

    override fun getItem(position: Int): Any? {
        // A position past the end yields null instead of throwing; callers that cast and apply !!
        // still fail then.
        return if (tripPlanList.size > position) tripPlanList[position] else null
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Indexes the list directly, so unlike getItem an out-of-range position throws.
        val item = tripPlanList[position]
        return item.tripPlanType
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view: View? = convertView

        // All row types share list_trip_item, so a recycled view of any type can be refilled for
        // any other.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.list_trip_item, parent, false)
        }

        when (getItemViewType(position)) {
            TripPlanTransport.TRANSPORT_TRIP_TYPE -> populateTransport(view!!, position)
            TripPlanHotel.HOTEL_TRIP_TYPE -> populateHotel(view!!, position)
            TripPlanEvent.EVENT_TRIP_TYPE -> populateEvent(view!!, position)
            TripPlanTaxi.TAXI_TRIP_TYPE -> populateTaxi(view!!, position)
        }

        return view!!
    }

    fun deleteTransoprt(position: Int) {
        // Transport rows before the hotel belong to the trip to the event
        val tripPlanTransport = if (position < 2) defaultTransportTo else defaultTransportFrom
        // The old row is marked unavailable first, then addTransport swaps in the placeholder at
        // the first transport row with the same isBefore. Example: the inbound leg sits at 0, or
        // at 1 when its taxi rows are shown.
        val transport = tripPlanList[position] as TripPlanTransport
        transport.setIsAvailable(false)
        addTransport(tripPlanTransport)
    }

    fun deleteHotel(position: Int) {
        val hotel = defaultHotel
        val tripPlanHotel = tripPlanList[position] as TripPlanHotel
        // If this is also the clicked row, addHotel then reads false from it and sets the
        // placeholder's taxi flag to false.
        tripPlanHotel.setIsAvailable(false)
        addHotel(hotel)
    }

    /**
     * isBefore 1 means the taxi row precedes its parent, so the parent is at position + 1 and
     * takes the new placeholder as taxiTo. isBefore 0 puts the parent at position - 1, and the
     * placeholder becomes its taxiFrom. Example: with a parent at 2 and taxis at 1 and 3, deleting
     * 3 with isBefore 0 links the new taxi to row 2.
     */
    fun deleteTaxi(position: Int, isBefore: Int) {
        val taxi = createTaxiItem()
        taxi.isBefore = isBefore
        if (isBefore == 1) {
            val tripPlanSortType = tripPlanList[position + 1] as ITripTaxi
            tripPlanSortType.setTaxiTo(taxi)
            taxi.setParentType(tripPlanList[position + 1].tripPlanType)
        }
        if (isBefore == 0) {
            val tripPlanSortType = tripPlanList[position - 1] as ITripTaxi
            tripPlanSortType.setTaxiFrom(taxi)
            taxi.setParentType(tripPlanList[position - 1].tripPlanType)
        }
        // The row and the parent's cached taxi are the same object, so navigateTaxiItems can later
        // remove it by equality.
        tripPlanList[position] = taxi
        notifyDataSetChanged()
    }

    /**
     * Replaces the row without notifyDataSetChanged, so the caller must refresh the list.
     */
    fun addTaxi(position: Int, taxi: TripPlanTaxi) {
        tripPlanList[position] = taxi
    }

    /**
     * Appends after the four default rows rather than replacing them.
     */
    fun addTripPlanList(tripPlanList: List<TripPlanSortType>) {
        this.tripPlanList.addAll(tripPlanList)
        notifyDataSetChanged()
    }

    fun addTripItem(tripPlanItem: TripPlanSortType) {
        // tripPlanItem must implement ITripTaxi or the cast throws. Its taxi flag is copied from
        // the replaced row's isAvailable.
        val item = tripPlanList[clickedItemPosition]
        (tripPlanItem as ITripTaxi).setTripTaxiVisibility(item.isAvailable)
        tripPlanList[clickedItemPosition] = tripPlanItem
        notifyDataSetChanged()
    }

    /**
     * Replaces the first row whose type equals the event's type. Its taxi flag comes from the
     * clicked row's isAvailable, which may be a different row. A null event changes nothing and
     * skips the refresh.
     */
    fun addEvent(event: TripPlanEvent?) {
        if (event == null) {
            return
        }
        val availableItem = tripPlanList[clickedItemPosition]
        event.setTripTaxiVisibility(availableItem.isAvailable)
        for (i in 0 until count) {
            val item = getItem(i) as TripPlanSortType
            if (item.tripPlanType == event.tripPlanType) {
                tripPlanList[i] = event
                break
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Uses the same replacement rule as addEvent, matching on the hotel type.
     */
    fun addHotel(tripPlanHotel: TripPlanHotel?) {
        if (tripPlanHotel == null) {
            return
        }
        val availableItem = tripPlanList[clickedItemPosition]
        tripPlanHotel.setTripTaxiVisibility(availableItem.isAvailable)
        for (i in 0 until count) {
            val item = getItem(i) as TripPlanSortType
            if (item.tripPlanType == tripPlanHotel.tripPlanType) {
                tripPlanList[i] = tripPlanHotel
                break
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Matches on both type and isBefore, so the inbound (1) and return (0) legs are replaced
     * independently. Only the first match is replaced, and nothing changes when there is none. The
     * taxi flag is not set here.
     */
    fun addTransport(transport: TripPlanTransport) {
        for (i in 0 until count) {
            val currentTrip = getItem(i) as TripPlanSortType
            if (currentTrip.getTripPlanType() == transport.getTripPlanType()) {
                val currentTransport = getItem(i) as TripPlanTransport
                if (currentTransport.getIsBefore() == transport.getIsBefore()) {
                    tripPlanList[i] = transport
                    break
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Toggles the taxi rows of a non-taxi row; tapping a taxi row does nothing. A null from
     * getItem fails at the !! below.
     */
    fun navigateTaxiItems(position: Int) {
        val tripPlanSortType = getItem(position) as TripPlanSortType?
        if (tripPlanSortType!!.tripPlanType == TripPlanTaxi.TAXI_TRIP_TYPE) {
            return
        }
        val tripPlanTaxi: ITripTaxi?
        tripPlanTaxi = getItem(position) as ITripTaxi?
        var taxiTo = tripPlanTaxi!!.getTaxiTo()
        var taxiFrom = tripPlanTaxi.getTaxiFrom()

        // Taxi placeholders are created once and stored on the parent, so a later toggle removes
        // these same objects.
        if (taxiTo == null) {
            taxiTo = createTaxiItem()
            taxiTo.setParentType(tripPlanSortType.tripPlanType)
            taxiTo.isBefore = 1
            tripPlanTaxi.taxiTo = taxiTo
        }
        if (taxiFrom == null) {
            taxiFrom = createTaxiItem()
            taxiFrom.setParentType(tripPlanSortType.tripPlanType)
            taxiFrom.isBefore = 0
            tripPlanTaxi.taxiFrom = taxiFrom
        }

        // Taxi rows are shown right before and right after the item
        if (tripPlanTaxi.isTaxiVisible) {
            // remove drops the first element equal to each taxi object.
            tripPlanList.remove(taxiTo)
            tripPlanList.remove(taxiFrom)
            tripPlanTaxi.setTripTaxiVisibility(false)
        } else {
            // Inserting at position pushes the parent to position + 1, so position + 2 lands right
            // after it. Example: a parent at 1 gives taxiTo at 1, the parent at 2 and taxiFrom at
            // 3.
            tripPlanList.add(position, taxiTo)
            tripPlanList.add(position + 2, taxiFrom)
            tripPlanTaxi.setTripTaxiVisibility(true)
        }
        notifyDataSetChanged()
    }

    /**
     * Listeners are optional; without them, clicks on action icons have no effect beyond recording
     * the position.
     */
    fun setAddTripItemListener(listener: AddTripItemListener) {
        this.addTripItemListener = listener
    }

    fun setEditTripItemListener(listener: EditTripItemListener) {
        this.editTripItemListener = listener
    }

    private fun populateTaxi(view: View, position: Int) {
        val tripPlanTaxi = getItem(position) as TripPlanTaxi?
        view.findViewById<ImageView>(R.id.iv_action).setOnClickListener(ItemClickListener(tripPlanTaxi!!.isAvailable, position))
        // Both branches set the same texts; availability only switches the icon between the
        // three-dots and plus drawables.
        if (tripPlanTaxi.isAvailable) {
            view.findViewById<TextView>(R.id.tv_title).text = tripPlanTaxi.name
            view.findViewById<TextView>(R.id.tv_additional_info).text = tripPlanTaxi.info
            view.findViewById<ImageView>(R.id.iv_action).setImageResource(R.drawable.ic_three_dots_gray)
        } else {
            view.findViewById<TextView>(R.id.tv_title).text = tripPlanTaxi.name
            view.findViewById<TextView>(R.id.tv_additional_info).text = tripPlanTaxi.info
            view.findViewById<ImageView>(R.id.iv_action).setImageResource(R.drawable.ic_plus_gray)
        }
    }

    private fun populateTransport(view: View, position: Int) {
        val tripPlanTransport = getItem(position) as TripPlanTransport?
        view.findViewById<ImageView>(R.id.iv_action).setOnClickListener(ItemClickListener(tripPlanTransport!!.isAvailable, position))
        if (tripPlanTransport.isAvailable) {
            // Each end shows the city, falling back to the station when the city is an empty
            // string.
            view.findViewById<TextView>(R.id.tv_title).text = String.format("%s - %s", if (tripPlanTransport.from != "") tripPlanTransport.from else tripPlanTransport.depart_station, if (tripPlanTransport.to != "") tripPlanTransport.to else tripPlanTransport.arrive_station)
            view.findViewById<ImageView>(R.id.iv_action).setImageResource(R.drawable.tripplan_action)
            // depart_time is in seconds and is multiplied by 1000L into milliseconds for Date. A
            // value of 0 or less leaves the info text as it was.
            if (tripPlanTransport.depart_time > 0) {
                val stringBuilder = StringBuilder(dateFormat.format(Date(tripPlanTransport.depart_time * 1000L)))
                if (tripPlanTransport.carriage != null && tripPlanTransport.carriage != null) {
                    stringBuilder.append(", ").append("wagon ").append(tripPlanTransport.carriage).append(", seat-").append(tripPlanTransport.seat)
                }
                view.findViewById<TextView>(R.id.tv_additional_info).text = stringBuilder.toString()
            }
        } else {
            // The placeholder shows its station text as the title and the route as the info line.
            view.findViewById<TextView>(R.id.tv_title).text = tripPlanTransport.arrive_station
            view.findViewById<ImageView>(R.id.iv_action).setImageResource(R.drawable.ic_plus_gray)
            val tvAdditionalInfo = view.findViewById<TextView>(R.id.tv_additional_info)
            tvAdditionalInfo.text = String.format("%s - %s", tripPlanTransport.from, tripPlanTransport.to)
        }
    }

    private fun populateHotel(view: View, position: Int) {
        val tripPlanHotel = getItem(position) as TripPlanHotel?
        view.findViewById<ImageView>(R.id.iv_action).setOnClickListener(ItemClickListener(tripPlanHotel!!.isAvailable, position))
        if (tripPlanHotel.isAvailable) {
            view.findViewById<TextView>(R.id.tv_title).text = tripPlanHotel.name
            view.findViewById<ImageView>(R.id.iv_action).setImageResource(R.drawable.tripplan_action)
            // Dates are in seconds; the line shows the check-in to check-out range, plus the city
            // unless it is the literal "unknown".
            if (tripPlanHotel.in_date > 0) {
                val dateFormat = SimpleDateFormat("dd MMM", AppPreferences.locale)
                var date = dateFormat.format(Date(tripPlanHotel.in_date * 1000L)) + " - " + dateFormat.format(Date(tripPlanHotel.out_date * 1000L))
                if (tripPlanHotel.city != "unknown") {
                    date = "$date, ${tripPlanHotel.city}"
                }
                view.findViewById<TextView>(R.id.tv_additional_info).text = date
            }
        } else {
            view.findViewById<TextView>(R.id.tv_additional_info).text = tripPlanHotel.city
            view.findViewById<ImageView>(R.id.iv_action).setImageResource(R.drawable.ic_plus_gray)
        }
        // Set after both branches, so available rows and placeholders both show the hotel name.
        view.findViewById<TextView>(R.id.tv_title).text = tripPlanHotel.name
    }

    private fun populateEvent(view: View, position: Int) {
        val tripPlanEvent = getItem(position) as TripPlanEvent?
        view.findViewById<ImageView>(R.id.iv_action).setOnClickListener(ItemClickListener(tripPlanEvent!!.isAvailable, position))
        if (tripPlanEvent.isAvailable) {
            view.findViewById<ImageView>(R.id.iv_action).setImageResource(R.drawable.tripplan_action)
            val dateFormat = SimpleDateFormat("dd MMM HH:mm", AppPreferences.locale)
            // Throws at event!! if the adapter has no event while this row is available; startDate
            // is in seconds.
            val date = dateFormat.format(Date(event!!.startDate * 1000L))
            view.findViewById<TextView>(R.id.tv_additional_info).text = date
        } else {
            view.findViewById<ImageView>(R.id.iv_action).setImageResource(R.drawable.ic_plus_gray)
        }
        // The title comes from the adapter's event, not from the row object.
        if (event != null) {
            view.findViewById<TextView>(R.id.tv_title).text = event.name
        }
    }

    /**
     * This order fixes the positions 0 to 3 that deleteTransoprt's position < 2 test relies on.
     */
    private fun initDefaultTripPlan() {
        val transportTo = defaultTransportTo
        val hotel = defaultHotel
        val event = defaultEvent
        val transportFrom = defaultTransportFrom
        tripPlanList.add(transportTo)
        tripPlanList.add(hotel)
        tripPlanList.add(event)
        tripPlanList.add(transportFrom)
    }

    /**
     * Taxi placeholder, unavailable, with resource name and description; isBefore and parent type
     * are set by callers.
     */
    private fun createTaxiItem(): TripPlanTaxi {
        val taxi = TripPlanTaxi()
        taxi.name = context.resources.getString(R.string.default_taxi_name)
        taxi.info = context.resources.getString(R.string.default_taxi_description)
        taxi.setIsAvailable(false)
        return taxi
    }

    /**
     * Does nothing when no add listener is set.
     */
    private fun addTripItem(tripPlanType: Int, position: Int) {
        if (addTripItemListener != null) {
            addTripItemListener!!.addTripItem(tripPlanType, position)
        }
    }

    /**
     * Callers pass the row position as tripPlanId.
     */
    private fun editTripItem(tripPlanId: Int, actionIcon: View) {
        if (editTripItemListener != null) {
            editTripItemListener!!.editTripItem(tripPlanId, actionIcon)
        }
    }

    interface AddTripItemListener {
        fun addTripItem(type: Int, position: Int)
    }

    interface EditTripItemListener {
        fun editTripItem(position: Int, view: View)
    }

    /**
     * A new instance is built in every populate call, carrying the row's availability and position
     * at bind time.
     */
    inner class ItemClickListener(private val isAvailable: Boolean, private val position: Int) : View.OnClickListener {

        override fun onClick(view: View) {
            // Reacts only when the clicked view carries the action icon's id.
            if (view.id == furniture.expo.R.id.iv_action) {
                clickActionBtn(view)
            }
        }

        private fun clickActionBtn(actionIcon: View) {
            // Logged-out users get the register snackbar, and clickedItemPosition keeps its
            // previous value.
            if (!AppPreferences.isUserLoggedIn) {
                RegisterSnackBar.showSnackbar(actionIcon, context, null)
                return
            }
            // Recorded before calling a listener, so the host's later addTripItem, addEvent or
            // addHotel act on this row.
            clickedItemPosition = position
            // Available rows go to edit; placeholders go to add along with the row's type.
            if (isAvailable) {
                editTripItem(position, actionIcon)
            } else {
                addTripItem(getItemViewType(position), position)
            }
        }
    }
}
