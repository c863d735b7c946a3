/*
 * Saves a list of Group rows on a background thread. For each group it looks up a stored row by
 * id, then inserts or updates it. The Context is held weakly, so a queued run does not keep an
 * activity alive; if the context is gone, nothing is saved. An SQLException stops the loop, so
 * later groups are skipped, and it is logged under SaveMessageRunnable's tag.
 */
package org.brirelia.presentation.ui.activities.chat;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.List;

import org.brirelia.presentation.ui.activities.chat.entity.Group;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.utils.L;

public class SaveGroupRunnable implements Runnable{
    private List<Group> mGroupList;
    private WeakReference<Context> mWeakReference;

    public SaveGroupRunnable(List<Group> chatMessageNewList, Context context) {
        mGroupList = chatMessageNewList;
        mWeakReference = new WeakReference<>(context);
    }

    @Override
    public void run() {
        try {
            if (mWeakReference.get() == null) return;
            Dao<Group, Long> chatUser = OpenHelperManager.getHelper(mWeakReference.get(), DatabaseHelper.class).getDao(Group.class);
            for (Group group : mGroupList) {
                // This lookup decides between create and update, so a group without an id match is
                // always inserted.
                Group groupDBObject = chatUser.queryBuilder().where().eq("id", group.getId()).queryForFirst();
                int dao;
                if (groupDBObject == null) {
                    dao = chatUser.create(group);
                } else {
                    dao = chatUser.update(group);
                }
                // The logged value is the number of rows changed by create or update.
                L.INSTANCE.d("dao :" + dao);
            }
        } catch (SQLException e) {
            Log.e(SaveMessageRunnable.class.getSimpleName(), "save : " + e);
        }

    }
}
