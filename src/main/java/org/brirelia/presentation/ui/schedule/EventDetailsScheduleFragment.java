/*
 * Shows the details of one schedule session: time, date, place, title, description, speakers,
 * video and presentation links, a favorite star, the people who marked it favorite, and a list of
 * questions with a dialog for posting new ones. newInstance puts the ids into the arguments
 * bundle, and onActivityCreated reads them back and starts a database load. When the loaded
 * ScheduleEvent arrives, initView fills the layout and sends two network requests, one for the
 * users who marked it favorite and one for the questions. Posting a question reloads that list. A
 * successful favorite request flips the star image and the event's flag, then saves the event on a
 * background pool. A broadcast receiver, registered from onCreate to onDestroy, calls onRefresh,
 * which repeats the database load.
 */
package org.brirelia.presentation.ui.schedule;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.presentation.features.schedule.old.api.ScheduleEvent;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.activities.event.api.CheckInPeopleResponse;
import org.brirelia.presentation.ui.activities.event.api.ScheduleFavoriteRequest;
import org.brirelia.presentation.ui.activities.event.entity.Speaker;
import org.brirelia.presentation.ui.activities.event.fragment.interfaces.OnRefreshFragment;
import org.brirelia.presentation.ui.activities.event.search.map.runnable.ExecutorServiceUtil;
import org.brirelia.presentation.ui.activities.login.RegisterSnackBar;
import org.brirelia.presentation.ui.activities.profile.fragment.ProfileFragmentActivity;
import org.brirelia.presentation.ui.core.BaseFragment;
import org.brirelia.presentation.ui.core.VolleyErrorListener;
import org.brirelia.presentation.ui.core.VolleySuccessListener;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.people.ProfileLinearLayout;
import org.brirelia.presentation.ui.schedule.api.GetQuestionsJSONRequest;
import org.brirelia.presentation.ui.schedule.api.LoadScheduleEventFromDBTask;
import org.brirelia.presentation.ui.schedule.api.PostQuestionJSONRequest;
import org.brirelia.presentation.features.schedule.old.api.Question;
import org.brirelia.presentation.ui.schedule.api.QuestionRequest;
import org.brirelia.presentation.features.schedule.old.api.QuestionResponse;
import org.brirelia.presentation.features.schedule.old.api.ScheduleFavoritesRequest;
import org.brirelia.presentation.ui.schedule.new_schedule.ScheduleFavoriteSaveRunnable;
import org.brirelia.presentation.ui.schedule.new_schedule.adapter.ScheduleQuestionAdapter;
import org.brirelia.presentation.ui.schedule.new_schedule.adapter.ScheduleSpeakerAdapter;
import org.brirelia.presentation.features.schedule.old.receiver.UpdateFavoriteReceiver;
import org.brirelia.presentation.ui.taxi.utility.Fonts;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;
import org.brirelia.presentation.ui.utils.DateFormatUtil;
import org.brirelia.presentation.ui.utils.GsonUtils;
import org.brirelia.presentation.ui.utils.L;

public class EventDetailsScheduleFragment extends BaseFragment implements View.OnClickListener, ScheduleSpeakerAdapter.OnItemClickListener, OnRefreshFragment {

    /**
     * Set by the database load in startScheduleLoading and read by the click handlers, initView
     * and the request builders, so those handlers need a successful load to have happened first.
     */
    private ScheduleEvent event;
    /// checkin and favorite
    private ProfileLinearLayout profileLayout;
    /**
     * Filled from the favorites response and handed to profileLayout both for the total count and
     * for the placeholders.
     */
    private List<CheckInPeopleResponse> checkInPeopleResponsesList;
    /// questions
    private ScheduleQuestionAdapter mScheduleQuestionAdapter;
    /**
     * Height of one question row in pixels, read in onCreateView and used by resizeList to size
     * the question list.
     */
    private float mDimen;
    private long mEventId;
    private long mDayId;
    private long mSessionId;
    private TextView usersTitle;
    private View space;
    private UpdateFavoriteReceiver mUpdateFavoriteReceiver;
    /**
     * Only broadcasts with UpdateFavoriteReceiver.ACTION_UPDATE reach the receiver, which then
     * triggers onRefresh.
     */
    private IntentFilter mIntentFilter = new IntentFilter(UpdateFavoriteReceiver.ACTION_UPDATE);
    /**
     * White, applied as an SRC_ATOP tint to both star images, so the star always draws in this
     * colour whatever the drawable's own colours.
     */
    private int mColor;

