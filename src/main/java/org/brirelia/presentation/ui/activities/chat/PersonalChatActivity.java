/*
 * Shows one chat conversation, chosen by a profile id or a group id from the launching intent, and
 * keeps it in step with the server and a local ORMLite database. onCreate first fills the list
 * from stored messages, and it queues a server request for the same chat. When the response
 * arrives, it updates mGroupId, passes the list to the adapter again and hands the data to
 * background runnables that save it. Sent messages are added to the adapter right away and posted
 * to the server. Broadcast messages for the current group are appended only between onStart and
 * onStop.
 */
package org.brirelia.presentation.ui.activities.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.TrainesConfig;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.activities.chat.adapters.PersonalChatAdapter;
import org.brirelia.presentation.ui.activities.chat.api.MessagesChatRequest;
import org.brirelia.presentation.ui.activities.chat.api.SendMessageRequest;
import org.brirelia.presentation.ui.activities.chat.entity.NewChatMessage;
import org.brirelia.presentation.ui.activities.chat.entity.NewChatUser;
import org.brirelia.presentation.ui.activities.event.search.map.runnable.ExecutorServiceUtil;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.model.Model;
import org.brirelia.presentation.ui.profile.model.Profile;
import org.brirelia.presentation.ui.profile.model.ProfileProxy;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;
import org.brirelia.presentation.ui.utils.GsonUtils;
import org.brirelia.presentation.ui.utils.L;
import org.brirelia.presentation.ui.utils.PicassoLoader;

