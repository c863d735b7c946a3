/*
 * Shows a profile card, a tabbed pager of dates and a time-mode choice, forwards every user action
 * to a Koin-injected presenter, and exposes setters and commands that the presenter calls back.
 * The arguments built by newInstance are read in onViewCreated and handed to presenter.init, after
 * the view is attached and before onStart. Appointment confirmation runs through
 * CreateAppointmentDialog, whose confirm comes back as createAppointment. A later
 * onAppointmentCreated opens SendInvitationResultDialog, and closing that dialog reports back to
 * the presenter.
 */
package org.brirelia.presentation.ui.features.networking.impl

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.android.synthetic.main.fragment_networking.*
import org.koin.android.ext.android.inject
import org.brirelia.R
import org.brirelia.data.repository.networking.NetworkingRepository
import org.brirelia.data.repository.networking.NetworkingRepository.IUserMeetingPlace
import org.brirelia.data.repository.networking.NetworkingRepository.IUserMeetingProfileModel
import org.brirelia.presentation.ui.activities.profile.fragment.ProfileFragmentActivity
import org.brirelia.presentation.ui.base.BaseFragment
import org.brirelia.presentation.ui.features.networking.NetworkingContract
import org.brirelia.presentation.ui.features.networking.NetworkingContract.INetworkingDateViewModel
import org.brirelia.presentation.ui.features.networking.NetworkingContract.INetworkingProfileViewModel
import org.brirelia.presentation.ui.features.networking.activity.NetworkingHolder
import org.brirelia.presentation.ui.features.networking.adapter.NetworkingDatesAdapter
import org.brirelia.presentation.ui.features.networking.adapter.item.NetworkingDateContract
import org.brirelia.presentation.ui.features.networking.impl.createAppointmentDialog.CreateAppointmentContract
import org.brirelia.presentation.ui.features.networking.impl.createAppointmentDialog.impl.CreateAppointmentDialog
import org.brirelia.presentation.ui.features.networking.impl.invitationResultDialog.SendInvitationResultContract
import org.brirelia.presentation.ui.features.networking.impl.invitationResultDialog.impl.SendInvitationResultDialog
import org.brirelia.presentation.ui.utils.PicassoLoader
import org.brirelia.presentation.ui.utils.views.TouchBlocker

