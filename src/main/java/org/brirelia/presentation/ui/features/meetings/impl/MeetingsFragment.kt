/*
 * Hosts a tabbed pager of meeting lists with pull-to-refresh and passes the presenter's data into
 * it. It also turns user actions into presenter calls and opens the screens the presenter asks
 * for. The fragment sets itself as the presenter's view, then starts the presenter from
 * onViewCreated. The adapter built in initView receives every list, so list updates need the view
 * and that adapter to exist. The networking screen is started for a result, and a successful
 * result tells the presenter a meeting was edited.
 */
package org.brirelia.presentation.ui.features.meetings.impl

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import org.koin.android.ext.android.inject
import org.brirelia.R
import org.brirelia.data.repository.networking.models.UserMeetingProfileModel
import org.brirelia.presentation.ui.activities.chat.PersonalChatActivity
import org.brirelia.presentation.ui.activities.profile.fragment.ProfileFragmentActivity
import org.brirelia.presentation.ui.base.BaseFragment
import org.brirelia.presentation.ui.features.meetings.MeetingsContract
import org.brirelia.presentation.ui.features.meetings.adapter.MeetingsPageAdapter
import org.brirelia.presentation.ui.features.meetings.adapter.item.MeetingsPageContract
import org.brirelia.presentation.ui.features.networking.activity.NetworkingActivity

