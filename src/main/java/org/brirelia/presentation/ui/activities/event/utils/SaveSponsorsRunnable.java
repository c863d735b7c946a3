/*
 * Replaces all stored sponsors of one event with a fresh list grouped by category, then notifies
 * an optional listener. run deletes every sponsor row of the event first. It then walks each
 * category and inserts its elements, tagged with the category name and the event id.
 */
package org.brirelia.presentation.ui.activities.event.utils;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.List;

import org.brirelia.presentation.ui.activities.event.fragment.entity.Sponsor;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Sponsors;
import org.brirelia.presentation.ui.activities.event.fragment.interfaces.OnRefreshFragment;
import org.brirelia.presentation.ui.db.DatabaseHelper;

public class SaveSponsorsRunnable implements Runnable {


    private List<Sponsor> sponsorList;
    private WeakReference<Context> mWeakReference;
    private OnRefreshFragment mOnRefreshFragment;
    private long mEventId;

    public SaveSponsorsRunnable(Context weakReference, List<Sponsor> stands, long eventId) {
        this.sponsorList = stands;
        this.mWeakReference = new WeakReference<>(weakReference);
        this.mEventId = eventId;
    }

    public void setOnRefreshFragment(OnRefreshFragment onRefreshFragment) {
        mOnRefreshFragment = onRefreshFragment;
    }

    @Override
    public void run() {
        try {
            // A cleared context ends the run before the delete, so the old sponsors stay.
            if (mWeakReference.get() == null)return;

            final Dao<Sponsors, Long> sponsorsDao = OpenHelperManager.getHelper(mWeakReference.get(), DatabaseHelper.class).getDao(Sponsors.class);
            deleteSponsors(sponsorsDao);
            for (Sponsor category : sponsorList) {
                for (Sponsors elements : category.getElements()) {
                    elements.setNameCategory(category.getName());
                    elements.setEventId(mEventId);
                    // After the delete, this lookup can only find rows inserted earlier in this
                    // same run. If categories A and B both list sponsor id 7, only the copy under
                    // A is stored and the one under B is skipped.
                    Sponsors eventSponsors = sponsorsDao.queryBuilder()
                            .where()
                            .eq("event_id", mEventId)
                            .and()
                            .eq("id", elements.getId())
                            .queryForFirst();
                    if (eventSponsors == null) {
                        sponsorsDao.create(elements);
                    }
                }
            }
            // Fires even for an empty list, after which the event has no sponsor rows.
            if (null != mOnRefreshFragment) {
                mOnRefreshFragment.onRefresh();
            }

        } catch (SQLException e) {
            Log.e(SaveDataToDbRunnable.class.getSimpleName(), " : " + e);
        }
    }

    /**
     * Removes only rows whose event_id matches this task's event; other events' sponsors are
     * untouched.
     */
    private void deleteSponsors(Dao<Sponsors, Long> sponsorsDao) throws SQLException {
        final DeleteBuilder<Sponsors, Long> deleteBuilder = sponsorsDao.deleteBuilder();
        deleteBuilder.where().eq("event_id", mEventId);
        deleteBuilder.delete();
        Log.e("Schedule", "Delete all in event:");
    }

}
