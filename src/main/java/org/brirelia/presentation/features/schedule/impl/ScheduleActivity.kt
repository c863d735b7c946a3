/*
 * Shows an event's schedule by day. onCreate builds the toolbar and the date spinner, then hands
 * the presenter this view and the event id and starts it. The presenter answers with showDayList,
 * which fills the spinner and loads the first day, and with showFlowTabs, which records the day
 * and swaps in a ScheduleTabFragment for its flows. Spinner picks and search submits go back to
 * the presenter; days and selectedDayPos are the state these callbacks share.
 */
package org.brirelia.presentation.features.schedule.impl

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import org.koin.android.ext.android.inject
import org.brirelia.R
import org.brirelia.data.entity.schedule.ScheduleDay
import org.brirelia.data.entity.schedule.ScheduleFlow
import org.brirelia.presentation.features.schedule.SchedulePresenter
import org.brirelia.presentation.features.schedule.ScheduleView
import org.brirelia.presentation.features.schedule.adapter.DateSpinnerAdapter
import org.brirelia.presentation.features.schedule.fragment.ScheduleTabFragment
import org.brirelia.presentation.ui.base.BaseActivity

/**
 * The event's schedule: a date spinner in the toolbar and, for the chosen day, one tab per hall.
 * Started from the event page with "extra.event.id".
 */
class ScheduleActivity : BaseActivity<SchedulePresenter>(), ScheduleView {

    override val presenter: SchedulePresenter by inject()

    override var scope: String = "events_schedule_scope"

    private var eventId: Long = 0
    private var days: List<ScheduleDay> = emptyList()
    private var selectedDayPos: Int = 0
    private lateinit var dateSpinner: Spinner
    private lateinit var dateAdapter: DateSpinnerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_schedule)
        // A missing extra leaves the id at 0; the id is narrowed to Int for the presenter, so ids
        // above Int.MAX_VALUE would wrap.
        eventId = intent.getLongExtra(EXTRA_EVENT_ID, 0)
        initToolbar()
        initDateSpinner()
        presenter.view = this
        presenter.initEventId(eventId.toInt())
        presenter.onStart()
    }

    /** A search field in the toolbar: a submitted query shows the halls of the matching sessions. */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Only a submitted query searches: returning false from onQueryTextChange leaves typing to
        // SearchView's default handling, and returning true from submit marks the query as
        // handled.
        val search = SearchView(this)
        search.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                presenter.onStart(query)
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean = false
        })
        menu.add(R.string.schedule_search).setActionView(search).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Up first pops a fragment if the back stack has one, and closes the screen only when
            // the stack is empty.
            if (supportFragmentManager.backStackEntryCount > 0) supportFragmentManager.popBackStack() else finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /** The id of the day whose schedule is shown. */
    fun getDayId(): Long = days.getOrNull(selectedDayPos)?.id?.toLong() ?: 0L

    override fun showDayList(days: List<ScheduleDay>) {
        this.days = days
        // With no days, only the empty-state layout is shown, and the spinner keeps its old
        // entries.
        if (days.isEmpty()) {
            findViewById<View>(R.id.layoutNoContent).visibility = View.VISIBLE
            return
        }
        dateAdapter.clear()
        dateAdapter.addAll(days.mapNotNull { it.date })
        // Resets to the first day and loads it directly; days[0].date must be non-null or the !!
        // throws.
        dateSpinner.setSelection(0)
        presenter.loadFlowsByDate(days[0].date!!, 0)
    }

    override fun showFlowTabs(flows: List<ScheduleFlow>, selectedDayPos: Int) {
        // For a search result the presenter sends SchedulePresenterImpl.SEARCH instead of a
        // position; the day is then the one whose id equals the first flow's dayId, and a miss
        // (-1) becomes 0.
        this.selectedDayPos = if (selectedDayPos != SchedulePresenterImpl.SEARCH) selectedDayPos
            else days.indexOfFirst { it.id == flows.firstOrNull()?.dayId }.coerceAtLeast(0)
        // selectedDayPos is updated before setSelection, so when the spinner reports that position
        // the listener sees no change and starts no second load.
        if (this.selectedDayPos < days.size) dateSpinner.setSelection(this.selectedDayPos)
        findViewById<View>(R.id.layoutNoContent).visibility = if (flows.isEmpty()) View.VISIBLE else View.GONE
        // The tab fragment is replaced on each result; commitAllowingStateLoss lets this run even
        // after the state was saved, at the cost of the change being lost if the activity is
        // restored.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, ScheduleTabFragment.getInstance(getDayId().toInt(), eventId, flows.toMutableList()))
            .commitAllowingStateLoss()
    }

    override fun showLoading() {
        findViewById<View>(R.id.progressBar).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        findViewById<View>(R.id.progressBar).visibility = View.GONE
    }

    private fun initDateSpinner() {
        dateSpinner = findViewById(R.id.dateSpinner)
        dateAdapter = DateSpinnerAdapter(this)
        dateSpinner.adapter = dateAdapter
        dateSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Only a real change within range loads; a repeat of the current day or a position
                // past the list is ignored.
                if (position != selectedDayPos && position < days.size) {
                    presenter.loadFlowsByDate(days[position].date!!, position)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.activityFragmentToolbar)
        toolbar.setTitleTextColor(Color.WHITE)
        setSupportActionBar(toolbar)
        supportActionBar?.let { actionBar ->
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeButtonEnabled(true)
            // The title is upper-cased with the default locale, and the up arrow is tinted white
            // with SRC_ATOP.
            actionBar.title = getString(R.string.shedule).toUpperCase()
            val upArrow = resources.getDrawable(R.drawable.ic_arrow_white)
            upArrow?.setColorFilter(resources.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP)
            actionBar.setHomeAsUpIndicator(upArrow)
        }
    }

    companion object {
        const val EXTRA_EVENT_ID = "extra.event.id"
    }
}
