package org.brirelia.presentation.ui.activities.chat;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.List;

import org.brirelia.presentation.ui.activities.chat.entity.NewChatMessage;
import org.brirelia.presentation.ui.db.DatabaseHelper;

public class SaveMessageRunnable implements Runnable {
    private List<NewChatMessage> mChatMessageList;
    private WeakReference<Context> mWeakReference;
    private long mGroupId;

    public SaveMessageRunnable(List<NewChatMessage> chatMessageNewList, Context context, long gId) {
        mChatMessageList = chatMessageNewList;
        mWeakReference = new WeakReference<>(context);
        mGroupId = gId;
    }

    @Override
    public void run() {
        try {
            if (mWeakReference.get() == null) return;
            Dao<NewChatMessage, Long> chatUser = OpenHelperManager.getHelper(mWeakReference.get(), DatabaseHelper.class).getDao(NewChatMessage.class);
            for (NewChatMessage chatMessage : mChatMessageList) {
                chatMessage.setGroupId(mGroupId);
                NewChatMessage newChatMessage = chatUser.queryBuilder().where().eq("group_id", mGroupId).and().
                        eq("user_id", chatMessage.getUserId()).and().eq("crdate", chatMessage.getCrDate()).and().
                        eq("text", new SelectArg(chatMessage.getText())).queryForFirst();
                if (newChatMessage == null) {
                    chatUser.create(chatMessage);
                }
            }
        } catch (SQLException e) {
            Log.e(SaveMessageRunnable.class.getSimpleName(), "save : " + e);
        }

    }
}
