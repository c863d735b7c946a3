/*
 * Hosts the networking fragment. It reads the profile, event id and meeting id from the launching
 * intent and adds the fragment once. It finishes when the fragment calls requestClose, setting
 * RESULT_OK only for a successful close. The toolbar's home arrow also finishes it.
 */
package org.brirelia.presentation.ui.features.networking.activity

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import org.brirelia.R
import org.brirelia.data.repository.networking.NetworkingRepository
import org.brirelia.presentation.ui.core.OnFragmentInteractionListener
import org.brirelia.presentation.ui.features.networking.impl.NetworkingFragment

class NetworkingActivity : AppCompatActivity(), OnFragmentInteractionListener, NetworkingHolder {

    companion object {
        const val PROFILE_KEY: String = "key_profile"
        const val EVENT_ID_KEY: String = "key_event_id"
        const val MEETING_ID_KEY: String = "key_meeting_id"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_networking)
        initToolbar()
        // After recreation the fragment manager restores the existing fragment, so adding another
        // one here would stack a second copy.
        if (savedInstanceState != null) return
        // The profile extra is required; the !! below throws if the intent lacks it.
        val profile = intent.getParcelableExtra<NetworkingRepository.IUserMeetingProfileModel>(PROFILE_KEY)
        val fragment = NetworkingFragment.newInstance(
            profile!!,
            intent.getLongExtra(EVENT_ID_KEY, -1).toString(),
            intent.getStringExtra(MEETING_ID_KEY)
        )
        supportFragmentManager.beginTransaction()
            .add(R.id.fragmentContainer, fragment)
            .commit()
    }

    private fun initToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_white)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Without a setResult call the caller receives the default RESULT_CANCELED, so only a
     * successful close reports RESULT_OK.
     */
    override fun requestClose(success: Boolean) {
        if (success) {
            setResult(Activity.RESULT_OK)
        }
        finish()
    }

    override fun onFragmentInteraction(fragmentId: Int, arguments: Bundle?) { }
    override fun showLoading(show: Boolean) { }
}
