/*
 * Drives ProfileFragmentActivity under Robolectric against StubBackend. It opens the screen with a
 * key_profile_id extra and reads the header, the first child of its RecyclerView. Editing goes
 * through menu item 1, which adds EditProfileFragment; openEditor waits for the own first name and
 * five business areas before a test types. Face-scan tests run FaceCameraActivity through its
 * three prompts, deliver each photo to CameraView's callbacks by reflection, then act in the
 * confirm dialog. Readbacks either log in as another user and reopen the profile, or wait until
 * ProfileProxy holds a new profile; freshDatabase runs after each test.
 */
package org.brirelia.presentation.ui.activities.profile

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.PictureFormat
import com.otaliastudios.cameraview.size.Size
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import org.brirelia.AppTestRunner
import org.brirelia.R
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleFor
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntil
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.texts
import org.brirelia.presentation.ui.activities.facecamera.impl.FaceCameraActivity
import org.brirelia.presentation.ui.activities.profile.fragment.EditProfileFragment
import org.brirelia.presentation.ui.activities.profile.fragment.ProfileFragmentActivity
import org.brirelia.presentation.ui.activities.profile.fragment.api.CountriesListRequest
import org.brirelia.presentation.ui.activities.tickets.ProfScreens
import org.brirelia.presentation.ui.model.Model
import org.brirelia.presentation.ui.profile.model.ProfileProxy
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil
import org.brirelia.presentation.ui.utils.views.ChipLayout
import org.brirelia.stubs.backend.StubBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
        // childCount > 0 means the header row is laid out, though its content may still be
        // filling, so callers also wait for a name.
        idleUntil { profile.findViewById<RecyclerView>(R.id.profileRecyclerView).childCount > 0 }
        return profile
    }

    private fun header(profile: ProfileFragmentActivity) = texts(profile.findViewById<RecyclerView>(R.id.profileRecyclerView).getChildAt(0))

    /** Opens the own profile's editor from the menu once the business areas have come. */
    private fun openEditor(): Pair<ProfileFragmentActivity, View> {
        ProfScreens.logIn()
        val profile = openProfile("501")
        idleUntil { header(profile).contains("Olena Kovalenko") }
        // Menu item 1 opens the editor, and the pending transaction is run at once so the fragment
        // can be found.
        shadowOf(profile).clickMenuItem(1)
        profile.supportFragmentManager.executePendingTransactions()
        val edit = profile.supportFragmentManager.fragments.first { it is EditProfileFragment }.requireView()
        // The form fills asynchronously; the first name showing marks it as loaded.
        idleUntil { edit.findViewById<EditText>(R.id.userName).text.toString() == "Olena" }
        val chips = edit.findViewById<ChipLayout>(R.id.chip_text_business)
        // The business input is found by type, as the AutoCompleteTextView among the ChipLayout's
        // children.
        val business = (0 until chips.childCount).map { chips.getChildAt(it) }.first { it is AutoCompleteTextView } as AutoCompleteTextView
        // A null adapter counts as zero, so this waits until all five areas are in the
        // suggestions.
        idleUntil { (business.adapter?.count ?: 0) == 5 }
        return profile to edit
    }

    /** Hands the camera a photo as the camera library's engine does when a picture is taken (a camera is a device). */
    private fun CameraView.deliverPicture() {
        // A blank 120x160 RGB image, encoded as JPEG by ImageIO, serves as the picture bytes.
        val photo = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB), "jpg", it) }.toByteArray()
        // The Stub constructor is not accessible, so it is opened by reflection.
        val stub = PictureResult.Stub::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        stub.data = photo
        stub.format = PictureFormat.JPEG
        // The size matches the encoded image, 120 by 160.
        stub.size = Size(120, 160)
        stub.isSnapshot = true
        // CameraView keeps its callbacks in a private field; invoking their dispatchOnPictureTaken
        // delivers the result as if the engine had taken the picture.
        val callbacks = CameraView::class.java.getDeclaredField("mCameraCallbacks").apply { isAccessible = true }.get(this)
        callbacks.javaClass.getMethod("dispatchOnPictureTaken", PictureResult.Stub::class.java).apply { isAccessible = true }.invoke(callbacks, stub)
    }

    @After
    fun tearDown() = ProfScreens.freshDatabase()

    @Test
    fun anotherUsersProfileShowsTheirDetails() {
        ProfScreens.logIn()
        val header = header(openProfile("502").also { p -> idleUntil { header(p).contains("Taras Melnyk") } })
        // The header texts serve as the failure message.
        assertTrue(header.toString(), header.containsAll(listOf("Melnyk Woodworks", "Owner", "+380322345502", "Exhibitor, stand B12")))
    }

    @Test
    fun editedProfileIsSavedAndOthersSeeIt() {
        val (profile, edit) = openEditor()
        edit.findViewById<EditText>(R.id.textViewCompany).setText("Kovalenko Home")
        edit.findViewById<EditText>(R.id.textViewPosition).setText("Director")
        edit.findViewById<View>(R.id.save_changes).performClick()
        // Waits until the editor fragment has been removed after the save.
        idleUntil { profile.supportFragmentManager.fragments.none { it is EditProfileFragment } }

        // From here the profile is read as Taras.
        ProfScreens.logIn("token-taras-502", "502")
        // the save runs in the background: open the profile until the server's answer has it
        lateinit var seen: List<String>
        // Each outer poll builds a new profile activity, waits for Olena's name and keeps the
        // header it shows. Polling ends when one load shows the new company.
        idleUntil { openProfile("501").let { p -> idleUntil { header(p).contains("Olena Kovalenko") }; seen = header(p) }; seen.contains("Kovalenko Home") }
        // The position saved together with the company is in the same header.
        assertTrue(seen.contains("Director"))
    }

    @Test
    fun invalidPhoneIsRefused() {
        val (profile, edit) = openEditor()
        // A two-digit number must be refused on save.
        edit.findViewById<EditText>(R.id.textViewTelephone).setText("12")
        edit.findViewById<View>(R.id.save_changes).performClick()
        assertEquals(View.VISIBLE, edit.findViewById<View>(R.id.error_phone_text).visibility)
        // The editor stays open after the refused save.
        assertTrue(profile.supportFragmentManager.fragments.any { it is EditProfileFragment })
    }

    @Test
    fun editorShowsEachBusinessAreaAsAChipAndTheSavedSkypeName() {
        val (profile, edit) = openEditor()
        val business = edit.findViewById<ChipLayout>(R.id.chip_text_business)
        // Chips appear once the saved areas arrive, so the test waits for any.
        idleUntil { business.text.isNotEmpty() }
        // Each area is its own chip, in this order.
        assertEquals(listOf("furniture", "retail"), business.text)
        edit.findViewById<EditText>(R.id.textViewSkype).setText("olena.kovalenko")
        edit.findViewById<View>(R.id.save_changes).performClick()
        idleUntil { profile.supportFragmentManager.fragments.none { it is EditProfileFragment } }
        // The editor is reopened from the same menu item to read the saved value back.
        shadowOf(profile).clickMenuItem(1)
        profile.supportFragmentManager.executePendingTransactions()
        val again = profile.supportFragmentManager.fragments.first { it is EditProfileFragment }.requireView()
        idleUntil { again.findViewById<EditText>(R.id.textViewSkype).text.toString() == "olena.kovalenko" }
    }

    @Test
    fun leavingTheEditorJustAsItsListsComeKeepsTheAppRunning() {
        ProfScreens.logIn()
        val profile = openProfile("501")
        idleUntil { header(profile).contains("Olena Kovalenko") }
        val answered = mutableListOf<Request<*>>()
        // Records each request the profile's queue finishes, so the loop below knows when the
        // countries list has been answered.
        RequestQueueUtil.getQueue(profile).addRequestFinishedListener<Any> { answered.add(it) }
        shadowOf(profile).clickMenuItem(1)
        profile.supportFragmentManager.executePendingTransactions()
        // the main thread's tasks one at a time, up to the countries' answer; the user's back press comes next
        val looper = shadowOf(Looper.getMainLooper())
        // Main-thread tasks run one at a time, so the check comes between tasks. When the looper
        // is idle, the thread sleeps 10 ms so background threads can answer.
        while (answered.none { it is CountriesListRequest }) if (looper.isIdle) Thread.sleep(10) else looper.runOneTask()
        Thread.sleep(300) // the list is sorted out in the background meanwhile
        // The back press comes while the countries list is still being handled off the main
        // thread.
        profile.onBackPressedDispatcher.onBackPressed()
        // Gives pending tasks half a second to run after the editor is left.
        idleFor(500)
        // The test passes only if the editor is gone and no exception ended the run.
        assertTrue(profile.supportFragmentManager.fragments.none { it is EditProfileFragment })
    }

    /** From the own profile's face-scan action, takes the three photos; returns the camera and its confirm dialog. */
    private fun takeFacePhotos(): Pair<FaceCameraActivity, View> {
        ProfScreens.logIn()
        val profile = openProfile("501")
        // Waits for the header's face-scan prompt, whose action is tapped next.
        idleUntil { header(profile).contains("Add a face scan for check-in") }
        profile.findViewById<RecyclerView>(R.id.profileRecyclerView).getChildAt(0).findViewById<View>(R.id.layoutFaceScanAction).performClick()
        val camera = Robolectric.buildActivity(FaceCameraActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
        // The prompts must come in this order, and one delivered photo answers each capture.
        for (step in listOf("Turn your head to the left", "Look straight at the camera", "Turn your head to the right")) {
            assertEquals(step, camera.findViewById<TextView>(R.id.textViewAction).text.toString())
            camera.findViewById<View>(R.id.buttonCapture).performClick()
            camera.findViewById<CameraView>(R.id.camera).deliverPicture()
            // The prompt changes once the photo is handled, which opens the next step.
            idleUntil { camera.findViewById<TextView>(R.id.textViewAction).text.toString() != step }
        }
        lateinit var confirm: View
        // The confirm dialog is found by its tag and returned once its view exists.
        idleUntil { (camera.supportFragmentManager.findFragmentByTag("dialog_face_confirm") as DialogFragment?)?.view?.also { confirm = it } != null }
        return camera to confirm
    }

    @Test
    fun facePhotosAreUploadedAndTheProfileHasAFaceScan() {
        val (camera, confirm) = takeFacePhotos()
        // The first tap uploads the photos; the dialog header then reports the scan as ready.
        confirm.findViewById<View>(R.id.buttonAction).performClick()
        idleUntil { confirm.findViewById<TextView>(R.id.header).text.toString() == "Your face scan is ready" }
        // The second tap closes the camera with RESULT_OK.
        confirm.findViewById<View>(R.id.buttonAction).performClick()
        idleUntil { camera.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(camera).resultCode)

        // the profile read back from the server (it replaces the cached one) has the face scan
        val proxy = Model.instance().getProxy("profile.proxy") as ProfileProxy
        // The current cached profile is kept, to tell when a new one replaces it.
        val cached = proxy.profile
        val again = openProfile("501")
        // !== compares identity: the proxy must hold a different profile object, so the header
        // below comes from the server's new answer.
        idleUntil { proxy.profile !== cached && again.findViewById<RecyclerView>(R.id.profileRecyclerView).childCount > 0 }
        assertTrue(header(again).contains("Face scan added"))
    }

    @Test
    fun reshootStartsTheThreePhotosAgain() {
        val (camera, confirm) = takeFacePhotos()
        // Capture stays disabled while the confirm dialog is up after the three photos.
        assertFalse(camera.findViewById<View>(R.id.buttonCapture).isEnabled)
        confirm.findViewById<View>(R.id.buttonReshoot).performClick()
        // Reshoot returns to the first prompt and enables capture again.
        assertEquals("Turn your head to the left", camera.findViewById<TextView>(R.id.textViewAction).text.toString())
        assertTrue(camera.findViewById<View>(R.id.buttonCapture).isEnabled)
    }
}
