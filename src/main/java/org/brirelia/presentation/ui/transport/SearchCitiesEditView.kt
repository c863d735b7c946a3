/*
 * A text field that fetches city suggestions with Volley and shows them in an autocomplete
 * dropdown. The constructor reads a search mode from XML and always installs a text watcher, plus
 * a touch listener in train mode. A typed edit that grows the trimmed text by one character, to at
 * least two, sends an AutocompleteJSONRequest. Gson parses the JSON array into City objects, which
 * back a new ArrayAdapter. Picking an item stores the City, reports it, saves it to AppPreferences
 * and closes the dropdown and keyboard; the queue runs only while the view is attached.
 */
package org.brirelia.presentation.ui.transport

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText

import androidx.appcompat.widget.AppCompatAutoCompleteTextView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.Volley

import java.util.ArrayList

import org.json.JSONArray
import org.brirelia.R
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.event.api.AutocompleteJSONRequest
import org.brirelia.presentation.ui.activities.event.fragment.entity.City
import org.brirelia.presentation.ui.activities.event.search.map.tabs.BaseEventFragment
import org.brirelia.presentation.ui.transport.api.StationsJSONRequest
import org.brirelia.presentation.ui.utils.GsonUtils
import org.brirelia.presentation.ui.utils.L

class SearchCitiesEditView : AppCompatAutoCompleteTextView {

    /**
     * Trimmed text captured before each edit, or the chosen item's text after a selection; null
     * until the first edit or selection.
     */
    private var before: String? = null
    internal var city: City? = null
    /**
     * The latest request; cancelLoading cancels it before loadStations sends another.
     */
    private var request: AutocompleteJSONRequest? = null
    /**
     * Compared with EVENT_SEARCH_MODE by enoughToFilter and the touch listener.
     */
    private var mode: Int = 0
    private var loadFromHistory: Boolean = false
    /**
     * List supplied by initFromHistory and shown by initListFromHistory.
     */
    private var listStations: List<City>? = null
    /**
     * Row layout read only when an adapter is built, so a change applies from the next result
     * list.
     */
    private var listItemResId = android.R.layout.simple_dropdown_item_1line

