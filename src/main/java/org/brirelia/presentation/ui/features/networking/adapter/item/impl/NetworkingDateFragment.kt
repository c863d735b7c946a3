/*
 * Shows one day's time slots as a page inside a parent fragment. newInstance stores the day model
 * in the arguments, onCreate reads it back, and onAttach takes the parent fragment as the callback
 * target. onViewCreated then builds a four-column grid of times whose taps report the chosen
 * slot's milliseconds to the parent. It also shows either a progress bar for a loading model or an
 * empty-times message when the day has no times.
 */
package org.brirelia.presentation.ui.features.networking.adapter.item.impl

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.fragment_page_networking_times.view.*
import org.brirelia.R
import org.brirelia.presentation.ui.features.networking.NetworkingContract
import org.brirelia.presentation.ui.features.networking.adapter.item.NetworkingDateContract
import org.brirelia.presentation.ui.features.networking.adapter.item.adapter.NetworkingDateTimesAdapter

class NetworkingDateFragment : Fragment() {

    private lateinit var dateModel: NetworkingContract.INetworkingDateViewModel
    private lateinit var listener: NetworkingDateContract.NetworkingDateParent

    /**
     * For classes that needs to work with fragment AS IS, we need to communicate with parent
     * fragment.
     * @param context - parent fragment must implement [NetworkingDateContract.NetworkingDateParent] interface
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws if there is no parent fragment or it does not implement the parent interface, so
        // this page must be hosted as a child fragment.
        listener = parentFragment as NetworkingDateContract.NetworkingDateParent
    }

    /**
     * Grab model passed in with arguments
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both non-null assertions throw if the fragment was not built through newInstance,
        // because only newInstance puts this argument.
        dateModel = arguments!!.getParcelable(DATE_MODEL_KEY)!!
    }

    /**
     * Inflate layout
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_page_networking_times, container, false)

    /**
     * Init view
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Populate view
     */
    private fun initViews() {
        // Init recycler
        with(requireView().recyclerTimes) {
            layoutManager = GridLayoutManager(context, TIME_GRID_SPAN, RecyclerView.VERTICAL, false)
            // listener was set in onAttach, which runs before the view is created, so the click
            // lambda can use it.
            adapter = NetworkingDateTimesAdapter(dateModel.times) { listener.onTimeSelected(it.timeMillis) }
        }

        // Init loading state
        if (dateModel is NetworkingContract.INetworkingDateLoadingViewModel) {
            requireView().progressBar.visibility = View.VISIBLE
        } else {
            with(requireView()) {
                progressBar.visibility = View.GONE
                textNoTimes.visibility = if (dateModel.times.isEmpty()) {
                    // No times for this day
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }
    }

    companion object {

        private const val DATE_MODEL_KEY = "key_date_model"
        /**
         * Columns per grid row; for example, 10 times fill rows of 4, 4 and 2.
         */
        private const val TIME_GRID_SPAN = 4

        /**
         * [dateModel] - date model for adapter, can be loading or bind date model
         */
        fun newInstance(dateModel: NetworkingContract.INetworkingDateViewModel) =
            NetworkingDateFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(DATE_MODEL_KEY, dateModel)
                }
            }

    }

}
