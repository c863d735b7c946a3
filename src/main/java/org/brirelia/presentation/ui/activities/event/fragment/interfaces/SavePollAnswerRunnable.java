/*
 * Runnable that parses a JSON array of PollAnswer records and writes the given Poll and each
 * answer to the ORMLite database, linking every answer to that poll. The context is held weakly:
 * if it has been collected, parsing still happens but nothing is saved. SQL and JSON parse errors
 * are logged and end the run.
 */
package org.brirelia.presentation.ui.activities.event.fragment.interfaces;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.List;

import org.json.JSONArray;
import org.brirelia.presentation.ui.activities.event.entity.Poll;
import org.brirelia.presentation.ui.activities.event.entity.PollAnswer;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.utils.GsonUtils;
import org.brirelia.presentation.ui.utils.L;

public class SavePollAnswerRunnable implements Runnable {

    private WeakReference<Context> mWeakReference;
    private Poll mPoll;
    private JSONArray mResponse;

    public SavePollAnswerRunnable(Context context, Poll poll, JSONArray response) {
        mWeakReference = new WeakReference<>(context);
        mPoll = poll;
        mResponse = response;
    }

    @Override
    public void run() {
        try {
            Gson gson = GsonUtils.getGson();
            Type listType = new TypeToken<List<PollAnswer>>() {
            }.getType();
            List<PollAnswer> pollAnswers = gson.fromJson(mResponse.toString(), listType);
            if (mWeakReference.get() != null) {
                DatabaseHelper databaseHelper = OpenHelperManager.getHelper(mWeakReference.get(), DatabaseHelper.class);
                Dao<Poll, Long> polls = databaseHelper.getDao(Poll.class);
                Dao<PollAnswer, Long> answerDao = databaseHelper.getDao(PollAnswer.class);
                // The poll is created or updated first, so it has a stored row before the answers
                // that point to it are saved.
                polls.createOrUpdate(mPoll);

                // createOrUpdate matches by id, so answers already stored are overwritten rather
                // than duplicated.
                for (PollAnswer answer : pollAnswers) {
                    answer.setPoll(mPoll);
                    answerDao.createOrUpdate(answer);
                }
            }
        } catch (SQLException | JsonParseException e) {
            L.INSTANCE.e("getSuccessPollAnswerListener : " + e.toString());
        }
    }
}
