/*
 * Lets the user ask for a password reset by email. The email field is prefilled from an "email"
 * argument, and tapping the reset button posts the address through Volley. On success a toast is
 * shown and the hosting activity, cast to INavigationFragments, swaps in EmailLoginFragment. On
 * error, the server message is shown as a toast. The toolbar's navigation icon calls the
 * activity's back handling, which can pop the fragment stack.
 */
package org.brirelia.presentation.ui.activities.login

import android.os.Bundle
import android.view.View
import android.widget.EditText

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar

import com.android.volley.toolbox.Volley

import java.io.Serializable

import org.brirelia.R
import org.brirelia.presentation.ui.taxi.utility.util.OnlineUtil
import org.brirelia.presentation.ui.activities.login.api.ResetPasswordRequestPOST
import org.brirelia.presentation.ui.activities.login.listeners.ResetPasswordListener
import org.brirelia.presentation.ui.activities.login.models.ResetPasswordModel
import org.brirelia.presentation.ui.core.BaseFragment
import org.brirelia.presentation.ui.listeners.INavigationFragments

class ResetPasswordFragment: BaseFragment(), View.OnClickListener, Serializable {


    companion object {
        @JvmStatic
        fun newInstance() = ResetPasswordFragment()
    }

    /**
     * Uses requireView, so it must run only after the fragment's view exists. The toolbar is
     * looked up here and again in initToolBar.
     */
    override fun initView(savedInstanceState: Bundle?) {
        requireView().findViewById<AppCompatButton>(R.id.resetPassword)?.setOnClickListener(this)
        toolbar = requireView().findViewById(furniture.expo.R.id.toolbar)

        this.arguments?.let { bundle ->
            val email = bundle.getString("email")
            email?.let {
                requireView().findViewById<EditText>(R.id.email_field)?.let {
                    it.setText(email)
                }
            }

        }

       initToolBar()

    }

    private fun initToolBar() {
        toolbar = requireView().findViewById(furniture.expo.R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_white)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                requireActivity().onBackPressed()
            }
        })
    }

    /**
     * Assigned in initView before initToolBar dereferences it. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var toolbar: Toolbar

    override fun onClick(v: View) {
        if (v.id == furniture.expo.R.id.resetPassword) {
            resetPassword()
        }
    }

    private fun resetPassword() {

        // When offline, a toast is shown and no request is built.
        if (!OnlineUtil.isOnline) {
            showToast(R.string.no_internet_connection)
            return
        }

        val emailValue: String? = requireView().findViewById<EditText>(R.id.email_field)?.text.toString()

        emailValue?.let {
            // Blank or whitespace-only input sends nothing and shows no message.
            if (it.isNotBlank()) {
                val resetPasswordModel = ResetPasswordModel(emailValue)

                val resetPasswordListener = object : ResetPasswordListener {
                    override fun onSuccess() {
                        showToast(R.string.reset_password_check_your_email)

                        openEmailLoginFragment()
                    }

                    override fun onError(status: Int, message: String?) {
                        showToast(message)
                    }
                }

                // The request is added to a new queue, and the listener's callbacks drive the
                // toast and navigation above.
                val changePasswordPOST = ResetPasswordRequestPOST(resetPasswordModel, resetPasswordListener)

                Volley.newRequestQueue(requireActivity()).add(changePasswordPOST)
            }
        }
    }

    private fun openEmailLoginFragment() {
        val emailLoginFragment = EmailLoginFragment.newInstance()

        (requireActivity() as  INavigationFragments)?.replaceFragment(emailLoginFragment, true)

    }

    override fun getContentView(): Int = R.layout.fragment_reset_password_layout
}
