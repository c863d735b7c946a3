/*
 * Builds the list of event actions for a RecyclerView. At construction it uses the first ticket's
 * type and the event's isShowVisitors flag to pick a list of icon drawables and a parallel list of
 * title strings, and each bound row gets the pair at its position. Rows are ActionEventView items:
 * their clicks go to the OnActionItemClick listener with the view's actionViewId, and each bound
 * view is also added as an observer to the optional ActionViewObservable. Both lists are fixed
 * once init finishes, so a different ticket or event needs a new adapter.
 */
package org.brirelia.presentation.ui.activities.event.fragment.adapter

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import org.brirelia.R
import org.brirelia.presentation.ui.activities.event.api.EventTicket
import org.brirelia.presentation.ui.activities.event.fragment.action_event_view_observer.ActionViewObservable
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.utils.views.ActionEventView

/**
 * Only eventTicket[0] is consulted, so any further tickets in the list do not change the actions
 * shown. Both listener parameters are nullable and are skipped when null.
 */
class AboutEventActionAdapter(private val mContext: Context, private val mOnActionItemClick: OnActionItemClick?,
                              private val mActionViewObservable: ActionViewObservable?,
                              private val event: Event,
                              private val eventTicket: ArrayList<EventTicket>
): RecyclerView.Adapter<AboutEventActionAdapter.ActionViewHolder>() {

    /**
     * Resources are taken once from mContext so onBindViewHolder can resolve title string IDs on
     * every bind.
     */
    private val mResources: Resources = mContext.resources
    /**
     * Drawable resource IDs, one per row. This list must stay index-aligned with mTitleList
     * because onBindViewHolder reads both at the same position.
     */
    private val mTypeAction: List<Int>
    /**
     * String resource IDs for row titles. Its size is the item count, so adding a title here
     * without a matching icon in mTypeAction makes the last bind throw IndexOutOfBoundsException.
     */
    private val mTitleList: List<Int>

    init {
        // Used only for the no-ticket case, where the description action is the single row.
        val descriptionIcon = R.drawable.ic_description

        // Conference and VIP tickets get the full action set including the QR scanner,
        // the exhibition ticket gets it without the scanner, any other ticket type gets nothing.
        mTypeAction = ArrayList<Int>().apply {

            // The size check must come first, because the later branches read eventTicket[0],
            // which throws on an empty list. A ticket whose type matches none of the strings hits
            // no branch and leaves the list empty, so the adapter shows zero rows.
            when {
                eventTicket.size == 0 -> {
                    add(descriptionIcon)
                }
                eventTicket[0].type == "Квиток на виставку + конференція + участь у В2В зустрічах (1 день)" ||
                        eventTicket[0].type == "VIP квиток: виставка, конференція, участь у В2В зустрічах, доступ до лаунж зони, участь у Welcome Party (3 дні)" -> {
                    // With isShowVisitors true, the visitors action takes position 0 and every
                    // later action shifts by one. The title list does the same, so the pairs stay
                    // aligned.
                    if (event.isShowVisitors) {
                        add(R.drawable.ic_visitors)
                    }
                    // Worked count: this branch adds 17 icons, or 18 with visitors, and the
                    // matching branch of mTitleList adds the same 17 or 18 titles.
                    add(R.drawable.ic_meetings)
                    add(R.drawable.ic_messages)
                    add(R.drawable.ic_schedule)
                    add(R.drawable.ic_speakers)
                    add(R.drawable.ic_qr_scanner)
                    add(R.drawable.ic_polls)
                    add(R.drawable.ic_general_chat)
                    add(R.drawable.ic_locations)
                    add(R.drawable.ic_how_to_get_to)
                    add(R.drawable.ic_qr_quest)
                    add(R.drawable.ic_sponsors)
                    add(R.drawable.ic_event_stands)
                    add(R.drawable.ic_building)
                    add(R.drawable.ic_description)
                    add(R.drawable.ic_carpool)
                    add(R.drawable.ic_taxi_from)
                    add(R.drawable.ic_gallery)
                }
                // This branch adds 16 icons, or 17 with visitors, matching the 16 or 17 titles of
                // the same branch in mTitleList.
                eventTicket[0].type == "Квиток на виставку" -> {
                    if (event.isShowVisitors) {
                        add(R.drawable.ic_visitors)
                    }
                    add(R.drawable.ic_meetings)
                    add(R.drawable.ic_messages)
                    add(R.drawable.ic_schedule)
                    add(R.drawable.ic_speakers)
                    add(R.drawable.ic_polls)
                    add(R.drawable.ic_general_chat)
                    add(R.drawable.ic_locations)
                    add(R.drawable.ic_how_to_get_to)
                    add(R.drawable.ic_qr_quest)
                    add(R.drawable.ic_sponsors)
                    add(R.drawable.ic_event_stands)
                    add(R.drawable.ic_building)
                    add(R.drawable.ic_description)
                    add(R.drawable.ic_carpool)
                    add(R.drawable.ic_taxi_from)
                    add(R.drawable.ic_gallery)
                }
            }
        }

        // Mirrors the when above, branch for branch and entry for entry, so the two must be edited
        // together. For example, in the combined-ticket branch without visitors, position 5 is
        // ic_polls paired with event_action_title_surveys.
        mTitleList = ArrayList<Int>().apply {
            when {
                (eventTicket.size == 0) -> {
                    add(R.string.event_action_title_description)
                }
                eventTicket[0].type == "Квиток на виставку + конференція + участь у В2В зустрічах (1 день)" ||
                        eventTicket[0].type == "VIP квиток: виставка, конференція, участь у В2В зустрічах, доступ до лаунж зони, участь у Welcome Party (3 дні)" -> {
                    if (event.isShowVisitors) {
                        add(R.string.event_action_title_visitors)
                    }
                    add(R.string.event_action_title_my_meetings)
                    add(R.string.event_action_title_messages)
                    add(R.string.event_action_title_agenda)
                    add(R.string.event_action_title_speakers)
                    add(R.string.event_action_title_qr_scanner)
                    add(R.string.event_action_title_surveys)
                    add(R.string.event_action_title_twitter_wall)
                    add(R.string.event_action_title_locations)
                    add(R.string.event_action_title_how_to_get_to)
                    add(R.string.event_action_title_qr_quest)
                    add(R.string.event_action_title_sponsors)
                    add(R.string.event_action_title_stands)
                    add(R.string.companies)
                    add(R.string.event_action_title_description)
                    add(R.string.event_action_title_carpool)
                    add(R.string.event_action_title_taxi_from)
                    add(R.string.event_action_title_gallery)
                }
                eventTicket[0].type == "Квиток на виставку" -> {
                    if (event.isShowVisitors) {
                        add(R.string.event_action_title_visitors)
                    }
                    add(R.string.event_action_title_my_meetings)
                    add(R.string.event_action_title_messages)
                    add(R.string.event_action_title_agenda)
                    add(R.string.event_action_title_speakers)
                    add(R.string.event_action_title_surveys)
                    add(R.string.event_action_title_twitter_wall)
                    add(R.string.event_action_title_locations)
                    add(R.string.event_action_title_how_to_get_to)
                    add(R.string.event_action_title_qr_quest)
                    add(R.string.event_action_title_sponsors)
                    add(R.string.event_action_title_stands)
                    add(R.string.companies)
                    add(R.string.event_action_title_description)
                    add(R.string.event_action_title_carpool)
                    add(R.string.event_action_title_taxi_from)
                    add(R.string.event_action_title_gallery)
                }
            }

        }
    }

    /**
     * An inner class, so its click handler can reach the adapter's mOnActionItemClick.
     */
    inner class ActionViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), View.OnClickListener {

        var mActionEventView: ActionEventView = itemView.findViewById(R.id.actionItem)

        init {
            // The holder itself is the click listener, set once per created view rather than on
            // every bind.
            mActionEventView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // Sends the id held by the ActionEventView, not the adapter position. Nothing happens
            // if no listener was passed.
            mOnActionItemClick?.actionItemClick(mActionEventView.actionViewId)
        }
    }




    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionViewHolder {
        // Inflated against parent with attachToRoot false, so layout params come from the
        // RecyclerView while the RecyclerView does the attaching itself.
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.about_event_action, parent, false)
        return ActionViewHolder(view)
    }

    override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
        // Title and icon come from the same index of the two parallel lists.
        holder.mActionEventView.setData(mResources.getString(mTitleList[position]), mTypeAction[position])
        // Each bind hands the row's view to the observable, so views are added as observers
        // whenever rows are bound or rebound. This step is skipped when no observable was given.
        mActionViewObservable?.addObserver(holder.mActionEventView)
    }

    override fun getItemCount(): Int {
        // Row count follows the title list: 0 for unmatched ticket types and 1 when there are no
        // tickets.
        return mTitleList.size
    }

    /**
     * Implemented by the host to react to a tapped action. The id is whatever actionViewId the
     * tapped view holds.
     */
    interface OnActionItemClick {
        fun actionItemClick(id: Int)
    }
}
