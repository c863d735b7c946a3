/*
 * Shows one page of meetings in a vertical list and forwards taps on its rows to the injected
 * presenter. newInstance packs the models into the arguments bundle. onViewCreated reads them
 * back, links the presenter to this view and to the nearest MeetingsPageParent, then starts it.
 * Starting pushes the list back through setMeetings into the adapter built in initView.
 */
package org.brirelia.presentation.ui.features.meetings.adapter.item.impl

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.koin.android.ext.android.inject
import org.brirelia.R
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.base.BaseFragment
import org.brirelia.presentation.ui.features.meetings.MeetingsContract.IMeetingViewModel
import org.brirelia.presentation.ui.features.meetings.adapter.item.MeetingsPageContract
import org.brirelia.presentation.ui.features.meetings.adapter.item.MeetingsPageContract.MeetingsPageParent
import org.brirelia.presentation.ui.features.meetings.adapter.item.impl.adapter.MeetingsPageListAdapter

class MeetingsPageFragment: BaseFragment<MeetingsPageContract.PresenterContract>(), MeetingsPageContract.ViewContract {

    companion object {
        private const val DATA_KEY = "key_data"

        /**
         * The models are stored as a Parcelable array, so every IMeetingViewModel passed in must
         * be Parcelable.
         */
        fun newInstance(models : List<IMeetingViewModel>) : MeetingsPageFragment {
            return MeetingsPageFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArray(DATA_KEY, models.toTypedArray())
                }
            }
        }
    }

    override var scope: String = "meetings_page_scope"

    override val presenter: MeetingsPageContract.PresenterContract by inject()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.view = this
        // The parent fragment takes priority over the hosting context as listener, and null is
        // passed if neither implements MeetingsPageParent. The !! calls expect that the fragment
        // was created through newInstance.
        presenter.init(parentFragment as? MeetingsPageParent ?: context as? MeetingsPageParent, arguments!!.getParcelableArray(DATA_KEY)!!.toList() as List<IMeetingViewModel>)
        presenter.onStart()
    }

    override fun initView(savedInstanceState: Bundle?) {
        with(view!!.findViewById<RecyclerView>(R.id.recyclerView)){
            // The nine callbacks are positional and must match the adapter's order: accept,
            // decline, cancel, rate, monetary expectations, edit, profile, message, call. Rate and
            // call always send type 1.
            adapter = MeetingsPageListAdapter(
                {
                    presenter.onAcceptMeetingClicked(it.id)
                },
                {
                    presenter.onDeclineMeetingClicked(it.id)
                },
                {
                    presenter.onCancelMeetingClicked(it.id)
                },
                {
                    presenter.onRateMeetingClicked(it.id,1)
                },
                {
                    // The value is read from AppPreferences at tap time, not taken from the row.
                    presenter.onSendMonetaryExpectations(it.id, AppPreferences.getMonetaryExpectations().toString())
                },
                {
                    presenter.onEditClicked(it.id)
                },
                {
                    presenter.onProfileClicked(it.id)
                },
                {
                    presenter.onMessageClicked(it)
                },
                {
                    presenter.onCallClicked(it.id, 1)
                })
        }

        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    /**
     * Depends on initView having installed a MeetingsPageListAdapter; if the adapter is of any
     * other type or missing, the cast throws.
     */
    override fun setMeetings(meetings: List<IMeetingViewModel>) {
        (view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter as MeetingsPageListAdapter).setItems(meetings)
    }

    override val contentView: Int
        get() = R.layout.fragment_meetings_page

}