public class PersonalChatActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String GROUP_ID = "group_id";
    public static final String MESSAGES = "messages";
    public static final String USERS = "users";
    public static final String TAG = PersonalChatActivity.class.getSimpleName();
    public static final String PROFILE_KEY = TAG + " PROFILE_KEY";
    public static final String GROUP_ID_KEY = TAG + " GROUP_ID_KEY";
    public static final String PROFILE_NAME_KEY = TAG + " PROFILE_NAME_KEY";
    public static final String ACTION_CHAT_MESSAGE = TAG + " ACTION_CHAT_MESSAGE";

    private PersonalChatAdapter mAdapter;
    private long mGroupId;
    private EditText mMessageEditText;
    private RecyclerView mRecyclerView;
    private MessageReceiver mMessageReceiver;
    private long myProfileId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        // A missing extra gives 0, and 0 means "no profile" everywhere below, so the group id is
        // used instead.
        long profileId = getIntent().getLongExtra(PROFILE_KEY, 0);
        mGroupId = getIntent().getLongExtra(GROUP_ID_KEY, 0);
        String profileName = getIntent().getStringExtra(PROFILE_NAME_KEY);
        String userId = AppPreferences.INSTANCE.getUserId();
        // myProfileId becomes the sender id of outgoing messages, and it is 0 when no user id is
        // stored.
        myProfileId = userId != null ? Long.parseLong(userId) : 0;

        initToolbar(profileName);
        initSendMessageView();

        // The success listener calls initList, which needs the mAdapter that initView creates
        // afterwards.
        makeRequest(profileId, mGroupId);
        initView();
        // The stored messages appear at once, and the server response later calls initList again
        // with fresh data.
        getMessagesFromBd(profileId, mGroupId);
        scrollToLastMessage();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new receiver is registered on every start and removed in onStop, so broadcasts are
        // only handled while the activity is visible.
        receiverRegister();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mMessageReceiver != null) unregisterReceiver(mMessageReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the chat instead of going to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initToolbar(String chatWith) {
        Toolbar toolbar = findViewById(furniture.expo.R.id.toolbar);
        if (toolbar == null) return;
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);

            // A name such as " Sam " is trimmed to "Sam" and inserted into the chat_with format
            // string.
            if (chatWith != null) {
                String title = String.format(getString(R.string.chat_with), chatWith.trim());
                actionBar.setTitle(title);
            } else {
                actionBar.setTitle("Chat");
            }

            final Resources resources = getResources();
            final Drawable back = resources.getDrawable(R.drawable.ic_arrow_white);
            if (back != null) {
                // Tints the arrow drawable white so it shows on the toolbar.
                back.setColorFilter(resources.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                actionBar.setHomeAsUpIndicator(back);
            }
        }
    }

    private void receiverRegister() {
        IntentFilter intentFilter = new IntentFilter(ACTION_CHAT_MESSAGE);
        mMessageReceiver = new MessageReceiver();
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering this action.
        registerReceiver(mMessageReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
    }

    private void initView() {
        mRecyclerView = findViewById(furniture.expo.R.id.recycler_view_list);
        mMessageEditText = findViewById(R.id.message);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };

        mRecyclerView.setLayoutManager(linearLayoutManager);

        mAdapter = new PersonalChatAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        // Keep the last message visible when the keyboard shrinks the list
        mRecyclerView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // A smaller bottom means the list got shorter, for example when the keyboard opens.
            // The scroll is posted so it runs after this layout pass, and only when there are more
            // than two items.
            if (bottom < oldBottom) {
                if (mRecyclerView.getAdapter().getItemCount() > 2) {
                    mRecyclerView.postDelayed(() -> mRecyclerView.smoothScrollToPosition(
                            mRecyclerView.getAdapter().getItemCount() - 1), 1);
                }
            }
        });
    }

    private void initSendMessageView() {
        // Shows the current user's avatar beside the input field.
        setUserAvatar();

        ImageView sendMessageButton = findViewById(R.id.send_message_btn);
        sendMessageButton.setOnClickListener(this);
    }

    private void setUserAvatar() {
        ImageView userAvatarImage = findViewById(R.id.user_avatar);
        Profile userProfile = getProfile();
        String firstName = getFirstName(userProfile);
        String lastName = getLastName(userProfile);
        String avatarUrl = getAvatarUrl(userProfile);
        PicassoLoader.INSTANCE.loadBigAvatar(userAvatarImage, avatarUrl, firstName, lastName, -1);
    }

    private Profile getProfile() {
        return ((ProfileProxy) Model.instance().getProxy("profile.proxy")).getProfile();
    }

    /**
     * Each getter here uses the profile field when it is non-empty, and otherwise falls back to
     * the value stored in AppPreferences, also when there is no profile at all.
     */
    private String getFirstName(Profile profile) {
        String firstName = profile != null ? profile.getFirstName() : null;
        return firstName == null || firstName.isEmpty() ? AppPreferences.INSTANCE.getUserFirstName() : firstName;
    }

    private String getLastName(Profile profile) {
        String lastName = profile != null ? profile.getLastName() : null;
        return lastName == null || lastName.isEmpty() ? AppPreferences.INSTANCE.getUserLastName() : lastName;
    }

    private String getAvatarUrl(Profile profile) {
        String avatarUrl = profile != null ? profile.getAvatarUrl() : null;
        return avatarUrl == null || avatarUrl.isEmpty() ? AppPreferences.INSTANCE.getUserAvatarUrl() : avatarUrl;
    }

    /**
     * This is shared by the database load and the server response. Both replace the users and
     * messages, then jump to the newest message.
     */
    private void initList(Map<Long, NewChatUser> chatUserMap, List<NewChatMessage> chatMessageNewList) {
        mAdapter.setChatUserMap(chatUserMap);
        mAdapter.setChatMessage(chatMessageNewList);
        scrollToLastMessage();
    }

    private void makeRequest(long profileId, long groupId) {
        Request request = null;
        // A profile id takes priority over a group id. When both are 0, no request is sent.
        if (profileId != 0) {
            request = new MessagesChatRequest(profileId, getChatMessageSuccessListener(), getErrorListener());
        } else if(groupId != 0){
           request =  new MessagesChatRequest(getChatMessageSuccessListener(), groupId, getErrorListener());
        }

        if(request != null) {
            RequestQueueUtil.addRequest(this, request);
        }
    }

    /**
     * newChatMessage only reaches the success listener, which ignores it and just scrolls.
     */
    private void sendMessageRequest(String text, long groupId, NewChatMessage newChatMessage){
       RequestQueueUtil.addRequest(this, new SendMessageRequest(Request.Method.POST, text, groupId, TrainesConfig.APP_ID,
                getChatMessageSendSuccessListener(newChatMessage), getErrorListener()));
    }

    private Response.Listener<JSONObject> getChatMessageSendSuccessListener(NewChatMessage newChatMessage) {
        return response -> {
            scrollToLastMessage();
        };
    }

    private Response.Listener<JSONObject> getChatMessageSuccessListener() {
        return response -> {
            Log.e(TAG, "response : " + response);
            // A null or empty response object leaves the list as it is.
            if (response != null && response.length() != 0) {
                try {
                    // The server's group id replaces the one from the intent. Later sends and the
                    // broadcast filter use it, and so does SaveMessageRunnable, which stamps it on
                    // every saved message.
                    mGroupId = response.getLong(GROUP_ID);
                    String messages = response.getJSONArray(MESSAGES).toString();
                    List<NewChatMessage> chatMessageNewList = GsonUtils.getGson().fromJson(messages, new TypeToken<List<NewChatMessage>>() {
                    }.getType());

                    String users = response.getJSONObject(USERS).toString();
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    // The users object is keyed by user id. Its values are parsed with
                    // ChatUserDeserialization.
                    gsonBuilder.registerTypeAdapter(NewChatUser.class, new ChatUserDeserialization());
                    Map<Long, NewChatUser> chatUserMap = gsonBuilder.create().fromJson(users, new TypeToken<NewChatUser>() {
                    }.getType());

                    initList(chatUserMap, chatMessageNewList);

                    // Saving runs on the executor, not the UI thread. Inside the lambda, this is
                    // the activity, which the runnables hold only weakly.
                    ExecutorServiceUtil.getSingleThreadPoolService().submit(new SaveMessageRunnable(chatMessageNewList,
                            this, mGroupId));
                    ExecutorServiceUtil.getSingleThreadPoolService().submit(new SaveUserRunnable(chatUserMap, this));
                } catch (JSONException e) {
                    L.INSTANCE.e(e.toString());
                }
            }
        };
    }

    protected Response.ErrorListener getErrorListener() {
        return error -> {
            NetworkResponse response = error.networkResponse;
            if (response != null) {
                // Logs the raw error body when the server replied.
                L.INSTANCE.e(new String(response.data));
            }
            if (error.getMessage() != null) {
                L.INSTANCE.d(error.getMessage());
                // Only a failed hostname lookup shows the no-connection toast; other errors are
                // only logged.
                if(!TextUtils.isEmpty(error.getMessage()) && error.getMessage().contains("No address associated with hostname")){
                    Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    private void getMessagesFromBd(long profileId, long gId) {
        try {
            Dao<NewChatMessage, Long> chatMessageDao = OpenHelperManager.getHelper(this, DatabaseHelper.class).getDao(NewChatMessage.class);
            Dao<NewChatUser, Long> chatUserDao = OpenHelperManager.getHelper(this, DatabaseHelper.class).getDao(NewChatUser.class);
            // With a profile id, the group comes from the first stored message whose user_id
            // matches. If there is none, gId becomes 0 and only messages with group_id 0 are
            // loaded.
            if (profileId != 0) {
                NewChatMessage newChatMessage = chatMessageDao.queryBuilder().where().eq("user_id", profileId).queryForFirst();
                gId = newChatMessage != null ? newChatMessage.getGroupId() : 0;
            }
            List<NewChatMessage> newChatMessageList = chatMessageDao.queryBuilder().where().eq("group_id", gId).query();

            // Collects distinct sender ids so that each user is queried once. Senders that have no
            // stored user are left out of the map.
            Set<Long> userIds = new HashSet<>();
            for (NewChatMessage newChatMessage : newChatMessageList) {
                userIds.add(newChatMessage.getUserId());
            }

            Map<Long, NewChatUser> newChatUserList = new HashMap<>();
            for (Long id : userIds) {
                NewChatUser newChatUser = chatUserDao.queryBuilder().where().eq("user_id", id).queryForFirst();
                if (newChatUser != null) newChatUserList.put(id, newChatUser);
            }
            initList(newChatUserList, newChatMessageList);
        } catch (SQLException e) {
            L.INSTANCE.e(e.toString());
        }

    }


    @Override
    public void onClick(View view) {
        String messageText = mMessageEditText.getText().toString();
        // The field is cleared before validation, so text that is rejected as too long is lost.
        mMessageEditText.setText("");

        // Text that is only whitespace is ignored. The 1000-character limit is checked on the
        // untrimmed text.
        if (!TextUtils.isEmpty(messageText.trim())) {
            if (messageText.length() <= 1000) {
                NewChatMessage message = new NewChatMessage();
                message.setText(messageText);
                message.setUserId(myProfileId);
                message.setIsRead(true);
                message.setGroupId(mGroupId);
                // The date is stored in seconds, so 5500 ms becomes 5.
                message.setCrDate(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
                sendMessageRequest(messageText, mGroupId, message);
                // The message is shown before the server confirms it. A failed send is only logged
                // or toasted by the error listener.
                mAdapter.addMessage(message);
                scrollToLastMessage();
            } else Toast.makeText(this, "Message to long", Toast.LENGTH_SHORT).show();

        }
    }

    private void scrollToLastMessage() {
        if (mRecyclerView != null && mAdapter != null) {
            // Targets the last position, itemCount - 1.
            mRecyclerView.getLayoutManager().scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    /**
     * As an inner class, the receiver reads and updates the activity's mAdapter and mGroupId
     * directly.
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // If the GROUP_ID extra is missing, the default is mGroupId, so the comparison passes
            // and the message is accepted.
            if (!TextUtils.isEmpty(action) && action.equals(ACTION_CHAT_MESSAGE)
                    && intent.getLongExtra(GROUP_ID, mGroupId) == mGroupId) {
                NewChatMessage message = new NewChatMessage();
                message.setGroupId(intent.getLongExtra(GROUP_ID, 0));
                // The sender id is set to 0 rather than read from the intent.
                message.setUserId(0L);
                message.setCrDate(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
                message.setIsRead(true);
                message.setText(intent.getStringExtra("message"));
                mAdapter.addMessage(message);
                scrollToLastMessage();
            }
        }
    }
}
