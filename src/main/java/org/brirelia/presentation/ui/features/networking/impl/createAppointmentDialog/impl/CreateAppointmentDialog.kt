/*
 * Shows a dialog for proposing a meeting with another profile and acts as the view for an injected
 * presenter, which holds the logic. The caller's inputs are stored as fragment arguments by
 * newInstance and read back in initPresenter, which passes them to the presenter together with the
 * parent fragment as listener. Message edits, place selection and button taps are forwarded to the
 * presenter. The presenter fills the screen back through the view-contract methods: profile
 * fields, time text, place list and whether the place section is shown. The dialog must be created
 * through newInstance and shown as a child of a fragment that implements CreateAppointmentParent.
 */
package org.brirelia.presentation.ui.features.networking.impl.createAppointmentDialog.impl

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import org.koin.android.ext.android.inject
import org.brirelia.R
import org.brirelia.app.utils.Utils
import org.brirelia.data.repository.networking.NetworkingRepository.IUserMeetingPlace
import org.brirelia.data.repository.networking.NetworkingRepository.IUserMeetingProfileModel
import org.brirelia.presentation.ui.base.BaseDialog
import org.brirelia.presentation.ui.features.networking.impl.createAppointmentDialog.CreateAppointmentContract
import org.brirelia.presentation.ui.features.networking.impl.createAppointmentDialog.adapter.MeetingPlaceAdapter
import org.brirelia.presentation.ui.taxi.view.RoundedImageView
import org.brirelia.presentation.ui.utils.PicassoLoader
import org.brirelia.presentation.ui.utils.SystemUtils

