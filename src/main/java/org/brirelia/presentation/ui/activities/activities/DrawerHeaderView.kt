/*
 * Binds the navigation drawer's header row to the current login state and profile. Construction
 * does all the work: the init block reads the stored login flag once and takes one of two paths.
 * One path shows the profile details, avatar, QR and close buttons. The other shows a login prompt
 * whose button starts the login screen in a fresh task. Taps on QR and close go to the optional
 * click listener.
 */
package org.brirelia.presentation.ui.activities.activities

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView

import org.brirelia.R
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.login.LoginFragmentActivity
import org.brirelia.presentation.ui.profile.model.Profile
import org.brirelia.presentation.ui.taxi.view.RoundedImageView
import org.brirelia.presentation.ui.utils.PicassoLoader

class DrawerHeaderView(private val context: Context?,
                       private val profile: Profile?,
                       private val headerView: MainMenuAdapter.MainMenuHolder,
                       private val onDrawItemClickListener: MainMenuAdapter.OnDrawItemClickListener?){

    /**
     * Binding happens in the constructor, so building an instance is the only call needed; there
     * is no separate bind method.
     */
    init {
        initWidget()
    }

    private fun initWidget() {
        val itemView = headerView.itemView
        // The login flag is read only at construction, so if it changes later a new instance must
        // be built to rebind the header.
        if (AppPreferences.isUserLoggedIn()) {
            isUserLogin(itemView)
        } else {
            isNotUserLogin(itemView)
        }
    }

    /**
     * Swaps the header into its logged-in layout, wires the QR and close buttons, then fills in
     * the avatar and the three text fields from the profile.
     */
    private fun isUserLogin(itemView: View) {

        itemView.findViewById<LinearLayout>(R.id.infoFields).visibility = View.VISIBLE
        itemView.findViewById<AppCompatImageView>(R.id.closeDrawer).visibility = View.VISIBLE
        itemView.findViewById<AppCompatImageView>(R.id.openQr).visibility = View.VISIBLE
        itemView.findViewById<AppCompatButton>(R.id.loginButton).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.needLoginText).visibility = View.GONE
        val avatarImageView = itemView.findViewById<RoundedImageView>(R.id.imgUserAvatarDrawer)
        avatarImageView.visibility = View.VISIBLE

        // A null listener is allowed; the tap is then ignored.
        itemView.findViewById<AppCompatImageView>(R.id.openQr).setOnClickListener() {
            if (onDrawItemClickListener != null) onDrawItemClickListener.onQrClick()
        }

        itemView.findViewById<AppCompatImageView>(R.id.closeDrawer).setOnClickListener() {
            if (onDrawItemClickListener != null) onDrawItemClickListener.onCloseClick()
        }

        // The avatar loads before the text fields, and both steps tolerate a null profile.
        loadAvatar(profile, avatarImageView)

        initUserName(profile)
        initUserPosition(profile)
        initUserCompany(profile)
    }

    /**
     * Shows the login prompt and button, keeps close visible and hides the QR button.
     */
    private fun isNotUserLogin(itemView: View) {
        itemView.findViewById<TextView>(R.id.needLoginText).visibility = View.VISIBLE
        itemView.findViewById<AppCompatButton>(R.id.loginButton).visibility = View.VISIBLE
        itemView.findViewById<AppCompatImageView>(R.id.closeDrawer).visibility = View.VISIBLE
        itemView.findViewById<AppCompatImageView>(R.id.openQr).visibility = View.GONE

        itemView.findViewById<AppCompatButton>(R.id.loginButton).setOnClickListener {
            val loginIntent = Intent(itemView.context, LoginFragmentActivity::class.java)
            // CLEAR_TASK only takes effect together with NEW_TASK. It removes the current task, so
            // Back from the login screen does not return to the drawer.
            loginIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            itemView.context.startActivity(loginIntent)
        }
    }

    private fun loadAvatar(profile: Profile?,
                           avatarImageView: ImageView) {
        // The result of this expression is not used; the profile's own avatar url is loaded below
        if (profile?.avatarUrl.isNullOrBlank()) {
            profile?.avatarUrl
        } else {
            AppPreferences.getUserAvatarUrl()
        }
        // getDimension returns pixels as a float and toInt truncates the fraction, for example
        // 102.5 becomes 102.
        PicassoLoader.loadBigAvatar(avatarImageView, profile?.avatarUrl, profile?.firstName, profile?.lastName,
            avatarImageView.context.resources.getDimension(R.dimen.sixty_eight_dp).toInt()
        )
    }

    /**
     * The view is read again from headerView rather than passed in, so this works with the same
     * holder the init path used.
     */
    private fun initUserName(profile: Profile?) {
        val itemView = headerView.itemView
        val textViewUserName = itemView.findViewById<TextView>(R.id.textViewUserName)
        // A null profile and a null or empty name both hide the view. A name of only spaces is not
        // empty to TextUtils.isEmpty, so it is shown.
        if (profile != null) {
            if (!TextUtils.isEmpty(profile.name)) {
                textViewUserName.visibility = View.VISIBLE
                textViewUserName.text = profile.name
            } else {
                textViewUserName.visibility = View.GONE
            }
        } else {
            textViewUserName.visibility = View.GONE
        }
    }

    /**
     * Follows the same null and empty rules as initUserName, applied to the position field.
     */
    private fun initUserPosition(profile: Profile?) {
        val itemView = headerView.itemView
        val textViewUserPosition = itemView.findViewById<TextView>(R.id.textViewUserPosition)
        if (profile != null) {
            if (!TextUtils.isEmpty(profile.position)) {
                textViewUserPosition.visibility = View.VISIBLE
                textViewUserPosition.text = profile.position
            } else {
                textViewUserPosition.visibility = View.GONE
            }
        } else {
            textViewUserPosition.visibility = View.GONE
        }
    }

    /**
     * Follows the same null and empty rules as initUserName, applied to the company field.
     */
    private fun initUserCompany(profile: Profile?) {
        val itemView = headerView.itemView
        val textViewUserCompany = itemView.findViewById<TextView>(R.id.textViewUserCompany)
        if (profile != null) {
            if (!TextUtils.isEmpty(profile.company)) {
                textViewUserCompany.visibility = View.VISIBLE
                textViewUserCompany.text = profile.company
            } else {
                textViewUserCompany.visibility = View.GONE
            }
        } else {
            textViewUserCompany.visibility = View.GONE
        }
    }
}
