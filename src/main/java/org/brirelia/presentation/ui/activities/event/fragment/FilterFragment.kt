/*
 * Lets the user build an event search filter from a text query, a city, a date range and checked
 * categories, then returns it to the hosting activity. initView wires the views and restores
 * earlier choices from AppPreferences. The user then edits them through clear buttons, date picker
 * dialogs and a location lookup whose answer arrives over EventBus between onStart and onStop.
 * applyFilter reads the current values, stores an EventsFilter on the application object, saves or
 * clears the preferences depending on whether anything was set, and finishes the activity with an
 * Intent result. For both dates, 0 means no date chosen.
 */
package org.brirelia.presentation.ui.activities.event.fragment

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import de.greenrobot.event.EventBus

import furniture.expo.R

import java.sql.SQLException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import org.brirelia.app.AndroidApplication
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.Utils
import org.brirelia.presentation.ui.activities.event.api.Category
import org.brirelia.presentation.ui.activities.event.fragment.adapter.CategoriesAdapter
import org.brirelia.presentation.ui.activities.event.fragment.entity.City
import org.brirelia.presentation.ui.core.BaseDBFragment
import org.brirelia.presentation.ui.event.user_location.event_bus_pojo.CityNameEvent
import org.brirelia.presentation.ui.event.user_location.event_bus_pojo.ErrorEnableLocationEvent
import org.brirelia.presentation.ui.transport.SearchCitiesEditView
import org.brirelia.presentation.ui.utils.DateFormatUtil
import org.brirelia.presentation.ui.utils.L
import org.brirelia.presentation.ui.utils.SystemUtils

class FilterFragment : BaseDBFragment(), View.OnClickListener {
    private var searchEvent: EditText? = null
    private var searchCity: SearchCitiesEditView? = null
    private var mProgressBar: ProgressBar? = null

    /**
     * Dates are epoch milliseconds. 0 is the unset value: the date dialogs then open on the
     * current time, and isEmptyFilter counts any value <= 0 as no date.
     */
    private var fromDate: Long = 0
    private var toDate: Long = 0
    /**
     * One instance is kept so that onStop unregisters the same object that onStart registered.
     */
    private val mEventBusEventListener: EventBusEventListener = EventBusEventListener()

    /**
     * Filled from the Category table in initCategories; it stays null if that query fails with
     * SQLException.
     */
    internal var categories: ArrayList<Category>? = null
    internal var categoriesAdapter: CategoriesAdapter? = null

    /**
     * Snapshot kept on the application object by applyFilter. It holds only the dates and the
     * city, not the query or the categories.
     */
    inner class EventsFilter(var fromDate: Long, var toDate: Long, var city: City?)

    override fun getContentView(): Int {
        return R.layout.events_filter_fragment
    }

    /**
     * Order matters: initSearchCityView must run before initSearchFields, because initSearchFields
     * dereferences searchCity with !! to restore the saved city.
     */
    override fun initView(savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        initActionBar()
        initSearchCityView()
        initSearchEventView()
        initCategories()

        initSearchFields()

        view?.findViewById<View>(R.id.clear_event_name_button)?.setOnClickListener(this)
        view?.findViewById<View>(R.id.clear_city_button)?.setOnClickListener(this)
        view?.findViewById<View>(R.id.locationBtn)?.setOnClickListener(this)
        view?.findViewById<View>(R.id.from)?.setOnClickListener(this)
        view?.findViewById<View>(R.id.to)?.setOnClickListener(this)
        view?.findViewById<View>(R.id.clear_from_button)?.setOnClickListener(this)
        view?.findViewById<View>(R.id.clear_to_button)?.setOnClickListener(this)
        view?.findViewById<View>(R.id.searchButtonFooter)?.setOnClickListener(this)
    }

