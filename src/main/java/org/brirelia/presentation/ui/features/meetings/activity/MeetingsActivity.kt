package org.brirelia.presentation.ui.features.meetings.activity

import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import org.brirelia.R
import org.brirelia.presentation.ui.core.OnFragmentInteractionListener
import org.brirelia.presentation.ui.features.meetings.impl.MeetingsFragment

class MeetingsActivity : AppCompatActivity(), OnFragmentInteractionListener {

    companion object {
        const val EVENT_ID_KEY: String = "key_event_id"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meetings)
        initToolbar()
        // Only on first creation. After recreation the fragment manager restores the existing
        // fragment, so adding again would stack a second one.
        if (savedInstanceState == null) {
            // 0 means no event, and the fragment then gets null.
            val eventId = intent.getIntExtra(EVENT_ID_KEY, 0)
            supportFragmentManager.beginTransaction()
                .add(R.id.fragmentContainer, MeetingsFragment.newInstance(if (eventId != 0) eventId.toString() else null))
                .commit()
        }
    }

    private fun initToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_white)
        supportActionBar?.setTitle(R.string.my_meetings)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onFragmentInteraction(fragmentId: Int, arguments: Bundle?) { }
    override fun showLoading(show: Boolean) { }
}
