/*
 * Replaces all stored stands of one event with a fresh list grouped by category, then notifies an
 * optional listener. Each run clears the event's stand rows, then inserts every category's
 * elements stamped with the category name and the event id. It skips any element whose stand id
 * was already stored earlier in the same run.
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
import java.util.Objects;

import org.brirelia.presentation.ui.activities.event.fragment.entity.Stand;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Stands;
import org.brirelia.presentation.ui.activities.event.fragment.interfaces.OnRefreshFragment;
import org.brirelia.presentation.ui.db.DatabaseHelper;

public class SaveStandsRunnable implements Runnable {


    private List<Stand> standsList;
    private WeakReference<Context> mWeakReference;
    private OnRefreshFragment mOnRefreshFragment;
    private long mEventId;

    public SaveStandsRunnable(Context weakReference, List<Stand> stands, long eventId) {
        this.standsList = stands;
        this.mWeakReference = new WeakReference<>(weakReference);
        this.mEventId = eventId;
    }

    public void setOnRefreshFragment(OnRefreshFragment onRefreshFragment) {
        mOnRefreshFragment = onRefreshFragment;
    }

    @Override
    public void run() {
        try {
            // With the context gone, the run stops before the delete, leaving the previous stands
            // in place.
            if (mWeakReference.get() == null)return;

            final Dao<Stands, Long> standsDao = OpenHelperManager.getHelper(mWeakReference.get(), DatabaseHelper.class).getDao(Stands.class);
            deleteStands(standsDao);
            for (Stand category : standsList) {
                // A category with null elements throws NullPointerException here. The SQLException
                // handler does not catch it, so it escapes run after the delete has already
                // cleared the event's stands.
                for (Stands elements : Objects.requireNonNull(category.getElements())) {
                    elements.setNameCategory(category.getName());
                    elements.setEventId(mEventId);
                    // Matches on stand_id rather than the row id. Since the table was just cleared
                    // for this event, a stand id repeated across categories is kept only under the
                    // first category.
                    Stands eventStands = standsDao.queryBuilder()
                            .where()
                            .eq("event_id", mEventId)
                            .and()
                            .eq("stand_id",elements.getStandId())
                            .queryForFirst();
                    if (eventStands == null) {
                        standsDao.create(elements);
                    }
                }
            }
            if (null != mOnRefreshFragment) {
                mOnRefreshFragment.onRefresh();
            }

        } catch (SQLException e) {
            Log.e(SaveDataToDbRunnable.class.getSimpleName(), " : " + e);
        }
    }

    /**
     * Deletes only this task's event rows, so other events' stands remain.
     */
    private void deleteStands(Dao<Stands, Long> standsDao) throws SQLException {
        final DeleteBuilder<Stands, Long> deleteBuilder = standsDao.deleteBuilder();
        deleteBuilder.where().eq("event_id", mEventId);
        deleteBuilder.delete();
        Log.e("Schedule", "Delete all in event:");
    }


}
