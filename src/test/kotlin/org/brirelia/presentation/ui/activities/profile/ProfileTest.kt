package org.brirelia.presentation.ui.activities.profile

import android.content.Intent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.brirelia.AppTestRunner
import org.brirelia.R
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntil
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.texts
import org.brirelia.presentation.ui.activities.profile.fragment.EditProfileFragment
import org.brirelia.presentation.ui.activities.profile.fragment.ProfileFragmentActivity
import org.brirelia.presentation.ui.activities.tickets.ProfScreens
import org.brirelia.presentation.ui.utils.views.ChipLayout
import org.brirelia.stubs.backend.StubBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A profile opened as the main screen opens it (a scanned profile code: "key_profile_id"); the own one can be edited. */
@RunWith(AppTestRunner::class)
class ProfileTest {

    @Before
    fun start() {
        StubBackend.startOnce()
        StubBackend.reset()
    }

    private fun openProfile(id: String): ProfileFragmentActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ProfileFragmentActivity::class.java).putExtra("key_profile_id", id)
        val profile = Robolectric.buildActivity(ProfileFragmentActivity::class.java, intent).setup().get()
        idleUntil { profile.findViewById<RecyclerView>(R.id.profileRecyclerView).childCount > 0 }
        return profile
    }

    private fun header(profile: ProfileFragmentActivity) = texts(profile.findViewById<RecyclerView>(R.id.profileRecyclerView).getChildAt(0))

    /** Opens the own profile's editor from the menu once the business areas have come. */
    private fun openEditor(): Pair<ProfileFragmentActivity, View> {
        ProfScreens.logIn()
        val profile = openProfile("501")
        idleUntil { header(profile).contains("Olena Kovalenko") }
        shadowOf(profile).clickMenuItem(1)
        profile.supportFragmentManager.executePendingTransactions()
        val edit = profile.supportFragmentManager.fragments.first { it is EditProfileFragment }.requireView()
        idleUntil { edit.findViewById<EditText>(R.id.userName).text.toString() == "Olena" }
        val chips = edit.findViewById<ChipLayout>(R.id.chip_text_business)
        val business = (0 until chips.childCount).map { chips.getChildAt(it) }.first { it is AutoCompleteTextView } as AutoCompleteTextView
        idleUntil { (business.adapter?.count ?: 0) == 5 }
        return profile to edit
    }

    @After
    fun tearDown() = ProfScreens.freshDatabase()

    @Test
    fun anotherUsersProfileShowsTheirDetails() {
        ProfScreens.logIn()
        val header = header(openProfile("502").also { p -> idleUntil { header(p).contains("Taras Melnyk") } })
        assertTrue(header.toString(), header.containsAll(listOf("Melnyk Woodworks", "Owner", "+380322345502", "Exhibitor, stand B12")))
    }

    @Test
    fun editedProfileIsSavedAndOthersSeeIt() {
        val (profile, edit) = openEditor()
        edit.findViewById<EditText>(R.id.textViewCompany).setText("Kovalenko Home")
        edit.findViewById<EditText>(R.id.textViewPosition).setText("Director")
        edit.findViewById<View>(R.id.save_changes).performClick()
        idleUntil { profile.supportFragmentManager.fragments.none { it is EditProfileFragment } }

        ProfScreens.logIn("token-taras-502", "502")
        // the save runs in the background: open the profile until the server's answer has it
        lateinit var seen: List<String>
        idleUntil { openProfile("501").let { p -> idleUntil { header(p).contains("Olena Kovalenko") }; seen = header(p) }; seen.contains("Kovalenko Home") }
        assertTrue(seen.contains("Director"))
    }

    @Test
    fun invalidPhoneIsRefused() {
        val (profile, edit) = openEditor()
        edit.findViewById<EditText>(R.id.textViewTelephone).setText("12")
        edit.findViewById<View>(R.id.save_changes).performClick()
        assertEquals(View.VISIBLE, edit.findViewById<View>(R.id.error_phone_text).visibility)
        assertTrue(profile.supportFragmentManager.fragments.any { it is EditProfileFragment })
    }
}
