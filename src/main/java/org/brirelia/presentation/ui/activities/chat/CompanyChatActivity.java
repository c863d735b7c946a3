/*
 * Shows a group chat screen. On creation it reads the chat id, group id and peer name from the
 * launching intent, sets the toolbar title, loads the chat history over Volley and fills a
 * RecyclerView through ChatCompanyAdapter. Sending queues a POST and appends the message to the
 * adapter at once, without waiting for the server reply. While the activity is started, a
 * broadcast receiver appends incoming messages sent as in-app broadcasts. Most paths end by
 * scrolling to the last item so the newest message stays in view.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.TrainesConfig;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.activities.chat.adapters.ChatCompanyAdapter;
import org.brirelia.presentation.ui.activities.chat.api.MessagesCompanyChatRequest;
import org.brirelia.presentation.ui.activities.chat.api.SendCompanyMessageRequest;
import org.brirelia.presentation.ui.activities.chat.entity.ChatCompanyMessage;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;
import org.brirelia.presentation.ui.utils.GsonUtils;
import org.brirelia.presentation.ui.utils.L;
import org.brirelia.presentation.ui.utils.PicassoLoader;

/**
 * The only view given this listener is the send button, so onClick always means "send the typed
 * message".
 */
public class CompanyChatActivity extends AppCompatActivity
        implements View.OnClickListener {

    public static final String TAG = CompanyChatActivity.class.getSimpleName();

    public static final String CHAT_ID_KEY = "CHAT_ID_KEY";
    public static final String CHAT_TITLE_KEY = "CHAT_TITLE_KEY";
    /**
     * These keys are prefixed with the simple class name, so PROFILE_NAME_KEY is
     * "CompanyChatActivity PROFILE_NAME_KEY".
     */
    public static final String PROFILE_KEY = TAG + " PROFILE_KEY";
    public static final String GROUP_ID_KEY = TAG + " GROUP_ID_KEY";
    public static final String PROFILE_NAME_KEY = TAG + " PROFILE_NAME_KEY";
    /**
     * Used both as the receiver's IntentFilter action and as the action checked again in
     * onReceive.
     */
    public static final String ACTION_COMPANY_CHAT_MESSAGE = TAG + " ACTION_COMPANY_CHAT_MESSAGE";
    public static final String USERS = "users";
    public static final String MESSAGES = "messages";
    public static final String GROUP_ID = "group_id";

    private RecyclerView mRecyclerView;
    private EditText mMessageEditText;
    private ChatCompanyAdapter mAdapter;
    private long mGroupId;
    /**
     * A new receiver is created in every onStart and unregistered in onStop; the field holds the
     * latest one.
     */
    private MessageCompanyReceiver mMessageReceiver;
    /**
     * The signed-in user's id, attached to outgoing messages; it is 0 when preferences hold no id.
     */
    private long myProfileId;

    /**
     * Selects the chat for loading history, sending, and the fallback toolbar title.
     */
    private int chatId;
    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        // Missing extras fall back to 0, which changeChatTitle maps to the main chat.
        mGroupId = getIntent().getLongExtra(GROUP_ID_KEY, 0);
        chatId = getIntent().getIntExtra(CHAT_ID_KEY, 0);
        String title = getIntent().getStringExtra(PROFILE_NAME_KEY);

        // Long.valueOf throws NumberFormatException if the stored id is not numeric.
        myProfileId = AppPreferences.INSTANCE.getUserId() != null ? Long.valueOf(AppPreferences.INSTANCE.getUserId()) : 0;

        initToolbar(title);
        initSendMessageView();
        // Calling this before initView works because Volley delivers the response on the main
        // thread after onCreate returns, and by then initView has created the mAdapter that
        // initList uses.
        makeRequest();
        initView();
        scrollToLastMessage();
    }

    @Override
    protected void onStart() {
        super.onStart();
        receiverRegister();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mMessageReceiver != null) {
            unregisterReceiver(mMessageReceiver);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow closes the screen, but the item is still passed on to super.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initToolbar(String title) {
        Toolbar toolbar = (Toolbar) findViewById(furniture.expo.R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitleTextColor(Color.WHITE);
            setSupportActionBar(toolbar);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                // A peer name from the intent wins; it is trimmed, so " Team A " shows as "Team A"
                // inside the chat_with format.
                if (title != null) {
                    actionBar.setTitle(String.format(getString(R.string.chat_with), title.trim()));
                } else {
                    // Without a name, the title comes from chatId and is read back from the field.
                    changeChatTitle(chatId);
                    actionBar.setTitle(this.title);
                }
                Resources resources = getResources();
                Drawable drawable = resources.getDrawable(R.drawable.ic_arrow_white);
                if (drawable != null) {
                    // SRC_ATOP tints every opaque pixel of the arrow with the given colour.
                    drawable.setColorFilter(
                            resources.getColor(R.color.white),
                            PorterDuff.Mode.SRC_ATOP);
                    actionBar.setHomeAsUpIndicator(drawable);
                }
            }
        }
    }

    /**
     * Maps 0 to main, 1 to business and 2 to leisure chat; any other id leaves the field
     * unchanged, so on first use setTitle receives null.
     */
    private void changeChatTitle(int id) {
        switch (id) {
            case 1:
                this.title = getResources().getString(R.string.business_chat);
                break;
            case 0:
                this.title = getResources().getString(R.string.main_chat);
                break;
            case 2:
                this.title = getResources().getString(R.string.leisure_chat);
        }
    }

    private void receiverRegister() {
        IntentFilter intentFilter = new IntentFilter(ACTION_COMPANY_CHAT_MESSAGE);
        mMessageReceiver = new MessageCompanyReceiver();
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out; only this app's broadcasts
        // reach the receiver.
        registerReceiver(mMessageReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(furniture.expo.R.id.recycler_view_list);
        mMessageEditText = (EditText) findViewById(R.id.message);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });
        mAdapter = new ChatCompanyAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // This runs when the list's bottom edge moves up, for example from 1800 to 1000
                // when the window shrinks. With more than two items, the list smooth-scrolls to
                // the last one.
                if (bottom < oldBottom && mRecyclerView.getAdapter().getItemCount() > 2) {
                    // The scroll is posted with a 1 ms delay so it runs after the current layout
                    // pass instead of during it.
                    mRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRecyclerView.smoothScrollToPosition(
                                    mRecyclerView.getAdapter().getItemCount() - 1);
                        }
                    }, 1);
                }
            }
        });
    }

    private void initSendMessageView() {
        ImageView userAvatar = (ImageView) findViewById(R.id.user_avatar);
        PicassoLoader.INSTANCE.loadImg(this, AppPreferences.INSTANCE.getUserAvatarUrl(), userAvatar);
        ImageView sendMessageButton = (ImageView) findViewById(R.id.send_message_btn);
        sendMessageButton.setOnClickListener(this);
    }

    private void initList(List<ChatCompanyMessage> chatMessages) {
        mAdapter.setChatMessage(chatMessages);
        scrollToLastMessage();
    }

    private void makeRequest() {
        // History is fetched by chatId; mGroupId plays no part in loading or sending.
        MessagesCompanyChatRequest messagesForGroupChatRequest = new MessagesCompanyChatRequest(chatId,
                getChatMessageSuccessListener(), getErrorListener());
        RequestQueueUtil.addRequest(this, messagesForGroupChatRequest);
    }

    private void sendMessageRequest(String text, ChatCompanyMessage messageModel) {
        // The POST carries the raw text, the app id and chatId.
        SendCompanyMessageRequest sendCompanyMessageRequest = new SendCompanyMessageRequest(Request.Method.POST,
                text, TrainesConfig.APP_ID, chatId, getChatMessageSendSuccessListener(messageModel), getErrorListener());
        RequestQueueUtil.addRequest(this, sendCompanyMessageRequest);
    }

    private Response.Listener<JSONObject> getChatMessageSendSuccessListener(final ChatCompanyMessage messageModel) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The outgoing message is already in the list from onClick, so success only
                // re-scrolls.
                scrollToLastMessage();
            }
        };
    }

    private Response.Listener<JSONArray> getChatMessageSuccessListener() {
        return new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.e(TAG, "response : " + response);
                // A null or empty array returns early and leaves the adapter's current content as
                // it is.
                if (response == null || response.length() == 0) {
                    return;
                }
                // The TypeToken keeps the generic element type, so Gson builds ChatCompanyMessage
                // objects rather than maps.
                List<ChatCompanyMessage> chatMessages = GsonUtils.getGson()
                        .fromJson(response.toString(), new TypeToken<List<ChatCompanyMessage>>() {
                        }.getType());

                initList(chatMessages);
            }
        };
    }

    protected Response.ErrorListener getErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null) {
                    // The error body bytes are decoded with the platform default charset just for
                    // logging.
                    L.INSTANCE.e(new String(error.networkResponse.data));
                }

                if (error.getMessage() != null) {
                    L.INSTANCE.d(error.getMessage());
                    // Only a hostname-resolution failure shows the no-connection toast; every
                    // other error is only logged.
                    if (!TextUtils.isEmpty(error.getMessage()) && error.getMessage().contains("No address associated with hostname")) {
                        Toast.makeText(CompanyChatActivity.this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        String message = mMessageEditText.getText().toString();
        // The field is cleared before validation, so blank or over-long text is discarded too.
        mMessageEditText.setText("");
        // Whitespace-only input sends nothing.
        if (!TextUtils.isEmpty(message.trim())) {
            // The limit counts the untrimmed text, so 999 letters plus two trailing spaces (1001
            // chars) are rejected.
            if (message.length() <= 1000) {
                ChatCompanyMessage newMessage = new ChatCompanyMessage();
                newMessage.setText(message);
                newMessage.setAvatar(AppPreferences.INSTANCE.getUserAvatarUrl());
                newMessage.setUserId(myProfileId);
                // Creation time is stored in whole seconds, e.g. 5250 ms becomes 5.
                newMessage.setCrDate(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));

                sendMessageRequest(message, newMessage);

                // The message is shown as soon as the request is queued; a failed send does not
                // remove it from the list.
                mAdapter.addMessage(newMessage);
                scrollToLastMessage();
            } else {
                Toast.makeText(this, "Message to long", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void scrollToLastMessage() {
        // Skips scrolling until initView has built both the list and the adapter.
        if (mRecyclerView != null && mAdapter != null) {
            mRecyclerView.getLayoutManager().scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    /**
     * The class is an inner (non-static) class, so it can reach mAdapter and scrollToLastMessage
     * of the running activity.
     */
    public class MessageCompanyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action is checked again even though the filter admits only this one.
            if (!TextUtils.isEmpty(action) && action.equals(ACTION_COMPANY_CHAT_MESSAGE)) {
                ChatCompanyMessage chatMessage = new ChatCompanyMessage();
                // Received messages get id 0 and the local arrival time in seconds. Only the
                // "message" extra is read; no user id or avatar is set.
                chatMessage.setId(0L);
                chatMessage.setCrDate(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
                chatMessage.setText(intent.getStringExtra("message"));

                mAdapter.addMessage(chatMessage);
                scrollToLastMessage();
            }
        }
    }
}