    /**
     * The three ids go into the arguments bundle under the keys "eventId", "dayId" and "id", which
     * onActivityCreated and initView read back, so the keys must match.
     */
    public static EventDetailsScheduleFragment newInstance(long eventId, long dayId, long id) {
        EventDetailsScheduleFragment fragment = new EventDetailsScheduleFragment();
        Bundle args = new Bundle();
        args.putLong("eventId", eventId);
        args.putLong("dayId", dayId);
        args.putLong("id", id);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read once per view creation, so mDimen is set before any question response can call
        // resizeList.
        mDimen = getActivity().getResources().getDimension(R.dimen.schedule_question_height_size);
        mColor = getResources().getColor(R.color.white);
        return inflater.inflate(R.layout.fragment_event_details_schedule, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Get tracker.
        String trackingId = getResources().getString(R.string.ga_trackingId);
        // Builds a new tracker on each view creation and sends a single open_screen event for this
        // fragment.
        Tracker t = GoogleAnalytics.getInstance(getActivity()).newTracker(trackingId);
        // Set screen name.
        t.setScreenName("EventDetailsScheduleFragment");

        t.send(new HitBuilders.EventBuilder()
                .setCategory("ui_action")
                .setAction("open_screen")
                .setLabel("Event Details Schedule Fragment")
                .build());

        usersTitle = view.findViewById(R.id.usersTitle);
        space = view.findViewById(R.id.spaceDivider);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mEventId = getArguments().getLong("eventId");
        mDayId = getArguments().getLong("dayId");
        mSessionId = getArguments().getLong("id");

        // Reads the ids from the arguments here rather than in onCreate, then starts the load,
        // which ends in initView.
        startScheduleLoading(mEventId, mDayId, mSessionId);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUpdateFavoriteReceiver = new UpdateFavoriteReceiver();
        mUpdateFavoriteReceiver.setOnRefreshListener(this);
        // Registered against the activity in onCreate and removed in onDestroy, so the fragment
        // receives refresh broadcasts for its whole lifetime and not only while its view exists.
        getActivity().registerReceiver(mUpdateFavoriteReceiver, mIntentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mUpdateFavoriteReceiver);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_event_details_schedule;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    private void startScheduleLoading(final long eventId, final long dayId, final long sessionId) {
        // Anonymous LoadScheduleEventFromDBTask: reads the session for the given event, day and
        // session ids from the local database and hands the result, which may be null, to
        // onResult.
        new LoadScheduleEventFromDBTask(getActivity(), eventId, dayId, sessionId) {
            @Override
            protected void onResult(ScheduleEvent event) {
                // The event is stored even when the fragment is no longer added, so later reads
                // see the latest load.
                EventDetailsScheduleFragment.this.event = event;
                // Leaves early when the fragment is detached, since getActivity would have nothing
                // to post the UI work to.
                if (!EventDetailsScheduleFragment.this.isAdded()) {
                    return;
                }
                // View work runs through runOnUiThread, so it happens on the UI thread whatever
                // thread delivers the result.
                EventDetailsScheduleFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null event means the session could not be read, so a long toast is
                        // shown instead of filling the layout.
                        if (EventDetailsScheduleFragment.this.event != null) {
                            EventDetailsScheduleFragment.this.initView();
                        } else {
                            Toast.makeText(EventDetailsScheduleFragment.this.getActivity(), R.string.unable_to_retrieve_this_event_please_try_again_later, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }.execute();
    }


    /**
     * The second parameter is not read. On success the JSON array is parsed into
     * CheckInPeopleResponse items, and profileLayout stops its loading state and shows the count
     * and placeholders. On failure the divider, the title and the profile row are all hidden.
     */
    private void loadUsersPressedFavorite(long scheduleId, View v) {

        final ScheduleFavoritesRequest request = new ScheduleFavoritesRequest(scheduleId,
                array -> {
                    Type responseType = new TypeToken<List<CheckInPeopleResponse>>() {
                    }.getType();
                    checkInPeopleResponsesList = GsonUtils.getGson().fromJson(array.toString(), responseType);

                    profileLayout.setLoading(false);
                    profileLayout.setTotalPeople(checkInPeopleResponsesList.size());
                    profileLayout.loadProfilePlaceholders(checkInPeopleResponsesList);
                },
                (VolleyError error) -> {
                    space.setVisibility(View.GONE);
                    usersTitle.setVisibility(View.GONE);
                    profileLayout.setVisibility(View.GONE);
                }
        );
        getRequestQueue().add(request);
    }

    @Override
    public void onClick(View view) {
        // The video and presentation buttons only get this listener when initBtn finds a non-empty
        // URL, so openBrowser is never reached with an empty link from here.
        switch (view.getId()) {
            case R.id.video:
                openBrowser(event.getVideoUrl());
                break;
            case R.id.presentation:
                openBrowser(event.getPresentationUrl());
                break;
            case R.id.askQuestion:
                // Asking a question and toggling the favorite both need a logged-in user;
                // otherwise a registration snackbar is shown on the clicked view.
                if (AppPreferences.INSTANCE.isUserLoggedIn()) {
                    showQuestionDialog();
                } else {
                    RegisterSnackBar.showSnackbar(view, getContext(), null);
                }
                break;
            case R.id.favoriteImageView:
                if (AppPreferences.INSTANCE.isUserLoggedIn()) {
                    //if schedule already is favorite position =3 else position = 1
                    int position = event.isFavorite() ? 3 : 1;
                    // Position 3 is sent when the session is already a favorite and 1 when it is
                    // not. The star and the event flag change only in the success listener, so a
                    // failed request leaves both as they were.
                    ScheduleFavoriteRequest request = new ScheduleFavoriteRequest(position, String.valueOf(event.getId()), getSuccessListener(event, (ImageView) view), getErrorListener());
                    RequestQueueUtil.addRequest(getActivity(), request);
                } else {
                    RegisterSnackBar.showSnackbar(view, getContext(), null);
                }
                break;
        }
    }

    @Override
    public void itemClick(Speaker speaker) {
        if (speaker != null) {
            // A user id of 0 means the speaker has no profile, so a short toast is shown instead
            // of opening ProfileFragmentActivity.
            if (speaker.getUserId() == 0) {
                Toast.makeText(getActivity(), R.string.user_have_not_profile, Toast.LENGTH_SHORT).show();
            } else {
                openUserProfile(String.valueOf(speaker.getUserId()));
            }
        }
    }

    /**
     * Fills the layout from the loaded event; it is called only after a non-null event arrives. It
     * returns early when the view is gone, so a load that finishes after onDestroyView touches no
     * views.
     */
    private void initView() {
        View rootView = getView();
        if (rootView == null) {
            return;
        }

        long dayId = getArguments().getLong("dayId");
        // dayId is in seconds since the epoch and is multiplied by 1000 for Date, so 86400 becomes
        // 86,400,000 ms, one day after the epoch.
        String formatDate = DateFormatUtil.getDdMmmDateFormat().format(new Date(dayId * 1000));

        SimpleDateFormat dateFormat = DateFormatUtil.getHhMmDateFormat();
        // Start and end are also in seconds. The two times are joined by " - ", and a trailing
        // comma is added before tvTime is set.
        String time = dateFormat.format(new Date(event.getStartDate() * 1000L)) + " - " + dateFormat.format(new Date(event.getEndDate() * 1000L));

        setText(R.id.tvTime, String.format("%s,", time));

        Fonts.INSTANCE.setFontRobotoRegular(rootView.findViewById(R.id.tvTime), getActivity());

        setText(R.id.tvDate, formatDate);
        Fonts.INSTANCE.setFontRobotoLight(rootView.findViewById(R.id.tvDate));

        setText(R.id.tvPlace, event.getThread() + ", " + event.getAddress());
        Fonts.INSTANCE.setFontRobotoLight(rootView.findViewById(R.id.tvPlace));

        // Title is upper-cased when present; a null or empty title shows as an empty string.
        setText(R.id.tvTitle, !TextUtils.isEmpty(event.getTitle()) ? event.getTitle().toUpperCase() : "");
        Fonts.INSTANCE.setFontRobotoLight(rootView.findViewById(R.id.tvTitle));

        TextView description = rootView.findViewById(R.id.tvDescription);
        // An empty or null description hides the view, so no blank block is left in the layout.
        if (event.getDescription() != null && !event.getDescription().isEmpty()) {
            description.setText(event.getDescription());
            description.setVisibility(View.VISIBLE);
        } else {
            description.setVisibility(View.GONE);
        }
        Fonts.INSTANCE.setFontRobotoLight(rootView.findViewById(R.id.tvDescription));

        // Speakers come from the local database, not the network, and are matched to this session.
        fillSpeakers(rootView);

        initBtn(rootView, R.id.video, event.getVideoUrl());
        initBtn(rootView, R.id.presentation, event.getPresentationUrl());

        rootView.findViewById(R.id.askQuestion).setOnClickListener(this);
        // The star lives in EventDetailsScheduleActivity, so this fragment must be hosted by that
        // activity or the cast fails.
        initFavoriteBtn();
        // The question adapter must exist before loadQuestions runs, because its response handler
        // adds items to mScheduleQuestionAdapter.
        initQuestionRecyclerView(rootView);

        // profileLayout is assigned and put into its loading state before the favorites request is
        // sent, because both response callbacks use it.
        profileLayout = rootView.findViewById(furniture.expo.R.id.usersLogoList);
        profileLayout.setLoading(true);

        // The session id stored under "id" identifies the schedule whose favoriting users are
        // loaded.
        long scheduleEventId = getArguments().getLong("id");

        // users who pressed Favorite
        loadUsersPressedFavorite(scheduleEventId, rootView);
        loadQuestions();
    }

    private void initFavoriteBtn() {
        // Wires the click to this fragment and draws the star for the event's current favorite
        // state.
        ImageView favoriteImageView = ((EventDetailsScheduleActivity) getActivity()).getFavoriteImageView();
        favoriteImageView.setOnClickListener(this);
        initFavoriteBtnColor(favoriteImageView);
    }

    private void initQuestionRecyclerView(View rootView) {
        RecyclerView mQuestionsRecyclerView = rootView.findViewById(R.id.questionsRecyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        DefaultItemAnimator animator = new DefaultItemAnimator();
        // New and removed question rows fade over one second each.
        animator.setAddDuration(1000);
        animator.setRemoveDuration(1000);
        mQuestionsRecyclerView.setItemAnimator(animator);
        mQuestionsRecyclerView.setLayoutManager(mLayoutManager);
        mScheduleQuestionAdapter = new ScheduleQuestionAdapter(getActivity());
        mQuestionsRecyclerView.setAdapter(mScheduleQuestionAdapter);
    }

    /**
     * Buttons with an empty or null URL are hidden, not disabled, so onClick never sees them.
     */
    private void initBtn(View rootView, int id, String url) {
        if (!TextUtils.isEmpty(url)) {
            rootView.findViewById(id).setOnClickListener(this);
        } else {
            rootView.findViewById(id).setVisibility(View.GONE);
        }
    }

    private void showQuestionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The dialog layout is inflated with no parent, so it is attached only when the builder
        // sets it as the dialog's view.
        final View view = inflater.inflate(R.layout.ask_question_dialog, null);
        final EditText questionEdit = view.findViewById(R.id.question);

        String askYourQuestion = getResources().getString(R.string.ask_your_question);
        String postQuestion = getResources().getString(R.string.post_question);
        buildDialog(builder, view, questionEdit, askYourQuestion, postQuestion);
    }

    /**
     * The positive button posts the typed text. Empty text opens a fresh dialog, so the user is
     * asked again rather than an empty question being sent. Text made only of spaces has length
     * above 0 and is posted.
     */
    private void buildDialog(AlertDialog.Builder builder, View view, final EditText questionEdit, String message, String positiveButtonText) {
        builder.setView(view)
                .setMessage(message)
                .setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String question = questionEdit.getText().toString();
                        if (question.length() > 0) {
                            postQuestion(question);
                        } else {
                            showQuestionDialog();
                        }
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Sends the question for the current session id. On success the whole question list is fetched
     * again rather than the new question being inserted locally; errors go to a default
     * VolleyErrorListener.
     */
    private void postQuestion(String question) {
        PostQuestionJSONRequest request = new PostQuestionJSONRequest(event.getId(), new QuestionRequest(question), new VolleySuccessListener<QuestionResponse, JSONObject>() {
            @Override
            public void onResult(QuestionResponse questionResponse) {
                loadQuestions();
            }
        }, new VolleyErrorListener());
        getRequestQueue().add(request);
    }

    /**
     * Parses the response array into Question objects, resizes the list to fit and passes them to
     * the adapter. Errors are ignored, so the list simply keeps what it had.
     */
    private void loadQuestions() {
        GetQuestionsJSONRequest request = new GetQuestionsJSONRequest(event.getId(), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray array) {
                Type responseType = new TypeToken<List<Question>>() {
                }.getType();
                List<Question> questionResponses = GsonUtils.getGson().fromJson(array.toString(), responseType);

                // Resizing comes before the adapter update so the new height is set when the rows
                // arrive.
                resizeList(questionResponses.size());
                mScheduleQuestionAdapter.addQuestionList(questionResponses);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        getRequestQueue().add(request);
    }

    private void resizeList(int size) {
        if (getView() != null) {
            RecyclerView mQuestionsRecyclerView = getView().findViewById(R.id.questionsRecyclerView);
            ViewGroup.LayoutParams layoutParams = mQuestionsRecyclerView.getLayoutParams();
            // Height is one row more than the item count: with 3 questions and mDimen 100 px the
            // list gets 400 px, and an empty result still leaves 100 px.
            layoutParams.height = (int) (mDimen * (size + 1));
        }
    }

    /**
     * Checks that some installed activity handles ACTION_VIEW for the URI before starting it. When
     * none does, a short toast is shown, since startActivity would otherwise throw.
     */
    private void openBrowser(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        int intentSize = getActivity().getPackageManager().queryIntentActivities(i, 0).size();
        if (intentSize > 0) {
            startActivity(i);
        } else {
            Toast.makeText(getActivity(), "We are unable to found app to open this link", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the speakers for this session from the local database and sizes the speaker list to
     * fit them. Any SQL failure is logged, and the list is then left unset.
     */
    private void fillSpeakers(View rootView) {
        RecyclerView speakerRecyclerView = rootView.findViewById(R.id.speakerRecycleView);
        QueryBuilder<Speaker, Integer> queryBuilder = null;
        List<Speaker> speakerList = null;
        try {
            DatabaseHelper helper = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
            Dao<Speaker, Integer> speakerDao = helper.getDao(Speaker.class);
            queryBuilder = speakerDao.queryBuilder();
        } catch (java.sql.SQLException e) {
            L.INSTANCE.e(e.toString());
        }

        // A failure to get the DAO leaves queryBuilder null, so the query step is skipped.
        if (queryBuilder != null) {
            try {
                // A speaker belongs to this session only when event_id, session_id and start_date
                // all match the event's eventId, id and startDate.
                Where<Speaker, Integer> where = queryBuilder.where()
                        .eq("event_id", event.getEventId())
                        .and()
                        .eq("session_id", event.getId())
                        .and()
                        .eq("start_date", event.getStartDate());
                speakerList = where.query();
            } catch (java.sql.SQLException e) {
                L.INSTANCE.e(e.toString());
            }
        }

        if (speakerList != null) {
            float dimension = getActivity().getResources().getDimension(R.dimen.schedule_speaker_height_size);
            // Each speaker gets one row height plus half a row of slack: 2 speakers with an 80 px
            // row give 2*80 + 40 = 200 px.
            int listHeightSize = (int) ((speakerList.size() * dimension) + dimension / 2);
            ScheduleSpeakerAdapter scheduleSpeakerAdapter = new ScheduleSpeakerAdapter(getContext());
            speakerRecyclerView.getLayoutParams().height = listHeightSize;
            speakerRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            speakerRecyclerView.setAdapter(scheduleSpeakerAdapter);
            // The click listener is set before the list, so rows are bound with this fragment as
            // their handler for itemClick.
            scheduleSpeakerAdapter.setOnItemClickListener(this);
            scheduleSpeakerAdapter.setSpeakerList(speakerList);
        }
    }

    /**
     * Runs only on a successful favorite request. The order matters: the star is drawn from the
     * old flag's opposite before the flag is flipped, then the updated event is saved off the UI
     * thread through ScheduleFavoriteSaveRunnable.
     */
    private Response.Listener<JSONObject> getSuccessListener(final ScheduleEvent event, final ImageView imageView) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                initFavoriteBtnImageRevers(imageView);
                // Turns the boolean state into the 1 or 0 that setFavorite takes: a favorite event
                // gets 0, a non-favorite one gets 1.
                event.setFavorite((!event.isFavorite()) ? 1 : 0);
                ExecutorServiceUtil.getCachedThreadPoolService().submit(new ScheduleFavoriteSaveRunnable(getActivity(), event));
            }
        };
    }

    /**
     * Shows the filled star for a favorite event and the empty one otherwise.
     */
    private void initFavoriteBtnColor(ImageView imageView) {
        if (event.isFavorite()) {
            imageView.setImageResource(R.drawable.ic_star_favorite);
        } else {
            imageView.setImageResource(R.drawable.ic_not_favorite_star);
        }
        imageView.setColorFilter(mColor, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Does the reverse of initFavoriteBtnColor, drawing the state the event is about to switch to;
     * it must run before the flag is flipped.
     */
    private void initFavoriteBtnImageRevers(ImageView imageView) {
        if (event.isFavorite()) {
            imageView.setImageResource(R.drawable.ic_not_favorite_star);
        } else {
            imageView.setImageResource(R.drawable.ic_star_favorite);
        }

        imageView.setColorFilter(mColor, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Opens the profile screen, passing the speaker's user id as a string under "key_profile_id".
     */
    private void openUserProfile(String userId) {
        Intent intent = new Intent(getActivity(), ProfileFragmentActivity.class);
        intent.putExtra("key_profile_id", userId);
        startActivity(intent);
    }

    /**
     * Called by UpdateFavoriteReceiver. It repeats the database load, which runs initView again
     * with fresh data and new network requests.
     */
    @Override
    public void onRefresh() {
        startScheduleLoading(mEventId, mDayId, mSessionId);
    }
}