    /**
     * Restores the saved fields. A date is restored only when its saved value is > 0, so a cleared
     * date (0) leaves the label at its default text.
     */
    private fun initSearchFields() {
        if (view == null) return

        val searchFieldEventName = AppPreferences.searchFieldEventName
        if (searchFieldEventName != null) {
            setText(R.id.search_field, searchFieldEventName)
            view!!.findViewById<View>(R.id.clear_event_name_button).visibility = View.VISIBLE
        }

        val searchFieldCity = AppPreferences.searchFieldCity
        val currentCity = AppPreferences.currentCity
        // A City is always assigned. With no saved search city, it takes
        // AppPreferences.currentCity, which may be null, and the clear button is shown in both
        // branches.
        val city = City()
        if (searchFieldCity != null) {
            city.city = searchFieldCity
            searchCity!!.city = city
            view!!.findViewById<View>(R.id.clear_city_button).visibility = View.VISIBLE
        } else {
            city.city = currentCity
            searchCity!!.city = city
            view!!.findViewById<View>(R.id.clear_city_button).visibility = View.VISIBLE
        }

        val searchFieldStartDate = AppPreferences.searchFieldStartDate
        if (searchFieldStartDate > 0) {
            fromDate = searchFieldStartDate
            setText(R.id.from, dateFormat.format(Date(searchFieldStartDate)))
            view!!.findViewById<View>(R.id.clear_from_button).visibility = View.VISIBLE
        }
        val searchFieldEndDate = AppPreferences.searchFieldEndDate
        if (searchFieldEndDate > 0) {
            toDate = searchFieldEndDate
            setText(R.id.to, dateFormat.format(Date(searchFieldEndDate)))
            view!!.findViewById<View>(R.id.clear_to_button).visibility = View.VISIBLE
        }
    }