class MeetingsFragment :
    BaseFragment<MeetingsContract.PresenterContract>(), MeetingsContract.ViewContract,
    MeetingsPageContract.MeetingsPageParent {

    override val presenter: MeetingsContract.PresenterContract by inject()
    /**
     * Scope name that the injected presenter is resolved under.
     */
    override var scope: String = "meetings_scope"
    /**
     * Passed to both the presenter and the page adapter, so the two are built with the same value.
     */
    private var withQr: Boolean = false

    companion object {

        private const val EVENT_ID_KEY = "key_event_id"
        private const val EDIT_MEETING_REQUEST_CODE = 1042

        /**
         * A null eventId is stored as a null string, and onViewCreated then reads it back as null.
         */
        fun newInstance(eventId: String? = null): MeetingsFragment {
            return MeetingsFragment().apply {
                arguments = Bundle().apply {
                    putString(EVENT_ID_KEY, eventId)
                }
            }
        }
    }

    override val contentView: Int
        get() = R.layout.fragment_meetings

    // Pull-to-refresh is only allowed while the pager is idle
    private val pagerScrollCallback: ViewPager2.OnPageChangeCallback =
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                // Any drag or settle state disables the refresh layout, and returning to idle
                // enables it again.
                toggleRefreshing(state == ViewPager2.SCROLL_STATE_IDLE)
            }
        }

    private fun toggleRefreshing(enabled: Boolean) {
        // The safe call means a layout without a refresh view is silently skipped.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isEnabled =
            enabled
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view is assigned before init and onStart so that anything the presenter pushes back
        // during startup reaches this fragment.
        presenter.view = this
        // The event id is null when the fragment has no arguments or was created with the default.
        presenter.init(arguments?.getString(EVENT_ID_KEY), withQr)
        presenter.onStart()
    }

    override fun initView(savedInstanceState: Bundle?) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            .setOnRefreshListener {
                presenter.onRefresh()
            }
        requireView().findViewById<ViewPager2>(R.id.meetingsViewPager).apply {
            adapter = MeetingsPageAdapter(this@MeetingsFragment, withQr)
            // ViewPager2 keeps one page on each side of the current page alive, so a neighbouring
            // tab keeps its list when swiped to.
            offscreenPageLimit = 1
        }
        TabLayoutMediator(
            requireView().findViewById(R.id.tabsLayout),
            requireView().findViewById(R.id.meetingsViewPager)
        ) { tab, position ->
            tab.setCustomView(R.layout.view_meetings_tab)
            // The custom view was set on the previous line, so the non-null assertion holds.
            tab.customView!!.findViewById<TextView>(R.id.textCategory).setText(
                when (position) {
                    // Positions 0 to 3 have fixed labels, and every other position falls to the QR
                    // label; for example, position 4 gets from_qr.
                    0 -> R.string.all_meeting
                    1 -> R.string.from_my_to_other
                    2 -> R.string.to_my_from_other
                    3 -> R.string.past_meetings
                    else -> R.string.from_qr
                }
            )
        }.attach()
        requireView().findViewById<ViewPager2>(R.id.meetingsViewPager)
            .registerOnPageChangeCallback(
                pagerScrollCallback
            )
    }

    override fun onDestroyView() {
        // Removes the callback registered in initView while the view still exists, before super
        // tears it down.
        requireView().findViewById<ViewPager2>(R.id.meetingsViewPager)
            .unregisterOnPageChangeCallback(
                pagerScrollCallback
            )
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code used by openNetworking with RESULT_OK counts; cancelled or
        // unrelated results are ignored.
        if (requestCode == EDIT_MEETING_REQUEST_CODE && resultCode == Activity.RESULT_OK)
            presenter.onMeetingEdited()
    }

    override fun isRefreshing(): Boolean {
        // Falls back to false when no refresh view is found.
        return requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            ?.isRefreshing
            ?: false
    }

    override fun setRefreshing(value: Boolean) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing =
            value
    }

    /**
     * requireView throws if there is no view, and the cast fails if initView has not yet installed
     * a MeetingsPageAdapter; the other list setters below have the same precondition.
     */
    override fun setAllMeetings(meetings: List<MeetingsContract.IMeetingViewModel>) {
        (requireView().findViewById<ViewPager2>(R.id.meetingsViewPager).adapter as MeetingsPageAdapter).setItemsAll(
            meetings
        )
    }

    override fun setIInviteMeetings(meetings: List<MeetingsContract.IMeetingViewModel>) {
        (requireView().findViewById<ViewPager2>(R.id.meetingsViewPager).adapter as MeetingsPageAdapter).setItemsIInvite(
            meetings
        )
    }

    override fun setIWasInvitedMeetings(meetings: List<MeetingsContract.IMeetingViewModel>) {
        (requireView().findViewById<ViewPager2>(R.id.meetingsViewPager).adapter as MeetingsPageAdapter).setItemsIWasInvited(
            meetings
        )
    }

    override fun setPastMeetings(meetings: List<MeetingsContract.IMeetingViewModel>) {
        (requireView().findViewById<ViewPager2>(R.id.meetingsViewPager).adapter as MeetingsPageAdapter).setItemsPast(
            meetings
        )
    }

    override fun setQrMeetings(meetings: List<MeetingsContract.IQrMeetingViewModel>) {
        (requireView().findViewById<ViewPager2>(R.id.meetingsViewPager).adapter as MeetingsPageAdapter).setItemsQr(
            meetings
        )
    }

    override fun openNetworking(meetingId: String, user: UserMeetingProfileModel, eventId: String) {
        val intent = Intent(activity, NetworkingActivity::class.java).apply {
            putExtra("key_profile", user)
            // toLong throws NumberFormatException for a non-numeric event id.
            putExtra("key_event_id", eventId.toLong())
            putExtra("key_meeting_id", meetingId)
        }
        // The request code here must match the one checked in onActivityResult, or edits will not
        // trigger a reload.
        startActivityForResult(intent, EDIT_MEETING_REQUEST_CODE)
    }

    /**
     * Callbacks from the page items land here and are only forwarded to the presenter, which
     * decides what follows.
     */
    override fun cancelMeeting(meetingId: String) {
        presenter.cancelMeeting(meetingId)
    }

    override fun rateMeeting(meetingId: String, type: Int) {
        presenter.rateMeeting(meetingId, type)
    }

    override fun sendMonetaryExpectations(meetingId: String, value: String) {
        presenter.sendMonetaryExpectations(meetingId, value)
    }

    override fun acceptMeeting(meetingId: String) {
        presenter.acceptMeeting(meetingId)
    }

    override fun editMeeting(meetingId: String) {
        presenter.editMeeting(meetingId)
    }

    /**
     * The request methods do not open anything themselves; they ask the presenter, which may
     * answer through openProfile, openChat or openCall.
     */
    override fun requestOpenProfile(profileId: String) {
        presenter.onOpenProfile(profileId)
    }

    override fun requestOpenChat(profile: MeetingsContract.IMeetingUserViewModel) {
        presenter.onOpenChat(profile)
    }

    override fun requestCall(meetingId: String, type: Int) {
        presenter.onCall(meetingId, type)
    }

    override fun openProfile(profileId: String) {
        val intent = Intent(context, ProfileFragmentActivity::class.java)
        intent.putExtra("key_profile_id", profileId)
        // If the fragment is no longer attached, context is null and nothing is started.
        context?.startActivity(intent)
    }

    override fun openChat(profileId: String, profileName: String) {
        val intent = Intent(activity, PersonalChatActivity::class.java)
        // The chat screen takes the profile id as a Long, so a non-numeric id throws here.
        intent.putExtra(PersonalChatActivity.PROFILE_KEY, profileId.toLong())
        intent.putExtra(PersonalChatActivity.PROFILE_NAME_KEY, profileName)
        startActivity(intent)
    }

    override fun openCall(meetingId: String, type: Int) {
        // The call type is not used; the call always leads to the expectations dialog for this
        // meeting.
        createExpectationsDialog(meetingId)
    }

    private fun createExpectationsDialog(meetingId: String) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        builder.setTitle("\u041e\u0446\u0456\u043d\u043a\u0430 \u0439\u043c\u043e\u0432\u0456\u0440\u043d\u043e\u0457 \u0441\u0443\u043c\u0438 \u043a\u043e\u043d\u0442\u0440\u0430\u043a\u0442\u0443")
        val items =
            arrayOf<CharSequence>("< 50K", "50K - 200K", "> 200K")
        val defaultItem = 4
        // Each tap sends the tapped range at once, so tapping index 1 sends "50K - 200K" and
        // changing the choice sends again.
        builder.setSingleChoiceItems(items, defaultItem) { _, which ->
            when (which) {
                0 -> sendMonetaryExpectations(meetingId, "< 50K")
                1 -> sendMonetaryExpectations(meetingId, "50K - 200K")
                2 -> sendMonetaryExpectations(meetingId, "> 200K")
            }
        }
        // OK sends nothing itself; it only refreshes so the lists show what the taps already sent.
        builder.setPositiveButton(android.R.string.ok) { _, _ ->
            presenter.onRefresh()
        }
        val alertDialog: AlertDialog = builder.create()
        // Outside taps do not dismiss the dialog, though the back button still can, because
        // cancelable is not turned off.
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
    }
}