    /**
     * One queue per view, created in the constructor, started on attach and stopped on detach.
     */
    private val queue: RequestQueue
    /**
     * True only in edit-profile mode, until the first non-empty setCity(String) call clears it
     * without searching.
     */
    private var isEditProfileFirstLoad = false
    private var responseListener: OnAutocompleteResponse? = null
    private var listener: OnAutocompleteListener? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        queue = Volley.newRequestQueue(context)
        // Reads searchMode, defaulting to EVENT_SEARCH_MODE; recycling in finally returns the
        // TypedArray even if the read throws.
        val typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SearchCitiesEditView)
        var type = EVENT_SEARCH_MODE
        try {
            type = typedArray.getInteger(R.styleable.SearchCitiesEditView_searchMode, EVENT_SEARCH_MODE)
            Log.d(SearchCitiesEditView::class.java.simpleName, "SearchCitiesEditView : " + 1)
        } finally {
            typedArray.recycle()
        }
        startInit(type)
        // Converts 145dp to pixels; at density 2.0 the dropdown is 290 px wide.
        dropDownWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 145f, resources.displayMetrics).toInt()
    }

    fun getCity(): City? {
        return city
    }

    /**
     * A null city is ignored and leaves the previous city and text. setText runs the text watcher,
     * so a load starts only if the new name is exactly one character longer than the old text.
     */
    fun setCity(city: City?) {
        if (city == null) return
        this.city = city
        setText(city.getCity())
    }

    private fun startInit(MODE: Int) {
        // Only train mode adds the touch listener; edit-profile mode also arms the first-load
        // flag, and unknown values fall back to the event view.
        when (MODE) {
            TRAIN_SEARCH_MODE -> initTrainView()
            EVENT_SEARCH_MODE, EVENT_MAIN_SEARCH_MODE -> initEventView()
            EDIT_PROFILE_SEARCH_MODE -> {
                isEditProfileFirstLoad = true
                initEventView()
            }
            else -> initEventView()
        }
    }

    /**
     * The base class checks this before filtering the adapter on text changes; event mode passes
     * even for empty text, other modes need the threshold.
     */
    override fun enoughToFilter(): Boolean {
        return mode == EVENT_SEARCH_MODE || text.length >= threshold
    }

    private fun initTrainView() {
        addChangeListener()
        addTouchListener()
    }

    private fun initEventView() {
        addChangeListener()
    }

    private fun addTouchListener() {
        // Acts only while the field was empty at the last edit, either sending a network load with
        // the current text or showing the stored list.
        setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                Log.e("View", "[onTouch] before : " + before)
                if (before == null || before!!.isEmpty()) {
                    if (mode == EVENT_SEARCH_MODE) {
                        loadFromHistory = true
                        loadStations((v as EditText).text.toString())
                    } else {
                        initListFromHistory()
                    }
                }
                // Returning false leaves normal touch handling, such as focus and cursor
                // placement, to the view.
                return false
            }
        })
    }

    private fun addChangeListener() {
        this.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Trimming with it <= ' ' drops leading and trailing spaces and control
                // characters.
                before = s.toString().trim { it <= ' ' }
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                // Cancels queued requests tagged with the StationsJSONRequest class name before
                // the new text is checked.
                queue.cancelAll(StationsJSONRequest::class.java.getName())

                val current = s.toString().trim { it <= ' ' }

                // For example, "Ber" to "Berl" loads, pasting "Berlin" into an empty field differs
                // by 6 and does not, and deleting a character differs by -1 and does not.
                // beforeTextChanged runs first, so before is set here.
                if (current.length < 2 || current == before || current.length - before!!.length != 1)
                    return

                loadFromHistory = false
                loadStations(current)
            }
        })
    }

    private fun initListFromHistory() {
        // Shows an empty adapter when no stored list exists.
        initAutocomplete(if (listStations == null || listStations!!.isEmpty()) ArrayList() else listStations)
    }

    fun loadStations(query: String) {
        var query = query
        // Cancels the previous request and resets progress before reporting progress again.
        cancelLoading()

        if (query == BaseEventFragment.DEFAULT_TEXT) {
            query = "test"
        }

        listener?.onProgress(true)

        request = AutocompleteJSONRequest(query, successCitiesListener, Response.ErrorListener { error ->
            listener?.onProgress(false)
            if (error != null && error.message != null)
                Log.e("View", error.message)
        })
        // Must follow the assignment of request, because setRequestPolicy dereferences it.
        setRequestPolicy()

        queue.add(request)
    }

    private fun cancelLoading() {
        if (request != null)
            request!!.cancel()

        if (listener != null)
            listener!!.onProgress(false)
    }

    /**
     * Gson reads the array's string form; the TypeToken subclass keeps the List<City> element
     * type.
     */
    private val successCitiesListener = Response.Listener<JSONArray> { response ->
        val citiesResultType = SuccessCitiesResultType()
        val listStations = GsonUtils.getGson().fromJson<List<City>>(response.toString(), citiesResultType.type)
        initAutocomplete(listStations)
    }

    private fun initAutocomplete(listStations: List<City>?) {
        // A null list returns early, before progress is turned off.
        if (listStations == null)
            return

        val cityAdapter = ArrayAdapter<City>(context, listItemResId, listStations)
        setAdapter(cityAdapter)
        setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                cancelLoading()
                // A non-empty before makes the touch listener's empty check fail, so later touches
                // do not reload suggestions.
                before = listStations[position].toString()
                // The listener captures this call's list, so position indexes the items the
                // adapter shows.
                city = listStations[position]
                if (responseListener != null) {
                    responseListener!!.onAutocompleteResponse(city)
                }
                if (city != null) {
                    AppPreferences.setCurrentCity(city!!.getCity())
                    AppPreferences.setCurrentCityId(city!!.getId())
                }
                dismissDropDown()
                hideKeyboard()
                clearFocus()
            }
        })

        try {
            // showDropDown throws BadTokenException when the window token is not valid; the error
            // is logged instead of crashing.
            showDropDown()
        } catch (e: WindowManager.BadTokenException) {
            e.printStackTrace()
            L.e("error in SearchCitiesEditView with showDropDown - wrong context")
        }

        if (listener != null) listener!!.onProgress(false)
    }

    fun hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        queue.start()
    }

    override fun onDetachedFromWindow() {
        // Cancels the pending request and stops the queue before the base class detaches.
        cancelLoading()
        clearFocus()
        queue.stop()
        super.onDetachedFromWindow()
    }

    fun setListener(listener: OnAutocompleteListener) {
        this.listener = listener
    }

    /**
     * Null or empty names are ignored. The first call in edit-profile mode is consumed, and later
     * calls search without changing the text.
     */
    fun setCity(cityName: String?) {
        if (TextUtils.isEmpty(cityName)) return
        if (isEditProfileFirstLoad) {
            isEditProfileFirstLoad = false
        } else {
            startSearch(cityName!!)
        }
    }

    private fun startSearch(cityName: String) {
        // Unlike loadStations, this neither cancels the previous request nor reports progress, and
        // an empty result leaves the dropdown closed.
        request = AutocompleteJSONRequest(cityName, Response.Listener<JSONArray> { response ->
            val citiesResultType = StartSearchResultType()
            val listStations = GsonUtils.getGson().fromJson<List<City>>(response.toString(), citiesResultType.type)
            if (listStations != null && !listStations.isEmpty()) {
                initAutocomplete(listStations)
            }
        }, StartSearchErrorListener)

        setRequestPolicy()
        queue.add(request)
    }

    private fun setRequestPolicy() {
        // Volley adds timeout times multiplier on each retry, so a multiplier of 1 doubles it: 30,
        // 60, 120 and 240 s over one try and three retries.
        request!!.retryPolicy = DefaultRetryPolicy(CUSTOM_TIMEOUT_MS, RETRIES, 1f)
    }

    // region results listener
    interface OnAutocompleteResponse {
        /**
         * Called with the chosen city on each item click.
         */
        fun onAutocompleteResponse(city: City?)
    }
    // end region

    // region init
    fun initFromHistory(listStations: List<City>) {
        // Only stores the list; it appears on the next touch while the field is empty outside
        // event mode.
        this.listStations = listStations
    }

    fun setListItemResId(listItemResId: Int) {
        this.listItemResId = listItemResId
    }
    // end region

    companion object {
        private const val RETRIES = 3
        private const val SECOND = 1000
        /**
         * 30 × 1000 = 30000 ms per first attempt.
         */
        private const val CUSTOM_TIMEOUT_MS = 30 * SECOND
        /**
         * Values matched against the searchMode XML attribute.
         */
        private const val TRAIN_SEARCH_MODE = 0
        private const val EVENT_SEARCH_MODE = 1
        private const val EVENT_MAIN_SEARCH_MODE = 2
        private const val EDIT_PROFILE_SEARCH_MODE = 3

        const val MODE_FROM_HISTORY = 1
    }
}
