/*
 * Stores chat users in the local database, from either a list or a map, depending on the
 * constructor used. Each constructor sets only one of the two sources. run checks the list first
 * and saves every user with createOrUpdate, which inserts a new row or updates the row with the
 * same id. The Context is held weakly, so nothing is saved once it has been collected. An
 * SQLException stops the loop and is logged.
 */
package org.brirelia.presentation.ui.activities.chat;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.brirelia.presentation.ui.activities.chat.entity.NewChatUser;
import org.brirelia.presentation.ui.db.DatabaseHelper;

public class SaveUserRunnable implements Runnable {

    private List<NewChatUser> mChatUserList;
    private WeakReference<Context> mWeakReference;
    /**
     * This is set only by the map constructor and is used when no list was given.
     */
    Map<Long, NewChatUser> mChatUserMap;

    public SaveUserRunnable(List<NewChatUser> userNewList, Context context) {
        mChatUserList = userNewList;
        mWeakReference = new WeakReference<>(context);
    }

    public SaveUserRunnable(Map<Long, NewChatUser> userNewMap, Context context) {
        mChatUserMap = userNewMap;
        mWeakReference = new WeakReference<>(context);
    }

    @Override
    public void run() {
        try {
            if (mWeakReference.get() == null) return;
            Dao<NewChatUser, Long> chatUser = OpenHelperManager.getHelper(mWeakReference.get(), DatabaseHelper.class).getDao(NewChatUser.class);
            // The list wins if it is set. When neither source is set, nothing is written.
            if (mChatUserList != null) {
                for (NewChatUser user : mChatUserList) {
                    chatUser.createOrUpdate(user);
                }
            } else if (mChatUserMap != null) {
                for (Map.Entry<Long, NewChatUser> entry : mChatUserMap.entrySet()) {
                    // Only the values are saved. The map keys are not compared with each user's
                    // own id.
                    chatUser.createOrUpdate(entry.getValue());
                }
            }
        } catch (SQLException e) {
            Log.e(SaveMessageRunnable.class.getSimpleName(), "save : " + e);
        }

    }
}
