/*
 * Hosts the event detail screen. On first creation it picks an event source from the launch intent
 * (a ready bundle, an id extra, or deep-link data) and adds an AboutEventFragment built from it to
 * the fragments_content container. The QR and share menu actions do not use the intent: they read
 * the currently open event from the shared "event.proxy" in Model. The fragment helpers use the
 * fragment's class name as both tag and back-stack name, which is what getFragment looks up. Back
 * navigation pops that stack and finishes the activity once the stack is empty.
 */
package org.brirelia.presentation.ui.activities.event.fragment

import android.content.Intent
import android.os.Bundle
import android.text.format.Time
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import java.net.URISyntaxException

import org.brirelia.R
import org.brirelia.app.utils.DialogUtils
import org.brirelia.app.utils.Utils
import org.brirelia.presentation.ui.PermissionRequestFragment
import org.brirelia.presentation.ui.Utils.Companion.getEventIdFromUrl
import org.brirelia.presentation.ui.activities.camera.CameraActivity
import org.brirelia.presentation.ui.activities.event.fragment.interfaces.OpenEventDetailsDescription
import org.brirelia.presentation.ui.core.OnFragmentInteractionListener
import org.brirelia.presentation.ui.event.EventProxy
import org.brirelia.presentation.ui.listeners.INavigationFragments
import org.brirelia.presentation.ui.model.Model
import org.brirelia.presentation.ui.utils.L