class CreateAppointmentDialog : BaseDialog<CreateAppointmentContract.PresenterContract>(),
    CreateAppointmentContract.ViewContract {

    /**
     * The setter goes through requireView, so assigning it before the view exists or after it is
     * destroyed throws IllegalStateException. The initial true only sets the backing field and
     * does not change the layout.
     */
    override var placeVisible: Boolean = true
        set(value) {
            field = value
            requireView().findViewById<LinearLayout>(R.id.layoutAppointmentLocation)?.visibility = if (value) View.VISIBLE else View.GONE
        }

    override val presenter: CreateAppointmentContract.PresenterContract by inject()

    companion object {
        private const val PROFILE_DATA_KEY = "key_profile_data"
        private const val DATE_KEY = "key_date"
        private const val ANY_TIME_KEY = "key_any_time"
        private const val TIME_START_KEY = "key_time_start"
        private const val TIME_END_KEY = "key_time_end"
        private const val TIMEZONE_KEY = "key_timezone"
        private const val MEETING_PLACES_KEY = "key_meeting_places"
        private const val WITH_TABLES_KEY = "key_with_tables"

        // Only profileData, date and anyTime are required. Times default to 0, the timezone to
        // null and places to null, and initPresenter passes these values on unchanged.
        fun newInstance(
            profileData: IUserMeetingProfileModel,
            date: Long,
            anyTime: Boolean,
            timeStart: Long = 0,
            timeEnd: Long = 0,
            timezone: String? = null,
            meetingPlaces: List<IUserMeetingPlace>? = null,
            withTables: Boolean = false
        ): CreateAppointmentDialog {
            return CreateAppointmentDialog().apply {
                arguments = Bundle().apply {
                    putParcelable(PROFILE_DATA_KEY, profileData)
                    putLong(DATE_KEY, date)
                    putBoolean(ANY_TIME_KEY, anyTime)
                    putLong(TIME_START_KEY, timeStart)
                    putLong(TIME_END_KEY, timeEnd)
                    putString(TIMEZONE_KEY, timezone)
                    // A null list is stored as a null array, so the presenter then receives null
                    // availablePlaces rather than an empty array.
                    putParcelableArray(MEETING_PLACES_KEY, meetingPlaces?.toTypedArray())
                    putBoolean(WITH_TABLES_KEY, withTables)
                }
            }
        }
    }

    /**
     * The view is attached before init so the presenter can call back into it during init. The
     * parentFragment cast throws if there is no parent or it lacks the contract, and the !! throws
     * if the profile argument is missing.
     */
    override fun initPresenter() {
        presenter.view = this@CreateAppointmentDialog
        presenter.init(
            listener = parentFragment as CreateAppointmentContract.CreateAppointmentParent,
            profile = requireArguments().getParcelable<IUserMeetingProfileModel>(PROFILE_DATA_KEY)!!,
            date = requireArguments().getLong(DATE_KEY),
            anyTime = requireArguments().getBoolean(ANY_TIME_KEY),
            timeStart = requireArguments().getLong(TIME_START_KEY),
            timeEnd = requireArguments().getLong(TIME_END_KEY),
            timezone = requireArguments().getString(TIMEZONE_KEY),
            availablePlaces = requireArguments().getParcelableArray(MEETING_PLACES_KEY)?.map { it as IUserMeetingPlace }?.toTypedArray(),
            withTables = requireArguments().getBoolean(WITH_TABLES_KEY, false)
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_create_appointment, container, false)

    /**
     * Tapping outside does not dismiss the dialog. ADJUST_RESIZE shrinks the window when the
     * keyboard opens, so the message field and buttons stay reachable.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setCanceledOnTouchOutside(false)
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Listeners and the spinner adapter are set before the base onViewCreated runs.
        // setAppointmentPlaces casts the spinner's adapter and would fail if called before this.
        initViews()
        super.onViewCreated(view, savedInstanceState)
    }

    private fun initViews() {
        Utils.run {
            requireView().findViewById<EditText>(R.id.inputMessage).apply {
                addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(editable: Editable?) {
                        // The full current text is sent after every edit, including deletions, so
                        // the presenter always holds the latest message.
                        presenter.onMessageChanged(requireView().findViewById<EditText>(R.id.inputMessage).text.toString())
                    }

                    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                })
            }
            // This adapter carries the callback that reports the chosen place to the presenter.
            MeetingPlaceAdapter(
                context = requireContext(),
                layoutId = R.layout.item_appointment_place_dropdown_text,
                textId = furniture.expo.R.id.textMeetingPlaceDropdown,
                onPlaceChanged = { meetingPlace -> presenter.onMeetingPlaceChanged(meetingPlace) }
            ).let { dayOfWeekAdapter ->
                requireView().findViewById<Spinner>(R.id.spinnerAppointmentPlace)!!.adapter = dayOfWeekAdapter
            }
            requireView().findViewById<Spinner>(R.id.spinnerAppointmentPlace).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                // The selected position is passed to the adapter, not straight to the presenter.
                // The adapter holds the items and the onPlaceChanged callback set above.
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    (requireView().findViewById<Spinner>(R.id.spinnerAppointmentPlace).adapter as MeetingPlaceAdapter).also { adapter ->
                        adapter.onSelectionChanged(position)
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>) {
                }
            }
            // Both buttons only notify the presenter. It decides whether to hide the keyboard,
            // send the request or close the dialog.
            requireView().findViewById<AppCompatButton>(R.id.buttonCancel).setOnClickListener {
                presenter.onCancelClicked()
            }
            requireView().findViewById<AppCompatButton>(R.id.buttonSend).setOnClickListener {
                presenter.onSendClicked()
            }
        }
    }

    override fun hideKeyboard() {
        SystemUtils.hideKeyboard(requireView().findViewById(R.id.inputMessage))
    }

    override fun updateDescriptionPersonName(name: String) {
        // The name is put into a string resource, so the wording comes from the resources.
        requireView().findViewById<TextView>(R.id.description).text = getString(R.string.make_appointment_with_description, name)
    }

    override fun setProfileData(profileModel: CreateAppointmentContract.ICreateAppointmentProfileViewModel) {
        PicassoLoader.loadBigAvatar(requireView().findViewById<RoundedImageView>(R.id.profileAvatar), profileModel.image, profileModel.name, "", -1)
        requireView().findViewById<TextView>(R.id.profileName).text = profileModel.name
        requireView().findViewById<TextView>(R.id.profileCity).text = profileModel.city
        requireView().findViewById<TextView>(R.id.profileCompany).text = profileModel.company
        requireView().findViewById<TextView>(R.id.profileCompanyPosition).text = profileModel.companyPosition
        // An empty status hides its row. A non-empty one shows the row again, so a repeat call
        // after an empty status restores it.
        if (profileModel.status.isEmpty()) {
            requireView().findViewById<TextView>(R.id.profileStatus).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.profileStatus).run {
                visibility = View.VISIBLE
                text = profileModel.status
            }
        }
    }

    override fun setAppointmentTime(time: String) {
        requireView().findViewById<TextView>(R.id.textAppointmentTime).text = time
    }

    override fun setAppointmentPlaces(places: List<CreateAppointmentContract.IMeetingPlaceViewModel>) {
        (requireView().findViewById<Spinner>(R.id.spinnerAppointmentPlace)!!.adapter as MeetingPlaceAdapter).apply {
            setItems(places)
        }
    }

    override fun close() {
        // Used by the presenter to close the dialog after cancel or send.
        dismiss()
    }
}
