/*
 * Shows the QR contacts stored in the local ORMLite database as a list, read once when the view is
 * created and sorted newest first. A tap on an entry starts ProfileFragmentActivity with that
 * user's id.
 */
package org.brirelia.presentation.ui.activities.meeting.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.j256.ormlite.android.apptools.OpenHelperManager

import java.sql.SQLException

import org.brirelia.R
import org.brirelia.presentation.ui.activities.event.entity.qr.QrEntity
import org.brirelia.presentation.ui.activities.meeting.adapter.FromQrMeetingAdapter
import org.brirelia.presentation.ui.activities.profile.fragment.ProfileFragmentActivity
import org.brirelia.presentation.ui.db.DatabaseHelper
import org.brirelia.presentation.ui.utils.L

/** People met by scanning their QR code at events, newest first; a tap opens the profile. */
class FromQrMeetingFragment : Fragment(), FromQrMeetingAdapter.OnItemClick {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_from_qr_meeting, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = FromQrMeetingAdapter(requireContext())
        // The fragment itself receives item clicks through itemClick.
        adapter.setOnItemClick(this)
        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        // The rows are read synchronously here, on the thread that runs onViewCreated.
        adapter.setUserList(loadQrMeetings())
    }

    /**
     * Entries with no crDate sort as 0 and so go last: crDates 5, null and 9 give the order 9, 5,
     * null.
     */
    private fun loadQrMeetings(): List<QrEntity> = try {
        OpenHelperManager.getHelper(context, DatabaseHelper::class.java)
            .getDao<com.j256.ormlite.dao.Dao<QrEntity, Long>, QrEntity>(QrEntity::class.java)
            .queryForAll()
            .sortedByDescending { it.crDate ?: 0L }
    } catch (e: SQLException) {
        // A failed query is only logged, and the list stays empty.
        L.e(e.toString())
        emptyList()
    }

    override fun itemClick(userId: Long) {
        val intent = Intent(context, ProfileFragmentActivity::class.java)
        // The id goes as a string because ProfileFragmentActivity reads key_profile_id with
        // getStringExtra.
        intent.putExtra("key_profile_id", userId.toString())
        startActivity(intent)
    }
}