class EventDetailsActivity : AppCompatActivity(), OpenEventDetailsDescription, OnFragmentInteractionListener,
    PermissionRequestFragment.OnRequestPermissionsListener, INavigationFragments {

    object Const {
        const val SELECT_PICTURE_FROM_GALLERY = 101
        /**
         * Defined relative to the gallery code, so it is always one above it: 102.
         */
        const val SELECT_PICTURE_FROM_CAMERA = SELECT_PICTURE_FROM_GALLERY + 1
        const val TEMP_PHOTO_FROM_CAMERA = "temp_photo.jpg"
    }

    companion object {
        const val EVENT_BUNDLE = "event_bundle"
        /**
         * 1 shl 17 evaluates to 131072.
         */
        const val FRAGMENT_REQUEST_CODE_SHIFT = 1 shl 17

        val OPEN_EVENT = "open_event"
        const val SHARE_EVENT_URL = "https://meetups.example/ru/events/"
    }

    private var imageUrl: String? = null
    private val AVATAR_SIZE = 1600


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.event_details_fragment)

        // Skipped on recreation because the fragment manager restores the fragment it already
        // holds; running it again would add a second copy on top.
        if (savedInstanceState == null) initWidget()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.event_details_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun openEventDetailsDescription() {
        val intent = Intent(this, EventDetailsDescriptionActivity::class.java)
        startActivity(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                backStack()
            }
            furniture.expo.R.id.openQr -> {
                onEventQrButton()
            }
            R.id.share_event -> {
                onEventShareButton()
            }
        }
        // Handled items still fall through to super, so the result is whatever the base class
        // returns, not a fixed true.
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        backStack()
    }

    override fun permissionGranted(permissionName: String) {
        // Any granted permission opens the camera screen; the permission name is not checked.
        openQrScan()
    }

    override fun permissionDenied(messageDenied: String?) {}

    override fun showLoading(showLoading: Boolean) {}

    /**
     * Replace fragment
     *
     * @param fragment - this fragment
     * @param isAddToBackStack - adding to back stack
     */
    override fun replaceFragment(fragment: Fragment, isAddToBackStack: Boolean) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            R.anim.enter_anim,
            R.anim.exit_anim,
            R.anim.pop_enter_anim,
            R.anim.pop_exit_anim
        )
        // The class name is both the tag and the back-stack name, so
        // getFragment(fragment.javaClass.name) finds this fragment.
        transaction.replace(R.id.fragments_content, fragment, fragment.javaClass.name)
        if (isAddToBackStack)
            transaction.addToBackStack(fragment.javaClass.name)
        // commitAllowingStateLoss lets the replace run even after state has been saved, at the
        // cost of the change possibly being lost on restore; addFragment and removeFragment use
        // plain commit instead.
        transaction.commitAllowingStateLoss()
    }

    override fun addFragment(fragment: Fragment, isAddToBackStack: Boolean, title: String) {

        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            R.anim.enter_anim,
            R.anim.exit_anim,
            R.anim.pop_enter_anim,
            R.anim.pop_exit_anim
        )
        transaction.add(R.id.fragments_content, fragment, fragment.javaClass.name)
        if (isAddToBackStack)
            transaction.addToBackStack(fragment.javaClass.name)
        transaction.commit()
    }

    /**
     * Remove fragment
     *
     * @param fragment - this fragment
     */
    override fun removeFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.remove(fragment)
        transaction.commit()
    }

    /**
     * Initialization widget
     */
    private fun initWidget() {
        // Sources are checked in a fixed order: an explicit bundle wins over an id extra, which
        // wins over deep-link data. If none is present, no fragment is added.
        if (intent.hasExtra(EVENT_BUNDLE)) {

            val bundle = intent.getBundleExtra(EVENT_BUNDLE)
            openEvent(bundle!!)

            return
        } else if (intent.hasExtra("EVENT_ID_TAG")) {

            // The default of 0 applies only if the value is not a long, since hasExtra has already
            // confirmed the key exists.
            val eventId = intent.getLongExtra("EVENT_ID_TAG", 0)
            val bundle = Bundle()
            bundle.putLong("EVENT_ID_TAG", eventId)
            openEvent(bundle)

            return
        }

        // Extracting data from deep link
        val appLinkData = intent.data
        if (appLinkData != null)
            // Only URISyntaxException is caught here; it shows the parse-failure toast and closes
            // the screen.
            try {
                parseLinkForOpenCheckIn(appLinkData.toString())
            } catch (e: URISyntaxException) {
                L.e(e.message)
                Utils.showToast(R.string.can_t_parse_url)
                finish()
            }
    }

    private fun parseLinkForOpenCheckIn(link: String) {

        val bundle = Bundle()

        // Standard deep link
        val aLong = getEventIdFromUrl(link)
        if (aLong != null) {
            bundle.putLong("EVENT_ID_TAG", aLong)
            openEvent(bundle)
            return
        }

        // The marker check ignores case, but parseEventId cuts at the exact "?IamOnEvent"
        // spelling. For example, a link ending "events/42?iamonevent" leaves "42?iamonevent",
        // which is not a number, so the link reaches the failure path.
        if (link.contains("iamonevent", true)) {
            val eventId = parseEventId(link)
            if (eventId != null) {
                bundle.putLong("EVENT_ID_TAG", eventId)
                // The check-in variant carries a flag and the raw link alongside the id.
                bundle.putBoolean("I_AM_ON_EVENT", true)
                bundle.putString("iamonevent", link)

                openEvent(bundle)
                return
            }
        }

        Utils.showToast(R.string.can_t_parse_url)
        finish()
    }

    /**
     * Open event
     *
     */
    private fun openEvent(args: Bundle) {
        val fragment = AboutEventFragment.newInstance(args)
        // Added without a back-stack entry, so backStack never pops this first fragment; pressing
        // back from it finishes the activity.
        addFragment(fragment, false, "")
    }

    // Takes the id between "events/" and "?IamOnEvent"
    private fun parseEventId(link: String): Long? {
        // For a link ending "events/42?IamOnEvent" this yields "42" and then 42. If "events/" is
        // absent, substringAfter returns the whole link, toLongOrNull fails on it, and the result
        // is null.
        val eventId = link
            .substringAfter("events/")
            .substringBefore("?IamOnEvent")
        return if (eventId.isBlank()) null else eventId.toLongOrNull()
    }

    private fun openQrScan() {
        val cameraIntent = Intent(this, CameraActivity::class.java)
        startActivity(cameraIntent)
    }


    /** Show qr code button */
    private fun onEventQrButton() {
        val eventProxy =
            Model.instance().getProxy("event.proxy") as EventProxy
        val event = eventProxy.openEvent
        // Nothing happens when the proxy holds no open event.
        if (event != null) {
            val link = "https://meetups.example/en/events/${event.eventId}"
            DialogUtils.showQrDialog(this, R.string.event_qr, link)
        }
    }

    /** Share button */
    private fun onEventShareButton() {
        val eventProxy = Model.instance().getProxy("event.proxy") as EventProxy
        val event = eventProxy.openEvent
        if (event != null) {
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.type = "text/plain"
            val date = Time()
            // startDate is treated as seconds; the 1000L factor converts it to the milliseconds
            // that Time.set expects and keeps the multiplication in Long arithmetic.
            date.set(event.startDate * 1000L)

            // share_event_msg receives the name, the date as day.month.year hour:minute, then
            // where and city, in that order.
            val shareMessage = String.format(
                resources.getString(R.string.share_event_msg), event.name,
                date.format("%d.%m.%Y %H:%M"), event.where,
                event.city
            )
            // A null id throws at the !! here. The id is appended to SHARE_EVENT_URL, and the
            // result is joined to the message with two spaces.
            val url = String.format("$SHARE_EVENT_URL%s", event.id!!)
            val toShare = String.format("%s  %s", shareMessage, url)

            sendIntent.putExtra(Intent.EXTRA_TEXT, toShare)
            startActivity(Intent.createChooser(sendIntent, "Share link"))
        }
    }


    /** Back stack */
    private fun backStack() {
        val fm = supportFragmentManager
        // With exactly one entry left, the details title is restored before popping so the base
        // screen shows it again. Deeper stacks just pop, and an empty stack finishes the activity.
        if (fm.backStackEntryCount > 0) {
            if (fm.backStackEntryCount == 1) {
                val title = resources.getString(R.string.event_details_title)
                this.title = title
                fm.popBackStack()
            } else {
                fm.popBackStack()
            }
        } else {
            finish()
        }
    }

    /** Toast message*/
    private fun showToastMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onFragmentInteraction(fragmentId: Int, args: Bundle) {}

    fun getFragment(name: String): Fragment? {
        val fragmentManager = supportFragmentManager
        // Returns null when no fragment carries that tag.
        return fragmentManager.findFragmentByTag(name)
    }
}
