/*
 * Shows the tickets bought for one event in a list. The fragment arguments carry the event id and
 * may carry a serialized ticket list, which is shown at once. A Volley request then fetches the
 * tickets from the server, and a non-empty reply replaces the shown data and is saved on a cached
 * thread pool through SaveTicketsThread. The list view and adapter must be set up before any
 * ticket data is applied. When the view is destroyed, the action bar is switched back to a plain
 * uppercase app-name title.
 */
package org.brirelia.presentation.ui.activities.event.fragment.tab

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Response
import com.google.gson.reflect.TypeToken

import java.util.Locale

import org.json.JSONArray
import org.brirelia.R
import org.brirelia.presentation.ui.activities.event.api.BoughtTicketJSONRequest
import org.brirelia.presentation.ui.activities.event.api.EventTicket
import org.brirelia.presentation.ui.activities.event.async.SaveTicketsThread
import org.brirelia.presentation.ui.activities.event.fragment.adapter.BoughtTicketAdapter
import org.brirelia.presentation.ui.activities.event.search.map.runnable.ExecutorServiceUtil
import org.brirelia.presentation.ui.core.BaseFragment
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil
import org.brirelia.presentation.ui.utils.GsonUtils

class MyBoughtTicketsFragment : BaseFragment(), AdapterView.OnItemClickListener {

	/**
	 * Created in initListView; setTicketData dereferences it with !!, so it must not run before
	 * the list view is set up.
	 */
	private var ticketAdapter: BoughtTicketAdapter? = null
	/**
	 * Starts empty, so setTicketData does nothing until arguments or the server supply tickets.
	 */
	private var eventTicketList: List<EventTicket> = ArrayList()
	/**
	 * Stays -1 when the arguments lack the key; the request is then built with "-1" as its id
	 * string.
	 */
	private var eventId: Long = -1

	/**
	 * A new listener is built on each access. The TypeToken keeps the generic element type so Gson
	 * can parse the array into EventTicket objects. An empty array still replaces eventTicketList
	 * but leaves the adapter as it was.
	 */
	private val ticketListener: Response.Listener<JSONArray>
		get() = Response.Listener { response ->
			eventTicketList = GsonUtils.getGson()
				.fromJson(response.toString(),
						object : TypeToken<List<EventTicket>>() {

						}.type)
			if (eventTicketList.isNotEmpty()) {
				setTicketData()
				// save in  DB
				ExecutorServiceUtil.getCachedThreadPoolService()
					.execute(SaveTicketsThread(activity, eventId,
							eventTicketList))
			}
		}

	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		menu.clear()
	}

	override fun initView(savedInstanceState: Bundle?) {
		// Order matters: initTicketList may call setTicketData, which needs the adapter created by
		// initListView.
		setHasOptionsMenu(true)
		initListView()
		initTicketList()
	}

	override fun onDestroyView() {
		// Resets the action bar before the view goes away.
		initWidget()
		super.onDestroyView()
	}

	private fun initTicketList() {
		// Without arguments no request is sent at all.
		arguments?.let {
			if (it.containsKey("EVENT_TICKET_TAG")) {
				eventTicketList = it.getSerializable("EVENT_TICKET_TAG")
                    as List<EventTicket>
				setTicketData()
			}
			if (it.containsKey(EVENT_ID)) {
				eventId = it.getLong(EVENT_ID)
			}
			ticketsRequest()
		}
	}

	private fun ticketsRequest() {
		val request = BoughtTicketJSONRequest(eventId.toString(), ticketListener,
				errorListener)
		RequestQueueUtil.getQueue(activity).add(request)
	}

	private fun initListView() {
		requireView().findViewById<ListView>(R.id.myTicketsList)
			.setEmptyView(requireView().findViewById<TextView>(R.id.emptyView))
		requireView().findViewById<ListView>(R.id.myTicketsList).onItemClickListener = this
		// Throws if the fragment is not attached to an activity.
		ticketAdapter = BoughtTicketAdapter(activity!!)
		requireView().findViewById<ListView>(R.id.myTicketsList).adapter = ticketAdapter
	}

	private fun setTicketData() {
		if (eventTicketList.isNotEmpty()) {
			ticketAdapter!!.updateCollection((eventTicketList))
		}
	}

	private fun initWidget() {
		val actionBar = (activity as AppCompatActivity).supportActionBar
		if (null != actionBar) {
			showActionBarMini(actionBar)
		}
	}

	private fun showActionBarFull(actionBar: ActionBar) {
		actionBar.setDisplayShowTitleEnabled(false)
		actionBar.setDisplayUseLogoEnabled(false)
		actionBar.setDisplayShowHomeEnabled(false)
		actionBar.setDisplayHomeAsUpEnabled(true)
		actionBar.setDisplayShowCustomEnabled(true)
	}

	private fun showActionBarMini(actionBar: ActionBar) {
		actionBar.setDisplayShowTitleEnabled(true)
		actionBar.setDisplayShowHomeEnabled(false)
		actionBar.setDisplayHomeAsUpEnabled(true)
		// The uppercase conversion follows the device's default locale.
		actionBar.title = getString(R.string.app_name).uppercase(Locale.getDefault())
	}

	override fun getContentView(): Int {
		return R.layout.fragment_event_bought_tickets
	}

	override fun onItemClick(parent: AdapterView<*>,
	                         view: View,
	                         position: Int,
	                         id: Long) {
	}

	companion object {
		private const val EVENT_ID = "eventId"

		/**
		 * Supplies only the id, so the list stays empty until the server replies.
		 */
		fun newInstance(eventId: Long): MyBoughtTicketsFragment {
			val bundle = Bundle()
			bundle.putLong(EVENT_ID, eventId)
			val fragment = MyBoughtTicketsFragment()
			fragment.arguments = bundle
			return fragment
		}

		/**
		 * The bundle is used as is; it may hold EVENT_TICKET_TAG and eventId keys.
		 */
		fun newInstance(bndl: Bundle): MyBoughtTicketsFragment {
			val fragment = MyBoughtTicketsFragment()
			fragment.arguments = bndl
			return fragment
		}
	}
}