class NetworkingFragment : BaseFragment<NetworkingContract.PresenterContract>(),
    NetworkingContract.ViewContract,
    NetworkingDateContract.NetworkingDateParent,
    CreateAppointmentContract.CreateAppointmentParent,
    SendInvitationResultContract.SendInvitationResultParent {

    override var scope: String = "networking_scope"

    companion object {
        private const val MEETING_ID_KEY = "key_meeting_id"
        private const val PROFILE_KEY = "key_profile"
        private const val EVENT_ID_KEY = "key_event_id"

        // tags for dialogs
        private const val CONFIRM_APPOINTMENT_DIALOG = "dialog_confirm_appointment"
        private const val APPOINTMENT_CREATED_DIALOG = "dialog_appointment_created"

        /**
         * The profile is stored as a Parcelable. A missing meetingId is stored as null and reaches
         * presenter.init as null. Profile and eventId must be present, because onViewCreated
         * unwraps them with !!.
         */
        fun newInstance(
            profile: NetworkingRepository.IUserMeetingProfileModel,
            eventId: String,
            meetingId: String? = null
        ): NetworkingFragment {
            val fragment = NetworkingFragment()
            val args = Bundle().also {
                it.putParcelable(PROFILE_KEY, profile)
                it.putString(EVENT_ID_KEY, eventId)
                it.putString(MEETING_ID_KEY, meetingId)
            }
            fragment.arguments = args

            return fragment
        }
    }

    private var datesTabMediator: TabLayoutMediator? = null

    override var loading: Boolean = false
        set(value) {
            field = value
            // The setter writes straight to the view, so it assumes the layout is already
            // inflated.
            progress_bar.visibility = if (value) View.VISIBLE else View.GONE
        }

    override var nextButtonVisible: Boolean = false
        set(value) {
            field = value
            with(NetworkingAnimationsHelper) { animateContinueButtonVisible(value) }
        }

    override var timesEnabled: Boolean = true
        set(value) {
            field = value

            // Touches on the date pager are blocked exactly when times are disabled.
            datesViewPagerBlocker.setBlockTouches(!value)
            with(NetworkingAnimationsHelper) { animateTimesEnabled(value) }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_networking, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Animations are prepared before the presenter is wired, ahead of any call it may make to
        // nextButtonVisible or timesEnabled.
        with(NetworkingAnimationsHelper) { initAnimations() }
        // The view is attached before init, so calls the presenter makes during init or onStart
        // can reach this fragment.
        presenter.view = this
        presenter.init(
            arguments!!.getString(MEETING_ID_KEY),
            arguments!!.getParcelable(PROFILE_KEY)!!,
            arguments!!.getString(EVENT_ID_KEY)!!
        )
        presenter.onStart()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The adapter gets this fragment as its parent for time picks, and a lambda that routes
        // date picks to the presenter.
        val adapter = NetworkingDatesAdapter(this) { date -> presenter.onDateSelected(date) }

        datesViewPager.adapter = adapter
        // One page on each side of the current date stays created.
        datesViewPager.offscreenPageLimit = 1

        datesViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    adapter.onPageChanged(position)
                }
            })

        // Each tab inflates its own custom view, which the adapter fills for the matching page
        // position.
        TabLayoutMediator(dateTabLayout, datesViewPager,
            object : TabLayoutMediator.TabConfigurationStrategy {
                override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                    tab.setCustomView(R.layout.view_networking_tab)
                    adapter.bindTabView(tab.customView!!, position)
                }
            }
        ).attach()

        radioGroupSelectTimeMode.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.radioButtonAnyTime -> presenter.onAnyTimeSelected()
                R.id.radioButtonSelectTime -> presenter.onSelectTimeSelected()
            }
        }

        // The listener is registered first, so this check fires onSelectTimeSelected and the
        // presenter starts in select-time mode.
        radioButtonSelectTime.isChecked = true

        profileCardLayout.setOnClickListener { presenter.onProfileClicked() }
        buttonContinue.setOnClickListener { presenter.onContinueButtonClicked() }
    }

    override fun onDestroyView() {
        datesTabMediator?.detach()
        datesTabMediator = null

        super.onDestroyView()
    }

    override fun setProfileData(profileModel: INetworkingProfileViewModel) {
        PicassoLoader.loadBigAvatar(profileAvatar, profileModel.image, profileModel.name, "", -1)
        profileName.text = profileModel.name
        profileCity.text = profileModel.city
        profileCompany.text = profileModel.company
        profileCompanyPosition.text = profileModel.companyPosition

        if (profileModel.status.isNotEmpty()) {
            profileStatus.visibility = View.VISIBLE
            profileStatus.text = profileModel.status
        } else {
            profileStatus.visibility = View.GONE
        }
    }

    /**
     * Relies on the adapter set in initView.
     */
    override fun initDates(models: List<INetworkingDateViewModel>) {
        (datesViewPager.adapter as NetworkingDatesAdapter).initModels(models)
    }

    override fun updateDateData(model: INetworkingDateViewModel) {
        // The update is deferred to a later pass of the current thread's looper. The safe casts
        // make it a no-op if the pager or its adapter is gone by then.
        Handler().post {
            (datesViewPager?.adapter as? NetworkingDatesAdapter)?.updateModel(model)
        }
    }

    override fun moveToDate(position: Int) {
        // Out-of-range positions are ignored, so with 3 dates, position 3 or -1 leaves the current
        // page unchanged.
        if (position >= 0 && position < datesViewPager.adapter!!.itemCount) {
            datesViewPager.currentItem = position
        }
    }

    override fun openProfile(profileId: String) {
        val intent = Intent(context, ProfileFragmentActivity::class.java)
        // The target activity receives the id under "key_profile_id".
        intent.putExtra("key_profile_id", profileId)
        context?.startActivity(intent)
    }

    override fun confirmAppointment(
        profileData: IUserMeetingProfileModel,
        date: Long,
        timeStart: Long,
        timeEnd: Long,
        timezone: String?,
        placeItems: List<IUserMeetingPlace>,
        withTables: Boolean
    ) {
        // The false flag marks a timed appointment, which carries the start and end times,
        // timezone and place list.
        CreateAppointmentDialog.newInstance(
            profileData,
            date,
            false,
            timeStart,
            timeEnd,
            timezone,
            placeItems,
            withTables
        ).show(childFragmentManager, CONFIRM_APPOINTMENT_DIALOG)

    }

    /**
     * The true flag marks any-time mode, which sends no times or places. It shares the dialog tag
     * with the timed version.
     */
    override fun confirmAppointmentAnyTime(profileData: IUserMeetingProfileModel, date: Long) {
        CreateAppointmentDialog.newInstance(profileData, date, true)
            .show(childFragmentManager, CONFIRM_APPOINTMENT_DIALOG)
    }

    override fun onAppointmentCreated() {
        // True tells the result dialog the invitation succeeded.
        SendInvitationResultDialog.newInstance(true)
            .show(childFragmentManager, APPOINTMENT_CREATED_DIALOG)
    }

    /**
     * Closing happens only when the host activity is a NetworkingHolder; otherwise nothing
     * happens.
     */
    override fun close(meetingCreated: Boolean) {
        (activity as? NetworkingHolder?)?.requestClose(meetingCreated)
    }

    /**
     * Called by the dates adapter through NetworkingDateParent.
     */
    override fun onTimeSelected(time: Long) {
        presenter.onTimeSelected(time)
    }

    /**
     * Called by CreateAppointmentDialog when the user confirms a place and message.
     */
    override fun createAppointment(meetingPlaceId: Int, message: String) {
        presenter.onCreateAppointmentConfirmed(meetingPlaceId, message)
    }

    /**
     * Reached when the result dialog closes, passing on whether the invitation succeeded.
     */
    override fun onSendInvitationResultDialogClosed(isSuccess: Boolean) {
        presenter.onSendInvitationResultClosed(isSuccess)
    }

    override val contentView = R.layout.fragment_networking
    /**
     * Koin resolves the presenter lazily, on first access, which happens in onViewCreated.
     */
    override val presenter by inject<NetworkingContract.PresenterContract>()
}