    /**
     * Events are delivered only while the fragment is started. EventBus calls the
     * onEventMainThread methods of the listener on the main thread.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(mEventBusEventListener)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(mEventBusEventListener)
        super.onStop()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        inflater.inflate(R.menu.filter_events, menu)
    }

    /**
     * Home returns true at once. Accept and close-all run their action and then still fall through
     * to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> return clickHome()
            R.id.action_accept -> applyFilter()
            R.id.close_all_filters -> clickCloseAllFilters()

        }
        return super.onOptionsItemSelected(item)
    }

    private fun clickHome(): Boolean {
        SystemUtils.hideKeyboard(searchCity)
        activity!!.onBackPressed()
        return true
    }

    /**
     * Resets the fields and preferences but keeps the screen open. RESULT_CANCELED stays as the
     * result unless applyFilter later replaces it with RESULT_OK.
     */
    private fun clickCloseAllFilters() {
        clearFilter()
        activity!!.setResult(Activity.RESULT_CANCELED)
        SystemUtils.hideKeyboard(searchCity)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.clear_event_name_button -> clearEventName()
            R.id.clear_city_button -> clearCity()
            R.id.clear_from_button -> clearFrom()
            R.id.clear_to_button -> clearTo()
            R.id.searchButton, R.id.searchButtonFooter -> applyFilter()
            R.id.from -> clickFrom()
            R.id.to -> clickTo()
            R.id.locationBtn -> startLocationService()
        }
    }

    private fun clickFrom() {
        Log.v(",", "")
        // The picker starts at the saved fromDate. When none is set (0), it starts at
        // System.currentTimeMillis().
        openDateDialog(if (fromDate == 0L) System.currentTimeMillis() else fromDate,
                object : DatePickerFragment.OnDateSetListener {
                    override fun onDateSet(date: Long) {
                        fromDate = date
                        setText(R.id.from, dateFormat.format(Date(fromDate)))
                        view!!.findViewById<View>(R.id.clear_from_button).visibility = View.VISIBLE
                    }
                })
    }

    private fun clickTo() {
        Log.v(",", "")
        openDateDialog(if (toDate == 0L) System.currentTimeMillis() else toDate,
                object : DatePickerFragment.OnDateSetListener {
                    override fun onDateSet(date: Long) {
                        toDate = date
                        setText(R.id.to, dateFormat.format(Date(toDate)))
                        view!!.findViewById<View>(R.id.clear_to_button).visibility = View.VISIBLE
                    }
                })
    }

    /**
     * The value is reset before the view check, so the filter state is cleared even when there is
     * no view to update.
     */
    private fun clearFrom() {
        fromDate = 0
        if (view == null) return

        view!!.findViewById<View>(R.id.clear_from_button).visibility = View.GONE
        setText(R.id.from, getString(R.string.from))
    }

    private fun clearTo() {
        toDate = 0
        if (view == null) return

        view!!.findViewById<View>(R.id.clear_to_button).visibility = View.GONE
        setText(R.id.to, getString(R.string.to))
    }

    private fun clearEventName() {
        if (view == null) return

        view!!.findViewById<View>(R.id.clear_event_name_button).visibility = View.GONE
        setText(R.id.search_field, "")
    }

    /**
     * Only the text is emptied here. FilterTextWatcher would also hide the clear button once the
     * text becomes empty.
     */
    private fun clearCity() {
        if (view == null) return

        view!!.findViewById<View>(R.id.clear_city_button).visibility = View.GONE
        searchCity!!.setText("")
    }

    /**
     * Init action bar
     */
    private fun initActionBar() {
        if (activity !is AppCompatActivity) return

        val actionBar = (activity as AppCompatActivity).supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeButtonEnabled(true)
            actionBar.setDisplayShowTitleEnabled(true)
            actionBar.title = getString(R.string.search_event)
        }
    }

    /**
     * queryForAll is cast to ArrayList for the adapter. On SQLException, categories and
     * categoriesAdapter stay null, and applyFilter then falls back to an empty category list.
     */
    private fun initCategories() {
        try {
            categories = helper?.getDao(Category::class.java)?.queryForAll() as ArrayList<Category>
            categoriesAdapter = CategoriesAdapter(categories!!, helper)
            val mRecyclerView = view!!.findViewById(R.id.recycler_view) as RecyclerView
            mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context)
            mRecyclerView.adapter = categoriesAdapter
        } catch (ex: SQLException) {
            L.e("Error SQL: $ex")
        }
    }

    /**
     * The progress bar stays visible until a CityNameEvent or an ErrorEnableLocationEvent arrives
     * through mEventBusEventListener.
     */
    private fun startLocationService() {
        setProgressVisibility(View.VISIBLE)
        Utils.startLocationService(context)
    }

    private fun initSearchCityView() {
        searchCity = view?.findViewById(R.id.location_search_view) as SearchCitiesEditView
        searchCity!!.setListItemResId(R.layout.simple_dropdown_item_1line_dark)
        // The watcher shows the city clear button while the field has text and hides it when the
        // field is empty.
        val watcher = FilterTextWatcher(view!!.findViewById(R.id.clear_city_button) as ImageView)
        searchCity!!.addTextChangedListener(watcher)

        // The progress bar is optional; setProgressVisibility ignores a null reference.
        mProgressBar = view?.findViewById(R.id.taxi_progress_bar) as ProgressBar?
        view?.findViewById<View>(R.id.locationBtn)?.setOnClickListener(this)
    }

    private fun setProgressVisibility(visibility: Int) {
        if (mProgressBar != null) {
            mProgressBar!!.visibility = visibility
        }
    }

    private fun initSearchEventView() {
        searchEvent = view?.findViewById(R.id.search_field) as EditText
        searchEvent!!.imeOptions = EditorInfo.IME_ACTION_DONE
        // IME_ACTION_DONE hides the keyboard and consumes the action. Other actions return false,
        // so the default handling still runs.
        searchEvent!!.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val v = view
                if (v != null) {
                    val imm = activity!!.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
                return@setOnEditorActionListener true
            }
            false
        }
        val watcher = view?.findViewById<View>(R.id.clear_event_name_button)?.let { FilterTextWatcher(it as ImageView) }
        searchEvent!!.addTextChangedListener(watcher)
    }

    /**
     * Writes the given category back through its DAO. A SQLException is only logged, so the caller
     * cannot tell whether the update failed.
     */
    fun updateCategory(category: Category) {
        try {
            helper?.getDao(Category::class.java)?.update(category)
        } catch (e: SQLException) {
            L.e(e.toString())
        }

    }

    /**
     * The values are captured into locals before clearFilter can reset the UI, so the result
     * Intent carries what the user entered. eventsFilterStore is set before the emptiness check,
     * so it is stored even for an empty filter.
     */
    private fun applyFilter() {
        var categoryList: ArrayList<Category> = ArrayList()
        if (categoriesAdapter != null) {
            categoryList = categoriesAdapter!!.getCheckedCategories()
        }
        val query = searchEvent!!.text.toString()
        val city: City? = searchCity!!.city

        (activity!!.application as AndroidApplication).eventsFilterStore = EventsFilter(fromDate, toDate, city)

        // A missing city becomes -1. Example: a City with id 0 gives cityId 0, and isEmptyFilter
        // counts it as no city, the same as -1.
        val cityId = if (city != null) city.id else -1L
        if (!isEmptyFilter(query, fromDate, toDate, cityId, categoryList)) {
            AppPreferences.isEventFilterEnabled = true
            setValuesInPreferences(query, fromDate, toDate, city, cityId)
        } else {
            AppPreferences.isEventFilterEnabled = false
            clearFilter()
        }
        setResultToActivity(query, fromDate, toDate, cityId, categoryList)
    }

    /**
     * The city name and the id are stored separately. An id is written only when > 0, so a named
     * city with id <= 0 keeps any earlier stored id. An empty or missing name clears both.
     */
    private fun setValuesInPreferences(query: String?, fromDate: Long, toDate: Long, city: City?, cityId: Long) {
        if (!TextUtils.isEmpty(query)) {
            AppPreferences.setSearchFieldEventName(query)
        } else {
            AppPreferences.clearFilterEventName()
        }

        if (city != null && !TextUtils.isEmpty(city.city)) {
            AppPreferences.setSearchFieldCity(city.city)
        } else {
            AppPreferences.clearFilterEventCity()
            AppPreferences.clearFilterEventCityId()
        }

        if (cityId > 0) {
            AppPreferences.setSearchFieldCityId(cityId)
        }

        if (fromDate > 0) {
            AppPreferences.setSearchFieldStartDate(fromDate)
            view!!.findViewById<View>(R.id.clear_from_button).visibility = View.VISIBLE
        } else {
            AppPreferences.clearFilterEventStartDate()
        }

        if (toDate > 0) {
            AppPreferences.setSearchFieldEndDate(toDate)
            view!!.findViewById<View>(R.id.clear_to_button).visibility = View.VISIBLE
        } else {
            AppPreferences.clearFilterEventEndDate()
        }
    }

    /**
     * All five parts must be empty. Example: an empty query and no dates with one checked category
     * still returns false, so the filter stays enabled.
     */
    private fun isEmptyFilter(query: String?, fromDate: Long, toDate: Long, cityId: Long,
                              categoryList: ArrayList<Category>): Boolean {
        return TextUtils.isEmpty(query) && fromDate <= 0 && toDate <= 0
                && cityId <= 0 && categoryList.size == 0
    }

    private fun setResultToActivity(query: String?, fromDate: Long, toDate: Long, cityId: Long,
                                    categoryList: ArrayList<Category>) {

        // The category ArrayList goes through the Serializable overload of putExtra. The receiver
        // reads these keys, and a missing city arrives as -1.
        val intent = Intent()
        intent.putExtra("SEARCH_QUERY", query)
        intent.putExtra("SEARCH_FROM", fromDate)
        intent.putExtra("SEARCH_TO", toDate)
        intent.putExtra("SEARCH_CITY_INDEX", cityId)
        intent.putExtra("SEARCH_CATEGORY_LIST", categoryList)

        activity!!.setResult(Activity.RESULT_OK, intent)
        SystemUtils.hideKeyboard(searchCity)
        activity!!.finish()
    }

    /**
     * The start date is passed to DatePickerFragment as the "date" argument, and the listener
     * receives the chosen value. The class name is used as the fragment tag.
     */
    private fun openDateDialog(date: Long, dateSetListener: DatePickerFragment.OnDateSetListener) {
        val datePickerFragment = DatePickerFragment()
        val b = Bundle()
        b.putLong("date", date)
        datePickerFragment.arguments = b
        datePickerFragment.setDateSetListener(dateSetListener)
        datePickerFragment.show(activity!!.supportFragmentManager,
                DatePickerFragment::class.java.name)
    }

    /**
     * Shown when the location lookup reports ErrorEnableLocationEvent. The positive button opens
     * the system location settings, and the negative button has no listener, so it only dismisses
     * the dialog.
     */
    private fun initDialog() {
        val context = activity!!
        val builder = AlertDialog.Builder(context)
        builder.setTitle("GPS")
        builder.setMessage(context.resources.getString(R.string.gps_network_not_enabled))

        // Leads the user to the system location settings
        builder.setPositiveButton(context.resources.getString(R.string.positive),
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    }
                })

        builder.setNegativeButton(context.resources.getString(R.string.cancel), null)
        builder.show()
    }

    /**
     * First resets the on-screen fields, then removes every stored filter preference, then
     * unchecks the categories in the database.
     */
    private fun clearFilter() {
        AppPreferences.isEventFilterEnabled = false
        clearCity()
        clearEventName()
        clearFrom()
        clearTo()

        AppPreferences.clearFilterEventCity()
        AppPreferences.clearFilterEventCityId()
        AppPreferences.clearFilterEventName()
        AppPreferences.clearFilterEventEndDate()
        AppPreferences.clearFilterEventStartDate()
        // The current city is cleared too. On the next initSearchFields with no search city saved,
        // the fallback city name will therefore be whatever AppPreferences.currentCity now
        // returns.
        AppPreferences.clearCurrentCity()
        AppPreferences.clearCurrentCityId()

        uncheckedCategories()
    }

    /**
     * The updates run on a new thread, so they can finish after the activity has been closed. Only
     * the database rows change; the adapter's in-memory list is not touched, and any exception is
     * just logged.
     */
    private fun uncheckedCategories() {
        Thread(object : Runnable {
            override fun run() {
                try {
                    val categories = helper!!.getDao(Category::class.java)!!.queryForAll()
                    for (i in categories.indices) {
                        categories[i].isChekedCategory = false
                        helper!!.getDao(Category::class.java)!!.update(categories[i])
                    }
                } catch (ex: Exception) {
                    L.e(ex.toString())
                }

            }
        }).start()
    }

    inner class EventBusEventListener {
        /**
         * A non-empty city name fills the field and starts a station lookup for it. The progress
         * bar is hidden in every case, including an empty name.
         */
        fun onEventMainThread(event: CityNameEvent) {
            if (!TextUtils.isEmpty(event.cityName) && searchCity != null) {
                searchCity!!.setText(event.cityName)
                searchCity!!.loadStations(event.cityName)
            }
            setProgressVisibility(View.GONE)
        }

        fun onEventMainThread(event: ErrorEnableLocationEvent) {
            setProgressVisibility(View.GONE)
            initDialog()
        }
    }

    /**
     * Shows the given view while the edited text is non-empty and hides it when the text is
     * cleared. Example: deleting the last character (length 0) sets the view to GONE.
     */
    private inner class FilterTextWatcher internal constructor(internal var view: View) : TextWatcher {

        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

        override fun afterTextChanged(editable: Editable) {
            if (editable.length == 0) {
                view.visibility = View.GONE
            } else {
                view.visibility = View.VISIBLE
            }
        }
    }

    companion object {
        var TAG: String = FilterFragment::class.java.name
        /**
         * Shared by all instances; formats both date labels, so restored dates and newly picked
         * dates look the same.
         */
        val dateFormat: SimpleDateFormat = DateFormatUtil.getDdMmmDateFormat()

        fun newInstance(): FilterFragment {
            return FilterFragment()
        }

        /**
         * Attaches the given bundle as the fragment arguments before the fragment is added.
         */
        fun newInstance(b: Bundle): FilterFragment {
            val eventFilterFragment = FilterFragment()
            eventFilterFragment.arguments = b
            return eventFilterFragment
        }
    }
}
