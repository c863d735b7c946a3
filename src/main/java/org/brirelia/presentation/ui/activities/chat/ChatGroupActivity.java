/*
 * Lists the user's chat groups. Cached groups are read from the local ORMLite database first so
 * the list shows at once. The group list is then requested from the server, and its response
 * replaces the adapter's contents. The parsed groups and users are handed to background runnables
 * for saving. Clicking a group clears its unread count locally and opens PersonalChatActivity with
 * the group's id and name. A "username" extra also shows a congratulation banner with that name.
 */
package org.brirelia.presentation.ui.activities.chat;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.presentation.ui.activities.chat.adapters.ChatGroupAdapter;
import org.brirelia.presentation.ui.activities.chat.api.GroupListRequest;
import org.brirelia.presentation.ui.activities.chat.entity.Group;
import org.brirelia.presentation.ui.activities.chat.entity.NewChatUser;
import org.brirelia.presentation.ui.activities.event.search.map.runnable.ExecutorServiceUtil;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;
import org.brirelia.presentation.ui.utils.L;
import androidx.recyclerview.widget.DividerItemDecoration;

public class ChatGroupActivity extends AppCompatActivity implements ChatGroupAdapter.OnGroupClick {

    private AlertDialog alert;

    RecyclerView recyclerView;
    private ChatGroupAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // This screen only lists groups, so the message input in activity_chat is hidden.
        findViewById(R.id.send_message_container).setVisibility(View.GONE);
        initToolbar();
        // initView must run before getGroupFromBd and the request, because both fill mAdapter,
        // which initView creates.
        initView();
        getGroupFromBd();
        makeRequest();
        if (getIntent().hasExtra("username")) {
            String name = getIntent().getStringExtra("username");
            ((TextView) findViewById(R.id.congratulation_text)).setText(String.format(getResources().getString(R.string.chat_congratulation_text), name));
            findViewById(R.id.BirthdayView).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen, and the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            backStack();
        }
        return super.onOptionsItemSelected(item);
    }

    public void backStack() {
        finish();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(furniture.expo.R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitleTextColor(Color.WHITE);
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setTitle(getString(R.string.my_messages));
                Resources resources = this.getResources();
                // The arrow drawable is tinted white to match the white title text.
                Drawable upArrow = resources.getDrawable(R.drawable.ic_arrow_white);
                if (upArrow != null) {
                    upArrow.setColorFilter(resources.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                    actionBar.setHomeAsUpIndicator(upArrow);
                }
            }
        }
    }

    private void initView() {
        recyclerView = findViewById(furniture.expo.R.id.recycler_view_list);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        recyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new ChatGroupAdapter(this);
        mAdapter.setGroupClick(this);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
    }

    private void makeRequest() {
        RequestQueueUtil.addRequest(this, new GroupListRequest(getGroupSuccessListener(), getErrorListener()));
    }

    /**
     * Reads every stored Group row. A null or empty result leaves the adapter unchanged, and an
     * SQL error is only logged.
     */
    private void getGroupFromBd() {
        DatabaseHelper helper;
        try {
            helper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
            Dao<Group, Integer> groupDao = helper.getDao(Group.class);
            QueryBuilder<Group, Integer> queryBuilder = groupDao.queryBuilder();
            List<Group> groupList = queryBuilder.query();
            if (groupList != null && groupList.size() != 0) {
                mAdapter.setGroupList(groupList);
            }
        } catch (SQLException e) {
            L.INSTANCE.e(e.toString());
        }
    }

    private Response.Listener<JSONObject> getGroupSuccessListener() {
        return response -> {
            Log.e(ChatGroupActivity.class.getSimpleName(), "response : " + response);
            // A null or empty response object is ignored and the cached list stays on screen.
            if ((response != null) && (response.length() != 0)) {
                try {
                    JSONArray arr = response.getJSONArray("groups");
                    String jsonArray = arr.toString();
                    GsonBuilder builder = new GsonBuilder();
                    // Each element of "groups" is turned into a Group by ChatGroupDeserialization.
                    builder.registerTypeAdapter(Group.class, new ChatGroupDeserialization());
                    Gson gson = builder.create();
                    List<Group> groupList = gson.fromJson(jsonArray, new TypeToken<List<Group>>() {
                    }.getType());
                    // An empty list shows a dialog that cannot be dismissed with back and whose OK
                    // closes the screen. If the window is already gone, BadTokenException returns
                    // early, so nothing is shown or saved.
                    if (groupList.size() == 0) {
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                        builder1.setMessage(getResources().getString(R.string.chat_not_have_groups))
                                .setCancelable(false)
                                .setPositiveButton("OK", (dialog, id) -> {
                                    finish();
                                    if (alert != null) {
                                        alert.dismiss();
                                    }
                                });
                        try {
                            builder1.create().show();
                        } catch (WindowManager.BadTokenException e) {
                            L.INSTANCE.e(e.getMessage());
                            return;
                        }
                    }
                    // Replaces the cached list set by getGroupFromBd with the server's list, which
                    // can be empty.
                    mAdapter.setGroupList(groupList);

                    JSONObject users = response.getJSONObject("users");
                    jsonArray = users.toString();
                    GsonBuilder userDesirializer = new GsonBuilder();
                    userDesirializer.registerTypeAdapter(NewChatUser.class, new ChatUserDeserialization());
                    Gson userGson = userDesirializer.create();
                    Map<Long, NewChatUser> newUsersMap = userGson.fromJson(jsonArray, new TypeToken<NewChatUser>() {
                    }.getType());

                    // Saving is handed to runnables on ExecutorServiceUtil's pool, with groups
                    // submitted before users.
                    ExecutorServiceUtil.getSingleThreadPoolService().submit(new SaveGroupRunnable(groupList, this));
                    ExecutorServiceUtil.getSingleThreadPoolService().submit(new SaveUserRunnable(newUsersMap, this));
                } catch (JSONException e) {
                    L.INSTANCE.e(e.toString());
                }
            }
        };
    }

    protected Response.ErrorListener getErrorListener() {
        return error -> {
            // When the server answered, its raw body is logged as text.
            NetworkResponse response = error.networkResponse;
            if (response != null) {
                L.INSTANCE.e(new String(response.data));
            }
            if (error.getMessage() != null) {
                L.INSTANCE.d(error.getMessage());
                // A message about an unresolvable hostname is treated as no connection and shown
                // as a short toast; other errors are only logged.
                if (!TextUtils.isEmpty(error.getMessage()) && error.getMessage().contains("No address associated with hostname")) {
                    Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    @Override
    public void onGroupClick(Group item) {
        Intent intent = new Intent(this, PersonalChatActivity.class);
        intent.putExtra(PersonalChatActivity.GROUP_ID_KEY, item.getId());
        intent.putExtra(PersonalChatActivity.PROFILE_NAME_KEY, item.getName());
        // The unread badge is cleared in memory and redrawn before the chat opens; nothing in this
        // file writes that change to the database.
        item.setNewMessage(0);
        mAdapter.notifyDataSetChanged();
        startActivity(intent);
    }
}
